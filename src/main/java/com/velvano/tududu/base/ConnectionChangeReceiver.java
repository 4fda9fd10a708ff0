/*
 * Starts WifiService when a connectivity broadcast arrives and the active network's type name is
 * "wifi" or "WIFI".
 */
package com.velvano.tududu.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvano.tududu.widget.WifiService;

/**
 * 监听网络的变化
 *
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        NetworkInfo mobNetInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Both must be non-null: with no active network, or a device that reports no mobile
        // network info, the service is not started.
        if(info != null && mobNetInfo != null){
            if (info.getTypeName().equals("wifi") || info.getTypeName().equals("WIFI")){
                Intent service = new Intent(context, WifiService.class); 
                context.startService(service);
            }
        }
    }

}
