/*
 * Shared paths: a settable user path and the relative Android obb directory.
 */
package com.peltavel.downloader;

import java.io.File;

public class Constants {
	public static String USER_PATH = null;
	public final static String EXP_PATH = File.separator 
			+ "Android" + File.separator + "obb" + File.separator;
}
