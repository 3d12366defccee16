// Stand-in for the Google Mobile Ads SDK's ad request: carries nothing, no ad is ever requested.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
