// Stand-in for the ad SDK's ad listener (com.google.ads.av): called members only.
package com.google.ads;

public interface av {
	void a(aj ad);

	void c();

	void d();

	void e();

	void f();
}
