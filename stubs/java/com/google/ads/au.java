// Stand-in for the ad SDK's ad request (com.google.ads.au): called members only.
package com.google.ads;

public class au {
	public au() {
	}
}
