package net.melvivio.droidx3;

import net.melvivio.droidx3.core.R;

/**
 * 
 * 모듈 version.
 * 
 */
public class ModuleConstants {
	
	/**
	 * release 버전.
	 */
	public static String DroidXReleaseVersion = R.unscrambleString("");

	/**
	 * build 버전.
	 */
	public static String DroidXBuildVersion = R.unscrambleString("");
	
}
