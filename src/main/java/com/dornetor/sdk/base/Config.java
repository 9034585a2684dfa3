/*
 * Compile-time SDK settings: DEBUG picks which tracker keys are used, and GC is saved during init.
 */
package com.dornetor.sdk.base;

public class Config {
	public static final boolean DEBUG = false;
	public static final String GC = "lw_th";
	public static final String KEY = "YOUR_SDK_KEY";
	
}
