/*
 * Stand-in for the ad library's request, which is not served as a jar: the builder takes the test
 * device ids and builds an empty request. No ad is ever requested.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	public static class Builder {

		/**
		 * The id is ignored here; the real builder records it as a test device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
