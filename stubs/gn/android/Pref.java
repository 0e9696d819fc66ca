package gn.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the gn.android helper library's Pref: values kept in the app's default
 * SharedPreferences file ("<package>_preferences"). Missing strings read as "", missing ints as 0.
 */
public class Pref {
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(String key, Context ctx) {
        return prefs(ctx).getString(key, "");
    }

    public static void saveString(String key, String val, Context ctx) {
        prefs(ctx).edit().putString(key, val).commit();
    }

    public static int getInt(String key, Context ctx) {
        return prefs(ctx).getInt(key, 0);
    }

    public static void saveInt(String key, int val, Context ctx) {
        prefs(ctx).edit().putInt(key, val).commit();
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return prefs(ctx).getBoolean(key, def);
    }

    public static void saveBoolean(Context ctx, String key, boolean val) {
        prefs(ctx).edit().putBoolean(key, val).commit();
    }
}
