/*
 * Static helpers for the screens: they check runtime permission and connectivity and show toasts
 * and alert dialogs, all through the Context passed in.
 */
package com.dravavia.images;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class Utility {

    public static boolean hasPermission(Context context, String permission) {
        // This is a plain check with no request; the caller has to ask for the permission itself
        // when canRequestPermissions is true.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runtime permissions exist from Marshmallow (API 23) on.
     */
    public static boolean canRequestPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void showToast(String message, Context context) {
        // Toasts go through MainActivity.showToast, so every caller shows them the same way.
        MainActivity.showToast(message, context);
    }

    public static void showWarningAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network this is null, which counts as offline; the tests use that case
        // to get the "No Internet" paths.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
