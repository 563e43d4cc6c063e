/*
 * Stand-in for the Play licence service, which cannot be reached here: it always refuses.
 */
package com.android.vending.licensing;

public class LicenseChecker {

	/**
	 * Whether the store confirms this copy was bought: never, here.
	 */
	public boolean checkAccess() {
		// Fixed answer; the library's checkAccess takes a callback and answers later.
		return false;
	}
}
