/*
 * Nested classes hold int resource identifiers grouped by kind: drawable, id, layout and string.
 * They are fixed literals; nothing in this class derives them from the build.
 */
package com.velbelia.application;

public class Resources {
	public static final class drawable {
		public static final int ic_launcher = 0x7f02001f;
	}
	
	public static final class id {
		public static final int mainAd = 0x7f07001c;
		public static final int mainGame = 0x7f07001b;
		public static final int mainRoot = 0x7f07001a;
	}
	
	public static final class layout {
		public static final int activity_main = 0x7f030000;
	}
	
	public static final class string {
		public static final int app_name = 0x7f06002c;
	}
	
}
