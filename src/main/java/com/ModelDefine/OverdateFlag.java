/*
 * Global static flag holding the latest service-expiry check result, initially false.
 */
package com.ModelDefine;

/**
 * 服务是否已过期(最近一次检查的结果)
 */
public class OverdateFlag {
	public static boolean serviceOverDate = false;
}
