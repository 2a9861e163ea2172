package com.velbelia.modules;

import java.util.HashMap;

public abstract interface AnalyticsInterface
{
	/**
	 * Implementations forward the event name to their analytics backend.
	 */
	abstract void logEvent(String eventName);
	abstract void logEvent(String eventName, HashMap<String, String> parameters);
}
