/*
 * Registers the Amazon Appstore wrapper under the name AmazonAppstore unless a module with that
 * name already exists. The wrapper is added only when initialize with the main activity returns
 * true. The store methods in Java fall back to this module when GooglePlay is absent.
 */
package com.velbelia.application;

import com.velbelia.modules.AmazonAppstoreWrapper;
import com.velbelia.modules.Module;
import com.velbelia.modules.ModuleManager;

class AmazonAppstoreInitializer implements Runnable {
	@Override
	public void run() {
		Module lModule = ModuleManager.instance().find("AmazonAppstore");
		if (lModule == null) {
			AmazonAppstoreWrapper lWrapper = AmazonAppstoreWrapper.getInstance();

			if (lWrapper != null) {
				if (lWrapper.initialize(ActivityMain.mActivity)) {
					ModuleManager.instance().Add("AmazonAppstore", lWrapper);
				}
			}
		}
	}
}
