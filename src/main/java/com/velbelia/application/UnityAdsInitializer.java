/*
 * Registers the UnityAds wrapper once. When no module is stored under UnityAdsWrapper.TAG, it
 * passes gameID in a Bundle under the key GameID to initialize. The wrapper is added under that
 * tag only when initialize returns true, so a failed attempt can be retried.
 */
package com.velbelia.application;

import android.os.Bundle;

import com.velbelia.modules.Module;
import com.velbelia.modules.ModuleManager;
import com.velbelia.modules.UnityAdsWrapper;

class UnityAdsInitializer implements Runnable {
	private final String gameID;

	UnityAdsInitializer(String gameID) {
		this.gameID = gameID;
	}

	@Override
	public void run() {
		Module lModule = ModuleManager.instance().find(UnityAdsWrapper.TAG);
		if (lModule == null) {
			UnityAdsWrapper lWrapper = UnityAdsWrapper.getInstance();

			if (lWrapper != null) {
				Bundle lBundle = new Bundle();
				lBundle.putString("GameID", gameID);

				if (lWrapper.initialize(ActivityMain.mActivity, lBundle)) {
					ModuleManager.instance().Add(UnityAdsWrapper.TAG, lWrapper);
				}
			}
		}
	}
}
