// Stand-in for the ad SDK's ad request (com.google.ads.AdRequest): called members only.
package com.google.ads;

public class AdRequest {
	public AdRequest() {
	}
}
