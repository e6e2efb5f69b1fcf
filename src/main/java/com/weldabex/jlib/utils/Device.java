/*
 * Writes the android.os.Build and Build.VERSION fields to the log, one labelled line each, between
 * two Log.w banner lines. Fields that exist only from API 21 or 23 are read only behind SDK_INT
 * checks, so the method can run on older releases.
 */
package com.weldabex.jlib.utils;

public class Device {

    static public void printDeviceInfo() {

        Log.w("########## DEV INFO ##########");
        Log.i("              UNKNOWN : " + android.os.Build.UNKNOWN);
        Log.i("                   ID : " + android.os.Build.ID);
        Log.i("              DISPLAY : " + android.os.Build.DISPLAY);
        Log.i("              PRODUCT : " + android.os.Build.PRODUCT);
        Log.i("               DEVICE : " + android.os.Build.DEVICE);
        Log.i("                BOARD : " + android.os.Build.BOARD);
        Log.i("              CPU_ABI : " + android.os.Build.CPU_ABI);
        Log.i("             CPU_ABI2 : " + android.os.Build.CPU_ABI2);
        Log.i("         MANUFACTURER : " + android.os.Build.MANUFACTURER);
        Log.i("                BRAND : " + android.os.Build.BRAND);
        Log.i("                MODEL : " + android.os.Build.MODEL);
        Log.i("           BOOTLOADER : " + android.os.Build.BOOTLOADER);
        Log.i("                RADIO : " + android.os.Build.RADIO);
        Log.i("             HARDWARE : " + android.os.Build.HARDWARE);
        Log.i("               SERIAL : " + android.os.Build.SERIAL);
        Log.i("                 TYPE : " + android.os.Build.TYPE);
        Log.i("                 TAGS : " + android.os.Build.TAGS);
        Log.i("          FINGERPRINT : " + android.os.Build.FINGERPRINT);
        Log.i("                 TIME : " + android.os.Build.TIME);
        Log.i("                 USER : " + android.os.Build.USER);
        Log.i("                 HOST : " + android.os.Build.HOST);

        // The header line is written on every release; below API 21 no entries follow it, since
        // the ABI arrays are not read there.
        Log.i("       SUPPORTED_ABIS :");
        // SUPPORTED_ABIS and the 32- and 64-bit lists were added in API 21, and reading them on an
        // older release would fail at run time.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            for (String abi : android.os.Build.SUPPORTED_ABIS)
                Log.i("                       --" + abi);
        }
        Log.i("SUPPORTED_32_BIT_ABIS :");
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            for (String abi : android.os.Build.SUPPORTED_32_BIT_ABIS)
                Log.i("                       --" + abi);
        }
        Log.i("SUPPORTED_64_BIT_ABIS :");
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            for (String abi : android.os.Build.SUPPORTED_64_BIT_ABIS)
                Log.i("                       --" + abi);
        }

        Log.i("              VERSION : ");
        Log.i("                RELEASE-- " + android.os.Build.VERSION.RELEASE);
        // SDK is the older string form of the API level; SDK_INT on the next line gives the same
        // level as an int.
        Log.i("                    SDK-- " + android.os.Build.VERSION.SDK);
        Log.i("                SDK_INT-- " + android.os.Build.VERSION.SDK_INT);
        Log.i("               CODENAME-- " + android.os.Build.VERSION.CODENAME);

        // BASE_OS, SECURITY_PATCH and PREVIEW_SDK_INT exist only from API 23, so below that level
        // these three lines are skipped entirely rather than printed empty.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            Log.i("        VERSION.BASE_OS-- " + android.os.Build.VERSION.BASE_OS);
            Log.i("         SECURITY_PATCH-- " + android.os.Build.VERSION.SECURITY_PATCH);
            Log.i("        PREVIEW_SDK_INT-- " + android.os.Build.VERSION.PREVIEW_SDK_INT);
        }

        Log.w("========== DEV INFO ==========");
    }
}
