// Stand-in for the ad SDK's ad listener (com.google.ads.AdListener): called members only.
package com.google.ads;

public interface AdListener {
	void a(Ad ad);

	void c();

	void d();

	void e();

	void f();
}
