/*
 * Collects Android manifest permission names as static fields, one each for camera, external
 * storage writes, fine location, accounts and audio recording.
 */
package com.dravavia.images;

import android.Manifest;

public class RuntimePermission {

    public static String PERMS_CAMERA = Manifest.permission.CAMERA;
    public static String PERMS_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static String PERMS_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static String PERMS_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;
    public static String PERMS_RECORD = Manifest.permission.RECORD_AUDIO;
}
