package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the push service's client (MiPushClient): registering gives the device a lasting
 * regId, topics are kept on the device, and each command's answer goes to the app's receiver as the
 * real service sends it. Pushed messages come from standin.PushServer.
 */
public class MiPushClient {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush_standin", Context.MODE_PRIVATE);
    }

    /**
     * The appId and appKey are not checked here; the real client registers them with the push
     * service.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regId", regId).commit();
        }
        MiPushCommandMessage answer = new MiPushCommandMessage(PushMessageReceiver.REGISTER,
                Collections.singletonList(regId), 0L);
        PushMessageReceiver.deliver(context, PushMessageReceiver.REGISTER, answer);
        PushMessageReceiver.deliver(context, PushMessageReceiver.COMMAND, answer);
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<>(prefs(context).getStringSet("topics", new HashSet<String>()));
    }

    public static void subscribe(Context context, String topic, String category) {
        changeTopic(context, topic, true, "subscribe-topic");
    }

    public static void unsubscribe(Context context, String topic, String category) {
        changeTopic(context, topic, false, "unsubscibe-topic");
    }

    private static void changeTopic(Context context, String topic, boolean add, String command) {
        Set<String> topics = new HashSet<>(prefs(context).getStringSet("topics", new HashSet<String>()));
        if (add) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        prefs(context).edit().putStringSet("topics", topics).commit();
        PushMessageReceiver.deliver(context, PushMessageReceiver.COMMAND,
                new MiPushCommandMessage(command, Collections.singletonList(topic), 0L));
    }
}
