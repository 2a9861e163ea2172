/*
 * Registers the MillennialMedia wrapper once. When no module is stored under
 * MillennialMediaWrapper.TAG, it passes apid in a Bundle under the key APID to initialize and adds
 * the wrapper only when that returns true.
 */
package com.velbelia.application;

import android.os.Bundle;

import com.velbelia.modules.MillennialMediaWrapper;
import com.velbelia.modules.Module;
import com.velbelia.modules.ModuleManager;

class MillennialMediaInitializer implements Runnable {
	private final String apid;

	MillennialMediaInitializer(String apid) {
		this.apid = apid;
	}

	@Override
	public void run() {
		// Lookup and registration both use MillennialMediaWrapper.TAG, so the generic ad calls
		// must pass that same tag as provider.
		Module lModule = ModuleManager.instance().find(MillennialMediaWrapper.TAG);
		if (lModule == null) {
			MillennialMediaWrapper lWrapper = MillennialMediaWrapper.getInstance();

			if (lWrapper != null) {
				Bundle lBundle = new Bundle();
				lBundle.putString("APID", apid);

				if (lWrapper.initialize(ActivityMain.mActivity, lBundle)) {
					ModuleManager.instance().Add(MillennialMediaWrapper.TAG, lWrapper);
				}
			}
		}
	}
}
