/*
 * Static helpers shared across the app: they clean user-typed text, build URL-encoded query
 * strings, point an address at a base taken from a system property, hash text to SHA-1 hex, check
 * an email's shape, check connectivity, and show toasts and a dialog. The remaining methods read
 * and flip small integer flags in the default SharedPreferences. getMode/toggleMode share the
 * "mod" key, getAudioPanelHidden/toggleAudioPanelHidden share "ayet_sesleri", and
 * saveRepeatCount/getRepeatCount share "tekrar". The class keeps no state of its own.
 * isNetworkConnected calls showRedToast when offline, so checking has a visible side effect.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * The primary value picks an extra first step; any value other than the two checked ones skips
     * it, and only the common strip below runs.
     */
    public static String sanitizeText(String primary, String string) {

        String response;

        // The length check keeps substring(0, 1) from failing on an empty string. Example: "aHMET"
        // becomes "Ahmet".
        if (primary.equals("isim_temizle") && string.length() > 0) {
            string = string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
        } else if (primary.equals("soyisim_temizle")) {
            // Every space is removed, not only leading ones, before upper-casing: " van dam"
            // becomes "VANDAM".
            string = string.replaceAll("^\\s+", "").replaceAll(" ", "").toUpperCase();
        }

        // Order matters: trimming runs first, so spaces left next to removed characters stay.
        // Example in the first mode: "ali-veli 3" becomes "Ali-veli 3", then \p{P} drops "-" and
        // digits go, giving "Aliveli " with a trailing space. The word replacements are case
        // sensitive and also hit substrings inside words, so "fromage" becomes "age" while
        // "Select" is kept.
        response = string.replaceFirst("\\s+$", "")
                .replaceFirst("^\\s+", "")
                .replaceAll("\\p{P}", "")
                .replace("$", "")
                .replace("=", "")
                .replace("+", "")
                .replace("£", "")
                .replace("¥", "")
                .replace("¢", "")
                .replace("~", "")
                .replace("^", "")
                .replace("<", "")
                .replace(">", "")
                .replace("'", "")
                .replace("½", "")
                .replace("/", "")
                .replace("|", "")
                .replace("÷", "")
                .replace("°", "")
                .replace("©", "")
                .replace("®", "")
                .replace("¬", "")
                .replace("€", "")
                .replace("¦", "")
                .replace("™", "")
                .replace("ₓ", "")
                .replace("×", "")
                .replace("′", "")
                .replace("`", "")
                .replace("0", "")
                .replace("1", "")
                .replace("2", "")
                .replace("3", "")
                .replace("4", "")
                .replace("5", "")
                .replace("6", "")
                .replace("7", "")
                .replace("8", "")
                .replace("9", "")
                .replace("select", "")
                .replace("*", "")
                .replace("from", "")
                .replace("'", "`")
                .replace("=", "")
                .replace("UNION", "")
                .replace("%", "")
                .replace("\\", "")
                .replace(";", "")
                .replace("-", "");
        return response;

    }

    /**
     * Pairs are joined as key=value with "&", in the map's own iteration order. Only values are
     * URL-encoded; keys go in as they are. Example: {"a": "x y"} gives "a=x+y". An empty map gives
     * "".
     */
    public static String toQueryString(final Map<String, String> source) {
        StringBuilder result = new StringBuilder();

        for (String key : source.keySet()) {
            String encodedValue = null;
            try {
                encodedValue = URLEncoder.encode(source.get(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The separator goes only between pairs, never before the first one.
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(key + "=" + encodedValue);
        }
        return result.toString();
    }

    /**
     * The server address to open. With the "sunucu" setting (a Java system property holding a
     * base such as https://127.0.0.1:8443) the address keeps its path and goes to that base;
     * unset, the address stays as it is.
     */
    public static String serverAddress(String address) {
        String base = System.getProperty("sunucu");
        if (base == null) {
            return address;
        }
        try {
            return base + new URL(address).getFile();
        } catch (MalformedURLException e) {
            return address;
        }
    }

    /**
     * commit writes synchronously on the calling thread, so getRepeatCount sees the value as soon
     * as this returns.
     */
    public static void saveRepeatCount(final Context context, int repeatCount) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("tekrar", repeatCount);
        editor.commit();
    }

    public static void playPressAnimation(final Context context, final View clickedView) {
        // Scales from 100% to 80% around the view's centre (pivots at 0.5 of its own size). No
        // fill-after is set, so the view snaps back to full size when the 300 ms run ends.
        ScaleAnimation animation = new ScaleAnimation(1, .8f, 1, .8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        clickedView.startAnimation(animation);
    }

    /**
     * Inflates red_toast with no parent, puts the message in its kirmizitext view and shows it
     * centred for the short duration.
     */
    public static void showRedToast(final Context ctx, String message) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.red_toast, null);

        TextView text = (TextView) layout.findViewById(R.id.kirmizitext);


        Toast toast = new Toast(ctx);

        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        text.setText(message);
        toast.show();
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so the "Tamam" button is the only
     * way to close it. The listener can stay empty because an AlertDialog button dismisses the
     * dialog by itself.
     */
    public static void showAlertDialog(final Context ctx, String title, String message) {
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        dialog = builder.create();

        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setCancelable(false);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.show();
    }

    /**
     * Returns true only when an active network exists and reports itself connected. Otherwise it
     * shows the red "İnternet Yok" toast and returns false. getActiveNetworkInfo needs the
     * ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkConnected(final Context ctx) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected())
            result = true;
        else {
            showRedToast(ctx, "İnternet Yok");
        }
        return result;
    }

    public static boolean isValidEmail(String email) {
        // regex
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

        Matcher m = pattern.matcher(email);
        return m.matches();
    }

    /**
     * Returns 0 when the key is absent. toggleMode removes the key instead of writing 0, so absent
     * is the normal "off" state.
     */
    public static int getMode(final Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        int modval = pref.getInt("mod", 0);
        Log.d("modd durum", String.valueOf(modval));
        return modval;
    }

    /**
     * getBytes uses the platform default charset, so the hash of non-ASCII text follows that
     * charset.
     */
    public static String sha1Hex(String clearString) {
        try {
            byte[] buffer = clearString.getBytes();
            MessageDigest messageDigest;
            messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.reset();
            messageDigest.update(buffer);
            byte[] digest = messageDigest.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < digest.length; i++)
                hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            return hexString.toString();

        } catch (NoSuchAlgorithmException ignored) {
            // Callers get null, not a hash, if SHA-1 is unavailable.
            return null;
        }
    }

    public static void showBlueToast(final Context ctx, String message) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.blue_toast, null);

        TextView text = (TextView) layout.findViewById(R.id.mavitext);


        Toast toast = new Toast(ctx);

        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        text.setText(message);
        toast.show();
    }

    /**
     * Returns the value from before the flip: 0 means the flag was just set to 1, and 1 means it
     * was just cleared.
     */
    public static int toggleMode(final Context ctx) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edt;
        int modval = pref.getInt("mod", 0);

        if (modval == 0) {
            edt = pref.edit();
            edt.putInt("mod", 1);
        } else {
            edt = pref.edit();
            // Removing the key, rather than writing 0, makes getMode fall back to its default of
            // 0.
            edt.remove("mod");
        }

        edt.commit();

        Log.d("modd", String.valueOf(modval));

        return modval;

    }

    /**
     * Same scheme as getMode, on the "ayet_sesleri" key, defaulting to 0.
     */
    public static int getAudioPanelHidden(final Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        int modval = pref.getInt("ayet_sesleri", 0);
        Log.d("modd durum", String.valueOf(modval));
        return modval;
    }

    /**
     * Returns the old value, as toggleMode does: 0 means the flag is now stored as 1, and anything
     * else means the key was removed.
     */
    public static int toggleAudioPanelHidden(final Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edt;
        int modval = pref.getInt("ayet_sesleri", 0);

        if (modval == 0) {
            edt = pref.edit();
            edt.putInt("ayet_sesleri", 1);
        } else {
            edt = pref.edit();
            edt.remove("ayet_sesleri");
        }

        edt.commit();

        Log.d("ayet_sesleri", String.valueOf(modval));

        return modval;
    }

    public static int getRepeatCount(final Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The default is 1 until saveRepeatCount has stored a value.
        int repeatCount = pref.getInt("tekrar", 1);
        return repeatCount;
    }
}
