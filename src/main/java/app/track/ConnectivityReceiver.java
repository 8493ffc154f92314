/*
 * Listens for connectivity-change broadcasts and, whenever the network is reported as connected,
 * asks TrackManager to queue uploads for event types 1 to 4. A single shared receiver instance is
 * created lazily. Static register and unregister methods add it to and remove it from a context,
 * and disconnection is only logged.
 */
package app.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util.TrackLogger;
import app.util2.NetworkUtils;

public class ConnectivityReceiver extends BroadcastReceiver {
    private static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Shared instance used by register and unregister; it stays null until getInstance or
     * onReceive sets it.
     */
    private static BroadcastReceiver receiver = null;

    private static BroadcastReceiver getInstance() {
        if (receiver == null) {
            synchronized (ConnectivityReceiver.class) {
                if (receiver == null) {
                    receiver = new ConnectivityReceiver();
                }
            }
        }

        return receiver;
    }

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_ACTION);
        context.registerReceiver(getInstance(), filter);
    }

    public static void unregister(Context context) {
        // If nothing was ever created there is nothing to remove; any exception from
        // unregisterReceiver, such as for a receiver not registered on this context, is swallowed.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Records the instance that actually received the broadcast, so unregister targets it even
        // when it was not created by getInstance.
        receiver = this;

        if (CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())) {
            if (!NetworkUtils.isConnected()) {
                TrackLogger.print("TRACK", "<--- network disconnected --->");
            } else {
                TrackLogger.print("TRACK", "<--- network connected NetType--->" + NetworkUtils.getNetworkType());

                // Each of types 1 through 4 is queued as a separate task in that order; the
                // uploads run later on the queue thread, not inside onReceive.
                TrackManager.getInstance(context).uploadEvents(1);
                TrackManager.getInstance(context).uploadEvents(2);
                TrackManager.getInstance(context).uploadEvents(3);
                TrackManager.getInstance(context).uploadEvents(4);

            }
        }
    }
}
