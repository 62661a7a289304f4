/*
 * Holds the name of a custom push-message permission as a constant.
 */
package com.torrabex.wdhla.ui;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.torrabex.wdhla.ui.permission.JPUSH_MESSAGE";
	}
}
