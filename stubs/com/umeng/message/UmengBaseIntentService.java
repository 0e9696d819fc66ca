package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the UMeng push SDK's UmengBaseIntentService: the service that pushed messages
 * are handed to. A message arrives as an Intent whose extra "body" is the message's JSON text;
 * it reaches onMessage on the service's worker thread while push is enabled and registered.
 */
public abstract class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getStringExtra("body") == null) {
            return;
        }
        PushAgent agent = PushAgent.getInstance(this);
        if (agent.isEnabled() && agent.isRegistered()) {
            onMessage(this, intent);
        }
    }

    protected void onMessage(Context context, Intent intent) {
    }
}
