/*
 * Callback with two outcomes: onGranted with no data, or onDenied carrying a reason string.
 */
package com.brimevia.permissionslib.main;

public interface PermissionCallback {
    void onGranted();

    void onDenied(String reason);
}
