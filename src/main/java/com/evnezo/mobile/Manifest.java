package com.evnezo.mobile;

// Manifest 상세 구현 클래스 Override
public final class Manifest {
	/**
	 * Exposes the package-scoped C2D_MESSAGE permission name as Manifest.permission.C2D_MESSAGE.
	 */
	public static final class permission {
		public static final String C2D_MESSAGE="com.evnezo.mobile.permission.C2D_MESSAGE";
	}
}
