// Stand-in for the ad SDK's ad size (com.google.ads.AdSize): called members only.
package com.google.ads;

public final class AdSize {
	/** The standard banner size. */
	public static final AdSize a = new AdSize();
}
