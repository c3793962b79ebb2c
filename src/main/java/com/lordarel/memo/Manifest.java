/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.lordarel.memo;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.lordarel.memo.permission.C2D_MESSAGE";
	}
}
