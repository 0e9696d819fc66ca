/*
 * Starts and stops LocationService through static, synchronized helpers that only build intents.
 * startAlwaysOnService skips the start when LocationService.isRunning is already true;
 * startupdataOnService always starts it with the isUpdata extra, so a running service receives
 * another start request.
 */
package com.lanvetec.keep.service;

import android.content.Context;
import android.content.Intent;

import tm.dfkj.service.LocationService;

public class Bootstrap {
 
	public static synchronized void startAlwaysOnService(Context pContext,String pDebugHint) { 
		if ( !LocationService.isRunning ) {
			Intent pIntent = new Intent(pContext, LocationService.class);
			pContext.startService(pIntent);
		}
	}
	
	public static synchronized void startupdataOnService(Context pContext,int pDebugHint) { 
			Intent pIntent = new Intent(pContext, LocationService.class);
			pIntent.putExtra("isUpdata", true);
			pContext.startService(pIntent);
	}
 
	public static synchronized void stopAlwaysOnService(Context pContext) { 
		Intent pIntent = new Intent(pContext,LocationService.class);
		pContext.stopService(pIntent);
	}
}
