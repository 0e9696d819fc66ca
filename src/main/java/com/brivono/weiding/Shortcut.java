/*
 * Adds and removes home-screen launcher shortcuts by broadcasting the launcher's INSTALL_SHORTCUT
 * and UNINSTALL_SHORTCUT actions. Each add/remove pair passes the same name and target activity,
 * so removal describes the same shortcut that was added.
 */
package com.brivono.weiding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class Shortcut {
	public static void addActiveShortcut(Context context){
		addShortcut(context, "激活督查手机定位软件", R.drawable.ic_info, new ComponentName(context, ActiveActivity.class));
	}
	/**
	 * Uses the same name and ActiveActivity target as addActiveShortcut.
	 */
	public static void removeActivieShortcut(Context context){
		delShortcut(context, "激活督查手机定位软件", R.drawable.ic_info, new ComponentName(context, ActiveActivity.class));
	}
	
	public static void removeSosShortcut(Context context){
		delShortcut(context, "SOS求救", R.drawable.ic_sos, new ComponentName(context, SosActivity.class));

	}
	
    public static void addSosShortcut(Context context) {
		addShortcut(context, "SOS求救", R.drawable.ic_sos, new ComponentName(context, SosActivity.class));
	}

	public static void addMainLogoShortcut(Context context) {
		addShortcut(context, "微定", R.drawable.ic_flygpslogo, new ComponentName(context, ViewLocationMap.class));
	}

	public static void removeMainLogoShortcut(Context context) {
		delShortcut(context, "微定", R.drawable.ic_flygpslogo, new ComponentName(context, ViewLocationMap.class));
	}
	
    /**
     * Builds an ACTION_MAIN launch intent for the component, adds a title and icon resource, and
     * sets "duplicate" to false to ask for no second copy.
     */
    public static void addShortcut(Context context, String name, int ic_res, ComponentName cn) {
        //创建快捷方式的Intent
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //快捷方式的标题
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        //不允许重复创建
        shortcut.putExtra("duplicate", false);
        //快捷方式的动作
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(cn));
        //快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, ic_res);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // Fire-and-forget: whether a shortcut appears depends on the launcher that receives the
        // broadcast, and no result comes back.
        context.sendBroadcast(shortcut);
    }

    /**
     * Sends the same title and ACTION_MAIN component intent as addShortcut under the uninstall
     * action.
     */
    public static void delShortcut(Context context, String name, int ic_res, ComponentName cn) {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(cn));
        context.sendBroadcast(shortcut);       
    }

    
    
    
    
    
}
