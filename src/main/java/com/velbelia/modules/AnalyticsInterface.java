/*
 * Logs named analytics events, optionally with string key-value parameters.
 */
package com.velbelia.modules;

import java.util.HashMap;

public interface AnalyticsInterface
{
	void logEvent(String eventName);
	void logEvent(String eventName, HashMap<String, String> parameters);
}
