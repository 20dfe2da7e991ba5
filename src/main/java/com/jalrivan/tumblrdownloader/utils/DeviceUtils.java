package com.jalrivan.tumblrdownloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.jalrivan.tumblrdownloader.TBApplication;

public final class DeviceUtils {

    /**
     * Fixed values; nothing here reads them from the installed package.
     */
    public static int getVersionCode() {
        return 2003;
    }

    public static String getVersionName() {
        return "1.3.0.4";
    }

    /**
     * @return true if the current device is running Android 4.4 "KITKAT"
     * (KITKAT = api version 19), false otherwise.
     */
    public static boolean isKitKat() {
        // Exact match: API 20 and later return false.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    /**
     * @return true if the current device is running Android 5.0 "LOLLIPOP"
     * or a newer version (LOLLIPOP = api version 21), false otherwise.
     */
    public static boolean isLollipop() {
        return isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * @param sdkVersion version constant to compare against. See
     *                   {@link android.os.Build.VERSION_CODES} for a list of possible values.
     * @return true if the current device is running an Android SDK equal to
     * or greater than the provided one.
     */
    public static boolean isSdkAtLeast(int sdkVersion) {
        return Build.VERSION.SDK_INT >= sdkVersion;
    }

    /**
     * Returns true if any network reported by getAllNetworkInfo is CONNECTED, and false otherwise,
     * including when the service is missing. Needs a non-null app context. getAllNetworkInfo is
     * deprecated since API 23.
     */
    public static boolean isNetworkConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) TBApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetworkConnected = false;
        if(connMgr != null) {
            NetworkInfo[] infoAvailableNetworks = connMgr.getAllNetworkInfo();
            if (infoAvailableNetworks != null) {
                for (int i = 0; i < infoAvailableNetworks.length; i++) {
                    if (infoAvailableNetworks[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return isNetworkConnected;
    }
}
