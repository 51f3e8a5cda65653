/*
 * Reports the state of the device's active network through a lazily created, process-wide
 * instance. hasNetworkConnection checks the active network's transports on API 23 and above, and
 * the legacy NetworkInfo state on older releases. isNetworkValidated and isVpnConnected return
 * flags cached by refreshNetworkState, which also stamps lastCheckTime. The validated flag is
 * reused for up to one second and the VPN flag for up to ten seconds.
 */
package app.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkStatus {

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile NetworkStatus networkStatus = null;
    private static Object lock = new Object();
    /**
     * These flags are cached from the last refresh; because lastCheckTime starts at 0, the first
     * validation or VPN query always refreshes them.
     */
    private boolean validated = true;
    private boolean vpnActive;
    private long lastCheckTime = 0;


    public static NetworkStatus getInstance() {
        if (networkStatus == null) {
            synchronized (lock) {
                if (networkStatus == null) {
                    networkStatus = new NetworkStatus();
                }
            }
        }
        return networkStatus;
    }

    /**
     * 获取网络状态
     *
     * @param context
     */
    private void refreshNetworkState(Context context) {
        //获取网络管理
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network activeNetwork = connectivityManager.getActiveNetwork();
            //获取网络能力
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities != null) {
                // Validation is detected by searching the capabilities' text form for "VALIDATED".
                validated = networkCapabilities.toString().contains("VALIDATED");
                vpnActive = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            } else {
                // No capabilities for the active network (for example, no network at all) counts
                // as neither validated nor VPN.
                validated = false;
                vpnActive = false;
            }
        } catch (Exception e) {
        }
        // The timestamp is updated even when the lookup threw, so the old flags keep being served
        // until the next refresh window.
        lastCheckTime = System.currentTimeMillis();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasNetworkConnection(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android 6.0及以上通过NetworkCapabilities判断网络类型
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities != null) {
                    // Any one of these four transports counts as connected; whether the network
                    // actually reaches the internet is left to isNetworkValidated.
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                //判断网络是否已连接
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        // Reached when no listed transport or connected NetworkInfo is found, or when any
        // exception was swallowed.
        return false;
    }

    public boolean isNetworkConnected(Context context) {
        return hasNetworkConnection(context);
    }

    //判断是否联网
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isNetworkValidated(Context context) {
        // Within 1000 ms of the last refresh the cached flag is returned, so calls at 0 ms and 400
        // ms after a refresh share one lookup.
        if (System.currentTimeMillis() - lastCheckTime < 1000) {
            return validated;
        }
        //重新读取网络状态
        refreshNetworkState(context);

        return validated;
    }

    //VPN是否开启
    public boolean isVpnConnected(Context context) {
        // The VPN flag may be up to 10 s old, and a refresh triggered by isNetworkValidated also
        // restarts this window.
        if (System.currentTimeMillis() - lastCheckTime > 10 * 1000) {
            refreshNetworkState(context);
        }
        return vpnActive;
    }

}
