/*
 * Holds the name of the package's custom new-message permission as a constant.
 */
package com.jalsavel.skyatdawnlw.lite;

/**
 * Lite version of the application Manifest.
 * 
 */
public final class Manifest {
	public static final class permission {
		public static final String NEW_SMS = "com.jalsavel.skyatdawnlw.lite.NEW_SMS";
	}
}
