package com.symedex.classes;

public class Constants {

	// BUILD THE APP AS FREE OR PRO VERSION
	public static final boolean IS_PRO_VERSION = false;

}
