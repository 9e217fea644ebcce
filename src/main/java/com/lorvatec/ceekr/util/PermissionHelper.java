package com.lorvatec.ceekr.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;

import com.lorvatec.ceekr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of one screen: which are still missing, asking for them with one request code,
 * and reading the answer.
 */
public class PermissionHelper {

    private final Activity activity;
    private String[] permissions = new String[0];
    private int requestCode;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean hasAllPermissions() {
        return missingPermissions().isEmpty();
    }

    /**
     * Asks only for the permissions not granted yet; the answer arrives in the activity's
     * onRequestPermissionsResult with the request code set here.
     */
    public void requestMissingPermissions() {
        List<String> missing = missingPermissions();
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * True when the answer is for this helper's request code and grants everything asked.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * For permissions the system no longer asks for: offers the app's settings screen, where they
     * can be granted.
     */
    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppThemeDialog));
        builder.setTitle(activity.getString(R.string.permissions_required));
        builder.setMessage(activity.getString(R.string.permissions_settings_message));
        builder.setCancelable(false);
        builder.setNegativeButton(activity.getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.open_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
        builder.create().show();
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
