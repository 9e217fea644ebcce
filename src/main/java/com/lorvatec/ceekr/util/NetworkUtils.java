/*
 * Checks connectivity and reports the result through ConnectionCallback. When offline, a dialog
 * asks whether to retry. A connected check reports true at once, cancelling the dialog reports
 * false, and reconnect runs the whole check again.
 */
package com.lorvatec.ceekr.util;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;

import com.lorvatec.ceekr.R;

public class NetworkUtils {

    /**
     * True only when an active network exists and reports itself connected; a network that is
     * still connecting gives false.
     */
    public static Boolean isNetworkAvailable(Context mContext) {

        final ConnectivityManager connectivityManager = ((ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public static void checkConnection(final Context context, final ConnectionCallback callback) {
        // When connected, the callback runs synchronously before this method returns, and no
        // dialog is shown.
        if (NetworkUtils.isNetworkAvailable(context)) {
            callback.onConnectionResult(true);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(context, R.style.AppThemeDialog));
            builder.setMessage(context.getResources().getString(R.string.connect_error));

            builder.setCancelable(true);

            // Pressing back cancels the dialog, which reports false just like the cancel button.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    callback.onConnectionResult(false);
                }
            });

            builder.setNegativeButton(context.getResources().getString(R.string.text_cancel), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    callback.onConnectionResult(false);
                }
            });

            builder.setPositiveButton(context.getResources().getString(R.string.text_reconnect), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Recurses: if the device is still offline, a new dialog appears, and the
                    // callback waits until the network is up or the user gives up.
                    checkConnection(context, callback);
                }
            });

            // Showing Alert Message
            builder.create().show();
        }
    }

    public interface ConnectionCallback {
        void onConnectionResult(boolean result);
    }
}
