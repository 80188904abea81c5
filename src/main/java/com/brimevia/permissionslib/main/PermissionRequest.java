/*
 * Checks runtime permissions and reports the outcome to a PermissionCallback. The Builder fills
 * one instance. request() calls onGranted at once when every listed permission is held. Otherwise
 * it shows a rationale dialog that cannot be cancelled, and its button adds this fragment to the
 * activity. The fragment's onCreate then asks for all listed permissions, and the result handler
 * removes the fragment and reports onGranted or onDenied.
 */
package com.brimevia.permissionslib.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks for runtime permissions and reports the outcome through a PermissionCallback. Granted
 * permissions are reported at once; otherwise the rationale is shown, the permissions are
 * requested by this headless fragment and its result is passed on.
 */
public class PermissionRequest extends Fragment {
    /**
     * Passed to requestPermissions; the result handler does not compare it.
     */
    private static final int REQUEST_CODE = 4;
    private Activity activity;
    private String[] permissions = new String[0];
    private String rationale;
    private PermissionCallback callback;

    /**
     * The loop stops at the first permission not yet granted, so the rationale shows once even
     * when several are missing; an empty list goes straight to onGranted.
     */
    public void request() {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
                        .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activity.getFragmentManager().beginTransaction().add(PermissionRequest.this, "izin").commit();
                            }
                        }).show();
                return;
            }
        }
        callback.onGranted();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every listed permission is requested, granted ones included, so results line up with the
        // permissions array by index.
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
        getFragmentManager().beginTransaction().remove(this).commit();
        for (int i = 0; i < permissions.length; i++) {
            // A results array shorter than the list counts as a denial: a cancelled request with
            // empty results reports permissions[0]. Only the first denied permission ever reaches
            // onDenied.
            if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                return;
            }
        }
        callback.onGranted();
    }

    public static class Builder {
        private final PermissionRequest request = new PermissionRequest();

        public Builder(Activity activity) {
            request.activity = activity;
        }

        public Builder permissions(String[] permissions) {
            request.permissions = permissions;
            return this;
        }

        public Builder rationale(String rationale) {
            request.rationale = rationale;
            return this;
        }

        public Builder callback(PermissionCallback callback) {
            request.callback = callback;
            return this;
        }

        public PermissionRequest build() {
            return request;
        }
    }
}
