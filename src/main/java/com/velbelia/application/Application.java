/*
 * Loads the PlayJinProject library when the class loads. On process start it caches the asset
 * manager, the default language code and storage paths in public static volatile fields for other
 * code to read. Each path becomes an empty string when unavailable, and mOBBList stays null when
 * the expansion directory cannot be listed.
 */
package com.velbelia.application;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

public class Application extends android.app.Application
{

	public static volatile AssetManager	mAssetManager		= null;
	/**
	 * Default language code, kept until onCreate replaces it with the locale's.
	 */
	public static volatile String		mLanguage			= "en";
	public static volatile String		mInternalStoragePath= "";
	public static volatile String		mExternalStoragePath= "";
	public static volatile String[]		mOBBList			= null;

	static
	{
		System.loadLibrary("PlayJinProject");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		getAssetManager();
		getLanguage();
		getInternalStoragePath();
		getExternalStoragePath();
		getOBBList();
	}

	private void getAssetManager()
	{
		mAssetManager = getAssets();
	}

	private void getLanguage()
	{
		mLanguage = Locale.getDefault().getLanguage();
	}

	private void getInternalStoragePath()
	{
		File lFile = getFilesDir();

		if (lFile == null)
		{
			mInternalStoragePath = "";
		}
		else
		{
			mInternalStoragePath = lFile.getAbsolutePath();
		}
	}

	private void getExternalStoragePath()
	{
		String lExternalStorageState = Environment.getExternalStorageState();

		// The external files directory is looked up only when the state is mounted; any other
		// state leaves the path empty.
		if ((lExternalStorageState != null) && (lExternalStorageState.equals(Environment.MEDIA_MOUNTED)))
		{
			File lFile = getExternalFilesDir(null);

			if (lFile == null)
			{
				mExternalStoragePath = "";
			}
			else
			{
				mExternalStoragePath = lFile.getAbsolutePath();
			}
		}
		else
		{
			mExternalStoragePath = "";
		}
	}

	private void getOBBList()
	{
		String lExternalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();

		String lPackageName = getPackageName();

		String lPath = lExternalStorageDirectory +  "/Android/obb/" + lPackageName + "/";

		File lDirectory = new File(lPath);

		File[] lFiles = lDirectory.listFiles(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String filename)
			{
				// Matches only an all-lower or all-upper extension, so a name ending in .Obb is
				// skipped.
				return filename.endsWith(".obb") || filename.endsWith(".OBB");
			}
		});
		
		// listFiles returns null when the directory is missing or unreadable, which leaves
		// mOBBList at its previous value.
		if (lFiles != null)
		{
			mOBBList = new String[lFiles.length];
			
			for (int i=0; i<lFiles.length; i++)
			{
				mOBBList[i] = lFiles[i].getAbsolutePath();
			}
		}
	}

}
