/*
 * Hosts the game screen. onCreate stores the running activity in a static field, sets the layout
 * and either adds the GL surface at once or, in debug mode, shows a centred Start button that adds
 * it when clicked. Every lifecycle callback is passed to the ModuleManager singleton.
 * onActivityResult and onBackPressed fall back to the default behaviour only when the manager
 * returns false. Pause and resume also reach the surface view, when one exists, and then Native.
 */
package com.velbelia.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velbelia.modules.ModuleManager;
import com.belretix.solitairematchlovestory.freemium.googleplay.R;

public class ActivityMain extends Activity
{

	/**
	 * Static handle to the live activity, set in onCreate and cleared in onDestroy; volatile so
	 * other threads see the latest value or null.
	 */
	public static volatile ActivityMain mActivity = null;

	/**
	 * Copied from Config when the class loads; being static, once the Start button clears it,
	 * later activity instances in the same process skip the debug screen.
	 */
	private static boolean		mIsDebugMode      = Config.DEBUG_MODE;

	private GLSurfaceView		mGLSurfaceView    = null;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
	{
		if (!ModuleManager.instance().onActivityResult(requestCode, resultCode, intent))
		{
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onBackPressed()
	{
		if (!ModuleManager.instance().onBackPressed())
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mActivity = this;
		mGLSurfaceView = null;

		setContentView(R.layout.activity_main);

		if (mIsDebugMode)
		{
			onInitializeDebugMode();
		}
		else
		{
			onInitializeGLSurfaceView();
		}

		ModuleManager.instance().onCreate(this, savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		ModuleManager.instance().onDestroy();

		mActivity = null;
		mGLSurfaceView = null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		ModuleManager.instance().onPause();

		// Null while the debug Start button is still waiting, so pause and resume must not assume
		// the surface exists.
		if (mGLSurfaceView != null)
		{
			mGLSurfaceView.onPause();
		}

		Native.OnPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		ModuleManager.instance().onResume();

		if (mGLSurfaceView != null)
		{
			mGLSurfaceView.onResume();
		}

		Native.OnResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		ModuleManager.instance().onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		ModuleManager.instance().onStop();
	}

	private void onInitializeDebugMode()
	{
		float lDensity = getResources().getDisplayMetrics().density;

		// Converts 200 by 80 dp to pixels, rounding to nearest: at density 1.5, width is (int)(300
		// + 0.5) = 300 and height is 120.
		int lWidth = (int)((200.0f * lDensity) + 0.5f);

		int lHeight = (int)((80.0f * lDensity) + 0.5f);

		RelativeLayout.LayoutParams lLayoutParams = new RelativeLayout.LayoutParams(lWidth, lHeight);

		lLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		final Button lButtonStart = new Button(this);

		lButtonStart.setLayoutParams(lLayoutParams);

		lButtonStart.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				// Cleared so the debug screen is not shown again in this process; the button is
				// then hidden and the surface added a single time.
				mIsDebugMode = false;

				lButtonStart.setVisibility(View.GONE);

				onInitializeGLSurfaceView();
			}
		});

		lButtonStart.setText("Start");

		RelativeLayout lMainRoot = findViewById(R.id.mainRoot);

		lMainRoot.addView(lButtonStart);
	}

	private void onInitializeGLSurfaceView()
	{
		mGLSurfaceView = new GLSurfaceView(this);

		FrameLayout lMainGame = findViewById(R.id.mainGame);

		lMainGame.addView(mGLSurfaceView);
	}

}
