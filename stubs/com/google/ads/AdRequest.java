/*
 * Stand-in for the ad network's request (com.google.ads.AdRequest), which this build does not
 * have. It only keeps the test flag the game sets; the stand-in AdView loads nothing with it.
 */
package com.google.ads;

public class AdRequest {

	private boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
