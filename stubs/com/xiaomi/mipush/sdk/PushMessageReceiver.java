package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push SDK's receiver. The app declares its subclass for the action
 * RECEIVE_MESSAGE; the stand-in sends it command answers and messages, and this class hands each to
 * the matching callback.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String TYPE = "mipush_type";
    static final String PAYLOAD = "mipush_payload";
    public static final String COMMAND = "command";
    public static final String REGISTER = "register";
    public static final String PASS_THROUGH = "pass_through";
    public static final String ARRIVED = "arrived";
    public static final String CLICKED = "clicked";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(TYPE);
        Object payload = intent.getSerializableExtra(PAYLOAD);
        if (payload instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) payload;
            if (REGISTER.equals(type)) {
                onReceiveRegisterResult(context, command);
            } else {
                onCommandResult(context, command);
            }
        } else if (payload instanceof MiPushMessage) {
            MiPushMessage message = (MiPushMessage) payload;
            if (PASS_THROUGH.equals(type)) {
                onReceivePassThroughMessage(context, message);
            } else if (ARRIVED.equals(type)) {
                onNotificationMessageArrived(context, message);
            } else if (CLICKED.equals(type)) {
                onNotificationMessageClicked(context, message);
            }
        }
    }

    /** Sends one answer or message to the app's receiver. */
    public static void deliver(Context context, String type, java.io.Serializable payload) {
        Logger.log(type + ": " + payload);
        context.sendBroadcast(new Intent(RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(TYPE, type).putExtra(PAYLOAD, payload));
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }
}
