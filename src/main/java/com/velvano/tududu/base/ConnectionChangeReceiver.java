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
        // Both values must be non-null. getNetworkInfo returns null for TYPE_MOBILE on devices
        // without mobile networking, so the service never starts there.
        if(info != null && mobNetInfo != null){
            // Only these two spellings match. WifiService is started on every connectivity
            // broadcast received while on Wi-Fi.
            if (info.getTypeName().equals("wifi") || info.getTypeName().equals("WIFI")){
                Intent service = new Intent(context, WifiService.class); 
                context.startService(service);
            }
        }
    }

}
