/*
 * Stand-in for an ad request of the banner stand-in; ad services are not rebuilt here.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
