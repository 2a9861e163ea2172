/*
 * Sets up the OpenGL ES 2.0 surface the game draws into and routes its events to Native. The
 * constructor installs a context factory that requests client version 2, a config chooser that
 * accepts only an RGB565 config without alpha, and a renderer that passes surface creation, size
 * changes and frames to Native. The renderer and the context factory call Java.exit when a Native
 * callback returns false. Each frame first drains Native.mRunnableQueue unless mIsPaused is set,
 * so queued work runs on the GL thread. Touch events go to Native by action type.
 */
package com.velbelia.application;

import android.content.Context;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceView extends android.opengl.GLSurfaceView
{
	
	/**
	 * While true, onDrawFrame leaves queued runnables waiting but still calls Native.OnDrawFrame.
	 */
	public static volatile boolean	mIsPaused = false;

	public GLSurfaceView(Context context)
	{
		super(context);
		
		setEGLContextFactory(new EGLContextFactory()
		{
			private static final int	EGL_CONTEXT_CLIENT_VERSION	= 0x3098;

			@Override
			public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
			{
				int lContextAttrs[] = new int[] {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};

				EGLContext lEGLContext = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, lContextAttrs);

				// Any creation error throws instead of returning EGL_NO_CONTEXT.
				if (egl.eglGetError() != EGL10.EGL_SUCCESS)
				{
					Log.e("EGLContextFactory::createContext(): Unable to create a GL context.");

					throw new IllegalArgumentException("Unable to create a GL context.");
				}
			
				return lEGLContext;
			}

			@Override
			public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
			{
				// Native teardown runs before eglDestroyContext, while the context still exists; a
				// false result calls Java.exit.
				if (Native.OnSurfaceDestroyed() == false)
				{
					Java.exit();
				}

				egl.eglDestroyContext(display, context);
			}
		});
		
		setEGLConfigChooser(new EGLConfigChooser()
		{
			private static final int	EGL_OPENGL_ES2_BIT	= 0x0004;

			private static final int	RED_SIZE			= 5;
			private static final int	GREEN_SIZE			= 6;
			private static final int	BLUE_SIZE			= 5;
			private static final int	DEPTH_SIZE			= 0;
			private static final int	STENCIL_SIZE		= 0;
			private static final int	ALPHA_SIZE			= 0;

			@Override
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
			{
				final int[] lConfigsCount = new int[1];

				// The query is loose (at least 4 bits per colour, ES 2 renderable), so the exact
				// 5-6-5 match is made in the loop below.
				final int[] lAttributes =
				{
					EGL10.EGL_RED_SIZE,
					4,
					EGL10.EGL_GREEN_SIZE,
					4,
					EGL10.EGL_BLUE_SIZE,
					4,
					EGL10.EGL_RENDERABLE_TYPE,
					EGL_OPENGL_ES2_BIT,
					EGL10.EGL_NONE
				};

				// The first call, with a null array, only counts matches; the second fills an
				// array of that size.
				egl.eglChooseConfig(display, lAttributes, null, 0, lConfigsCount);

				if (lConfigsCount[0] <= 0)
				{
					Log.e("EGLConfigChooser::chooseConfig(): No suitable configs.");

					throw new IllegalArgumentException("No suitable configs.");
				}

				EGLConfig[] lConfigs = new EGLConfig[lConfigsCount[0]];

				egl.eglChooseConfig(display, lAttributes, lConfigs, lConfigsCount[0], lConfigsCount);

				EGLConfig lEGLConfig = null;

				// Pick the first config that is exactly RGB565 without alpha
				for (EGLConfig config : lConfigs)
				{
					int lDepth = configAttributeGet(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
					int lStencil = configAttributeGet(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

					// With both minimums at 0 this check never skips a config; raising DEPTH_SIZE
					// or STENCIL_SIZE turns it into a filter.
					if ((lDepth < DEPTH_SIZE) || (lStencil < STENCIL_SIZE))
					{
						continue;
					}

					int lRed = configAttributeGet(egl, display, config, EGL10.EGL_RED_SIZE, 0);
					int lGreen = configAttributeGet(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
					int lBlue = configAttributeGet(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
					int lAlpha = configAttributeGet(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);

					// An 8/8/8/8 config fails every comparison; only 5/6/5 with alpha 0 is
					// accepted.
					if ((lRed == RED_SIZE) && (lGreen == GREEN_SIZE) && (lBlue == BLUE_SIZE) && (lAlpha == ALPHA_SIZE))
					{
						lEGLConfig = config;

						break;
					}
				}

				// A missing exact match throws rather than falling back to another format.
				if (lEGLConfig == null)
				{
					Log.e("EGLConfigChooser::chooseConfig(): Suitable config can not be found.");

					throw new IllegalArgumentException("Suitable config can not be found.");
				}
				else
				{
					return lEGLConfig;
				}
			}

			private int configAttributeGet(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue)
			{
				int[] lValue = new int[1];

				// An attribute the driver cannot report reads as defaultValue, which is 0 at every
				// call here.
				if (egl.eglGetConfigAttrib(display, config, attribute, lValue) == true)
				{
					return lValue[0];
				}
				else
				{
					return defaultValue;
				}
			}

		});
		
		setRenderer(new Renderer()
		{
			@Override
			public void onDrawFrame(GL10 gl)
			{
				if (mIsPaused == false)
				{
					// Runs on the GL thread with the context current, and the queue is emptied
					// before the frame is drawn.
					while (Native.mRunnableQueue.isEmpty() == false)
					{
						Native.mRunnableQueue.poll().run();
					}
				}

				if (Native.OnDrawFrame() == false)
				{
					Java.exit();
				}
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height)
			{
				// The larger dimension is always passed as the width
				if (width > height)
				{
					// Example: a 720x1280 portrait surface is reported as OnSurfaceChanged(1280,
					// 720).
					if (Native.OnSurfaceChanged(width, height) == false)
					{
						Log.e("Renderer::onSurfaceChanged(): Native.OnSurfaceChanged() return false.");

						Java.exit();
					}
				}
				else
				{
					if (Native.OnSurfaceChanged(height, width) == false)
					{
						Log.e("Renderer::onSurfaceChanged(): Native.OnSurfaceChanged() return false.");

						Java.exit();
					}
				}
			}

			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config)
			{
				if (Native.OnSurfaceCreated() == false)
				{
					Log.e("Renderer::onSurfaceCreated(): Native.OnSurfaceCreated() return false.");

					Java.exit();
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		boolean lHandled = false;

		if (event != null)
		{
			int lPointerCount = event.getPointerCount();

			// Index of the pointer that changed; for ACTION_MOVE the loop below reports every
			// pointer instead.
			int lActionIndex = event.getActionIndex();

			// Guards the per-index reads; an event that fails it returns false as unhandled.
			if (lActionIndex < lPointerCount)
			{
				int lPointerID = event.getPointerId(lActionIndex);

				float lX = event.getX(lActionIndex);

				float lY = event.getY(lActionIndex);

				// Other masked actions, such as ACTION_CANCEL, reach no Native call but still
				// count as handled.
				switch (event.getActionMasked())
				{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
					{
						// Both the first and any extra finger pass the action index and the stable
						// pointer ID of the pointer that went down.
						Native.onTouchDown(lActionIndex, lPointerID, lX, lY);

						break;
					}

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
					{
						Native.onTouchUp(lActionIndex, lPointerID, lX, lY);

						break;
					}

					case MotionEvent.ACTION_MOVE:
					{
						for (int lIndex = 0; lIndex < lPointerCount; lIndex++)
						{
							lPointerID = event.getPointerId(lIndex);
							
							lX = event.getX(lIndex);
							
							lY = event.getY(lIndex);
							
							Native.onTouchMove(lIndex, lPointerID, lX, lY);
						}
						break;
					}
				}

				lHandled = true;
			}
		}

		return lHandled;
	}

}
