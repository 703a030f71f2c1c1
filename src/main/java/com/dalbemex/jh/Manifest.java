/*
 * Exposes this package's C2D_MESSAGE permission name as a string constant.
 */
package com.dalbemex.jh;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.dalbemex.jh.permission.C2D_MESSAGE";
	}
}
