/*
 * Build-time switches for ad networks, stores, storage and debug behaviour; static final booleans
 * are inlined, so changing one needs a rebuild of its readers.
 */
package com.velbelia.application;

public class Config
{

	public static final boolean	AD_AD_COLONY			= true;
	public static final boolean	AD_AD_MOB				= true;
	public static final boolean	AD_CHARTBOOST			= true;
	public static final boolean	AD_FLURRY				= true;
	public static final boolean	AD_MILLENNIAL_MEDIA		= false;
	public static final boolean	AD_SPONSOR_PAY			= true;
	public static final boolean	AD_TAPJOY				= true;
	public static final boolean	AD_UNITY_ADS			= false;
	
	public static final boolean	STORE_GOOGLE_PLAY		= true;
	public static final boolean	STORE_AMAZON_APPSTORE	= false;

	public static final boolean	NEED_EXTERNAL_STORAGE	= false;
	
	/**
	 * When true, ActivityMain shows a Start button before creating the GL surface.
	 */
	public static final boolean	DEBUG_MODE				= false;
	public static final boolean	DEBUG_FAKE_INTERNAL_STORAGE	= false;

}
