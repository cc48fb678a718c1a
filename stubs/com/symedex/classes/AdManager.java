package com.symedex.classes;

import android.app.Activity;

/**
 * Stand-in for the ad network's banner manager. The ad service is not part of this build, so
 * doAd shows nothing.
 */
public class AdManager {

	private static AdManager instance;

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void doAd(Activity activity) {
	}
}
