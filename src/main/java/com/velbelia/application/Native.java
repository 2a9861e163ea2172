/*
 * Carries events from Java to native callbacks. Each public lower-case method wraps its matching
 * private native method in a Runnable and offers it to the shared mRunnableQueue instead of
 * calling native code itself. The native call therefore runs only when other code drains the
 * queue, on whatever thread does so. The queue keeps FIFO order, so a touch down, move and up
 * offered in sequence reach native code in that sequence.
 */
package com.velbelia.application;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Native {
	/**
	 * Public and shared across threads. ConcurrentLinkedQueue lets producers offer and a consumer
	 * poll without extra locking. It is unbounded, so events pile up for as long as nothing drains
	 * it.
	 */
	public static Queue<Runnable> mRunnableQueue = new ConcurrentLinkedQueue<Runnable>();
	
	/**
	 * These private natives are reachable only through the queued wrappers below.
	 */
	private native static void OnAdDidClose(String ad);
	private native static void OnAdDidOpen(String ad);
	private native static void OnAdPointsReceived(String ad, int points);
	private native static void OnAdResponse(String ad, int type, boolean success, String message);
	private native static void OnAdVideoResponse(String ad, boolean finished, String placementID);
	private native static void OnAdWillOpen(String ad);
	private native static void OnTouchDown(int index, int id, float x, float y);
	private native static void OnTouchMove(int index, int id, float x, float y);
	private native static void OnTouchUp(int index, int id, float x, float y);
	private native static void StoreOnInitialized(String store, boolean success);
	private native static void StoreOnProductLoaded(String store, boolean success, String id, String title, String description, String price);
	private native static void StoreOnProductPurchased(String store, boolean success, String id);
	private native static void StoreOnPurchasesRestored(String store, boolean success, String[] ids);
	
	/**
	 * OnPause and OnResume also have queued wrappers. The four surface and frame natives have none
	 * here and return a boolean straight to whoever calls them.
	 */
	public native static void OnPause();
	public native static void OnResume();
	
	public native static boolean OnDrawFrame();
	public native static boolean OnSurfaceChanged(int width, int height);
	public native static boolean OnSurfaceCreated();
	public native static boolean OnSurfaceDestroyed();
	
	/**
	 * synchronized locks on Native.class, so wrappers called from different threads enqueue one at
	 * a time.
	 */
	public synchronized static void onPause() {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.OnPause();
			}
		});
	}
	
	public synchronized static void onResume() {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.OnResume();
			}
		});
	}
	
	/**
	 * The final parameters let the anonymous Runnable capture the values as they were at the
	 * moment of the event.
	 */
	public synchronized static void onTouchDown(final int index, final int id, final float x, final float y) {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.OnTouchDown(index, id, x, y);
			}
		});
	}
	
	public synchronized static void onTouchMove(final int index, final int id, final float x, final float y) {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.OnTouchMove(index, id, x, y);
			}
		});
	}
	
	public synchronized static void onTouchUp(final int index, final int id, final float x, final float y) {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.OnTouchUp(index, id, x, y);
			}
		});
	}
	
	public synchronized static void onAdResponse(final String ad, final int type, final boolean success, final String message) {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.OnAdResponse(ad, type, success, message);
			}
		});
	}
	
	public synchronized static void onAdVideoResponse(final String ad, final boolean finished, final String placementID) {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.OnAdVideoResponse(ad, finished, placementID);
			}
		});
	}

	public synchronized static void onAdWillOpen(final String ad) {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.OnAdWillOpen(ad);
			}
		});
	}
	
	public synchronized static void onAdDidOpen(final String ad) {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.OnAdDidOpen(ad);
			}
		});
	}
	
	public synchronized static void onAdDidClose(final String ad) {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.OnAdDidClose(ad);
			}
		});
	}
	
	public synchronized static void onAdPointsReceived(final String ad, final int points) {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.OnAdPointsReceived(ad, points);
			}
		});
	}
	
	public synchronized static void storeOnInitialized(final String store, final boolean success) {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.StoreOnInitialized(store, success);
			}
		});
	}
	
	public synchronized static void storeOnProductLoaded(final String store, final boolean success, final String id, final String title, final String description, final String price) {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.StoreOnProductLoaded(store, success, id, title, description, price);
			}
		});
	}
	
	public synchronized static void storeOnProductPurchased(final String store, final boolean success, final String id) {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.StoreOnProductPurchased(store, success, id);
			}
		});
	}
	
	/**
	 * The ids array reference is captured, not copied, so changes made to it before the queue is
	 * drained are what native code receives.
	 */
	public synchronized static void storeOnPurchasesRestored(final String store, final boolean success, final String[] ids) {
		mRunnableQueue.offer(new Runnable() {
			@Override
			public void run() {
				Native.StoreOnPurchasesRestored(store, success, ids);
			}
		});
	}
	
}
