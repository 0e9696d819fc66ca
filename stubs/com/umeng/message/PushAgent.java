package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.tag.TagManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the UMeng push SDK's PushAgent. Registration makes a device token for this
 * install, kept with the rest of the push state in the app's SharedPreferences (PREFS), and
 * answers the callbacks later on the main thread, like a registration over the network.
 */
public class PushAgent {
    /** SharedPreferences file holding the push state. */
    public static final String PREFS = "umeng_push";
    static final String KEY_ENABLED = "enabled";
    static final String KEY_TOKEN = "device_token";
    static final String KEY_ALIAS = "alias_";

    private static PushAgent instance;

    private final Context context;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The real SDK reports the app start to its statistics; nothing to do here. */
    public void onAppStart() {
    }

    public void enable(final IUmengRegisterCallback callback) {
        prefs().edit().putBoolean(KEY_ENABLED, true).apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String token = prefs().getString(KEY_TOKEN, "");
                if (token.length() == 0) {
                    token = UUID.randomUUID().toString().replace("-", "");
                    prefs().edit().putString(KEY_TOKEN, token).apply();
                }
                if (callback != null && isEnabled()) {
                    callback.onRegistered(token);
                }
            }
        });
    }

    public void disable(final IUmengUnregisterCallback callback) {
        prefs().edit().putBoolean(KEY_ENABLED, false).apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUnregistered(getRegistrationId());
                }
            }
        });
    }

    public boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public boolean isRegistered() {
        return getRegistrationId().length() > 0;
    }

    /** The device token, or "" before registration has completed. */
    public String getRegistrationId() {
        return prefs().getString(KEY_TOKEN, "");
    }

    /** Not used here: a pushed message is started at the app's service itself. */
    public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> clazz) {
    }

    /** Records alias under type; false when the device is not registered or alias is empty. */
    public boolean addAlias(String alias, String type) throws Exception {
        if (!isRegistered() || alias == null || alias.length() == 0) {
            return false;
        }
        String key = KEY_ALIAS + type;
        synchronized (this) {
            Set<String> aliases = new HashSet<String>(prefs().getStringSet(key, new HashSet<String>()));
            aliases.add(alias);
            prefs().edit().putStringSet(key, aliases).apply();
        }
        return true;
    }

    public TagManager getTagManager() {
        return new TagManager(context, this);
    }
}
