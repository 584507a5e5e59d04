/*
 * Stand-in for the ad size of the banner stand-in; ad services are not rebuilt here.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();
}
