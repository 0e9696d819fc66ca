/*
 * Holds one message's title and body text for list display.
 */
package com.ModelDefine;

/**
 * 一条消息
 */
public class MymsgModel {
	public String title = "";
	public String content = "";
}
