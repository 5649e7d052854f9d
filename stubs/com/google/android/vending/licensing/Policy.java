// Stand-in for the Google Play licence verification library's policy (not available here): only
// the verdict codes the app compares with.
package com.google.android.vending.licensing;

public interface Policy {
	int LICENSED = 0x0100;
	int NOT_LICENSED = 0x0231;
	int RETRY = 0x0123;
}
