/*
 * Holds the fully qualified name of the app's C2D_MESSAGE permission as a constant.
 */
package com.jalrivan.tumblrdownloader;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.jalrivan.tumblrdownloader.permission.C2D_MESSAGE";
	}
}
