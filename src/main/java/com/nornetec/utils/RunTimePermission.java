/*
 * Checks the storage read and write permissions on newer Android versions and requests any that
 * are missing. It returns true when the caller may go ahead now, and false when it must wait for
 * the permission result.
 */
package com.nornetec.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class RunTimePermission {

    public static boolean askForPermission(final Activity activity) {
        boolean proceed = true;
        // Runtime permissions apply above Lollipop MR1, that is API 23 and later; on older
        // versions this always returns true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            List<String> permissionsNeeded = new ArrayList<String>();

            int readStoragePermission = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeStoragePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // Only the missing permissions are requested: if read is granted but write is not, the
            // array holds just the write permission.
            if (!permissionsNeeded.isEmpty()) {
                String[] permissionArr = permissionsNeeded.toArray(new String[permissionsNeeded.size()]);
                // The request code 777 comes back in the activity's onRequestPermissionsResult,
                // where the caller must pick up the result.
                ActivityCompat.requestPermissions(activity, permissionArr, 777);
                proceed = false;
            }
        }
        return proceed;
    }
}
