/*
 * Holds two storage path fragments, neither starting with a slash.
 */
package com.torrabex.wdhla.common;

public class CommonType {
	public static final String CT_S_Sdcard_Sign_Storage_emulated = "storage/emulated/";
	public static final String CT_S_Sdcard_Sign_Storage_sdcard = "storage/sdcard";
}
