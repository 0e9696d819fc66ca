package com.umeng.message.tag;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.PushAgent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for the UMeng push SDK's TagManager: records the device's tags with the push state. */
public class TagManager {
    private static final String KEY_TAGS = "tags";

    private final Context context;
    private final PushAgent agent;

    public TagManager(Context context, PushAgent agent) {
        this.context = context;
        this.agent = agent;
    }

    public Result add(String... tags) throws Exception {
        if (!agent.isRegistered()) {
            return new Result("fail", 0);
        }
        SharedPreferences prefs = context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE);
        synchronized (TagManager.class) {
            Set<String> all = new HashSet<String>(prefs.getStringSet(KEY_TAGS, new HashSet<String>()));
            all.addAll(Arrays.asList(tags));
            prefs.edit().putStringSet(KEY_TAGS, all).apply();
            return new Result("ok", all.size());
        }
    }

    /** The answer to a tag request. */
    public static class Result {
        private final String status;
        private final int tagCount;

        Result(String status, int tagCount) {
            this.status = status;
            this.tagCount = tagCount;
        }

        @Override
        public String toString() {
            return "status:" + status + ", tags:" + tagCount;
        }
    }
}
