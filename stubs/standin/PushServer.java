package standin;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Stand-in for the push server: sends the app a message, as the push service does when the server
 * pushes one, or as its notification arrives and is tapped.
 */
public final class PushServer {

    private PushServer() {
    }

    public static void passThrough(Context context, String payload) {
        PushMessageReceiver.deliver(context, PushMessageReceiver.PASS_THROUGH, new MiPushMessage(payload, "", "", ""));
    }

    public static void notificationArrived(Context context, String payload, String title, String description) {
        PushMessageReceiver.deliver(context, PushMessageReceiver.ARRIVED, new MiPushMessage(payload, title, description, ""));
    }

    public static void notificationClicked(Context context, String payload, String title, String description) {
        PushMessageReceiver.deliver(context, PushMessageReceiver.CLICKED, new MiPushMessage(payload, title, description, ""));
    }
}
