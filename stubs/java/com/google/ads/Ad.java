// Stand-in for the ad SDK's ad (com.google.ads.Ad): called members only.
package com.google.ads;

public interface Ad {
	void b();
}
