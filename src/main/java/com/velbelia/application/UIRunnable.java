/*
 * Posts a Runnable to an Activity's UI thread immediately, immediately while blocking the caller,
 * or after a delay on a helper thread. Each method does nothing and returns false when the
 * activity or runnable is null, and returns true once the work is posted.
 */
package com.velbelia.application;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public final class UIRunnable {
	private Activity mActivity = null;
	private Runnable mRunnable = null;
	
	public UIRunnable(Activity activity, Runnable runnable) {
		this.mActivity = activity;
		this.mRunnable = runnable;
	}
	
	public boolean run() {
		boolean result = false;
		
		if ((mActivity != null) && (mRunnable != null)) {
			mActivity.runOnUiThread(mRunnable);
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Blocks on the runnable's monitor until the runnable calls notify on itself; locking before
	 * posting keeps that notify from firing before wait. Call it off the UI thread, where
	 * runOnUiThread runs the task inline.
	 */
	public boolean runAndWait() {
		boolean result = false;
		
		if ((mActivity != null) && (mRunnable != null)) {
			synchronized(mRunnable) {
				mActivity.runOnUiThread(mRunnable);
				
				try {
					mRunnable.wait();
				} catch(InterruptedException e) {
					e.printStackTrace();
				}

				result = true;
			}
		}
		
		return result;
	}

	public boolean runWithDelay(final long milliseconds) {
		boolean result = false;

		if ((mActivity != null) && (mRunnable != null)) {
			// An interrupt cuts the sleep short, but the runnable is still posted.
			Thread lThread = new Thread() {
				@Override
				public void run() {
					try {
						TimeUnit.MILLISECONDS.sleep(milliseconds);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					mActivity.runOnUiThread(mRunnable);
				}
			};
			lThread.start();

			result = true;
		}

		return result;
	}
}
