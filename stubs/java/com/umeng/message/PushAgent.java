// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message), which no registry serves. No push server is
// reached and no message arrives: register() makes a device token for this run and hands it to the callback on
// the main thread; tags (getTagManager) and aliases are kept in memory and reported to their callbacks.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushAgent {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static PushAgent instance;
    private static String registrationId = "";

    private final TagManager tagManager = new TagManager();
    private final Map<String, List<String>> aliases = new HashMap<String, List<String>>();
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setDebugMode(boolean debug) {
    }

    public void register(final IUmengRegisterCallback callback) {
        synchronized (PushAgent.class) {
            if (registrationId.isEmpty()) {
                registrationId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        final String deviceToken = registrationId;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    /** The device token register() made, or "" before registration. */
    public String getRegistrationId() {
        return registrationId;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            List<String> ofType = aliases.get(aliasType);
            if (ofType == null) {
                ofType = new ArrayList<String>();
                aliases.put(aliasType, ofType);
            }
            if (!ofType.contains(alias)) {
                ofType.add(alias);
            }
        }
        report(callBack, "alias " + alias + " of type " + aliasType + " added");
    }

    public void removeAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean removed = removeAlias(alias, aliasType);
        report(callBack, "alias " + alias + " of type " + aliasType + (removed ? " removed" : " was not set"));
    }

    /** The blocking form (push 2.x): true when the alias was set. */
    public boolean removeAlias(String alias, String aliasType) {
        synchronized (aliases) {
            List<String> ofType = aliases.get(aliasType);
            return ofType != null && ofType.remove(alias);
        }
    }

    private static void report(final UTrack.ICallBack callBack, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessage(true, message);
            }
        });
    }
}
