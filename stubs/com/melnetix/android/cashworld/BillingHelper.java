/*
 * Stand-in for the store's in-app billing helper, which this build does not have. It reaches no
 * store and answers unpaid: billing reports as supported so the game's purchase path runs, and
 * every request completes through the completed handler with a purchase of the asked product
 * that is not purchased (state "CANCELED"), so no coins are added. Only the members the game
 * calls are here.
 */
package com.melnetix.android.cashworld;

import android.content.Context;
import android.os.Handler;

public class BillingHelper {

	/** The purchase the last request produced; the completed handler reads it. */
	public static Purchase latestPurchase;

	private static Handler completedHandler;

	public static boolean isBillingSupported() {
		return true;
	}

	public static void requestPurchase(Context context, String productId) {
		latestPurchase = new Purchase(productId);
		if (completedHandler != null)
			completedHandler.sendEmptyMessage(0);
	}

	public static void setCompletedHandler(Handler handler) {
		completedHandler = handler;
	}

	public static class Purchase {
		public String productId;
		public String purchaseState = "CANCELED";

		Purchase(String productId) {
			this.productId = productId;
		}

		public boolean isPurchased() {
			return "PURCHASED".equals(purchaseState);
		}
	}
}
