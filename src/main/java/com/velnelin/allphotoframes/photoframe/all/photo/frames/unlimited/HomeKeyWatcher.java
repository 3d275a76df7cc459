/*
 * Reports Home and Recents presses by listening for the system broadcast sent when system dialogs
 * close. setListener stores the callback and creates the receiver. register and unregister attach
 * that receiver to the given Context and detach it again, and both do nothing until setListener
 * has run. Call setListener, then register, then unregister, and don't call setListener between
 * register and unregister, because that replaces the receiver that unregister removes.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyWatcher {
    private Context context;
    private IntentFilter filter;
    private HomeKeyCallback listener;
    private CloseDialogReceiver receiver;

    /**
     * The empty default bodies let callers override only the event they need.
     */
    public static class HomeKeyCallback {
        public void onHomeKey() {
        }

        public void onRecentApps() {
        }
    }

    // The system closes its dialogs when Home or Recents is pressed; the "reason" extra tells which.
    class CloseDialogReceiver extends BroadcastReceiver {
        final String globalActionsKey = "globalactions";
        final String homeKey = "homekey";
        final String reasonKey = "reason";
        final String recentAppsKey = "recentapps";

        CloseDialogReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Broadcasts without a reason extra are ignored, and so are reasons other than the
                // home and recent apps values.
                String reason = intent.getStringExtra(this.reasonKey);
                if (reason != null) {
                    Log.e("hg", "action:" + action + ",reason:" + reason);
                    if (HomeKeyWatcher.this.listener != null) {
                        if (reason.equals(this.homeKey)) {
                            HomeKeyWatcher.this.listener.onHomeKey();
                        } else if (reason.equals(this.recentAppsKey)) {
                            HomeKeyWatcher.this.listener.onRecentApps();
                        }
                    }
                }
            }
        }
    }

    public HomeKeyWatcher(Context context) {
        this.context = context;
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyCallback homeKeyCallback) {
        this.listener = homeKeyCallback;
        this.receiver = new CloseDialogReceiver();
    }

    public void register() {
        CloseDialogReceiver closeDialogReceiver = this.receiver;
        // Without an earlier setListener there is no receiver, so nothing is registered.
        if (closeDialogReceiver != null) {
            this.context.registerReceiver(closeDialogReceiver, this.filter);
        }
    }

    public void unregister() {
        CloseDialogReceiver closeDialogReceiver = this.receiver;
        if (closeDialogReceiver != null) {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered, so this call must follow register.
            this.context.unregisterReceiver(closeDialogReceiver);
        }
    }
}
