/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.brimedex.android.journal.jcrt.tab;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.brimedex.android.journal.jcrt.tab.permission.C2D_MESSAGE";
	}
}
