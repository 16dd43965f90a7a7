/*
 * Receives the system's device-admin enabled and disabled callbacks for this app.
 */
package com.velnelin.analogclock_7mobile;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells SetNightMode, through "ADMIN_UPDATE", that the admin state changed.
 */
public class BroadcastReceiverDeviceAdmin extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        sendUpdate(context);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        sendUpdate(context);
    }

    private static void sendUpdate(Context context) {
        // setPackage limits delivery to this app's own receivers, such as the one SetNightMode
        // uses to refresh its admin state.
        context.sendBroadcast(new Intent("ADMIN_UPDATE").setPackage(context.getPackageName()));
    }
}
