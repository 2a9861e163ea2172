package com.velbelia.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of every module that ModuleManager drives; a module overrides only the activity events it
 * needs. onActivityResult and onBackPressed answer false, meaning "not handled".
 */
public abstract class Module
{
	/**
	 * Answer true only when this module has handled the result; false lets the next module, and
	 * then the platform, have it.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		return false;
	}

	/**
	 * True claims Back for this module, and no later module or the platform sees it.
	 */
	public boolean onBackPressed()
	{
		return false;
	}

	public void onCreate(Activity activity, Bundle savedInstanceState) { }

	public void onDestroy() { }

	public void onPause() { }

	public void onResume() { }

	public void onStart() { }

	public void onStop() { }
}
