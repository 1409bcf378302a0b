// Stand-in for the ad SDK's ad size (com.google.ads.ax): called members only.
package com.google.ads;

public final class ax {
	/** The standard banner size. */
	public static final ax a = new ax();
}
