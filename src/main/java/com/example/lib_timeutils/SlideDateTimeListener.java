/*
 * Callback receiving a chosen Date; overriding cancel handling is optional.
 */
package com.example.lib_timeutils;

import java.util.Date;

public abstract class SlideDateTimeListener {
	public abstract void onDateTimeSet(Date date);

	public void onDateTimeCancel() {
	}

}
