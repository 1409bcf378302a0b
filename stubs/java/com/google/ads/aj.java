// Stand-in for the ad SDK's ad (com.google.ads.aj): called members only.
package com.google.ads;

public interface aj {
	void b();
}
