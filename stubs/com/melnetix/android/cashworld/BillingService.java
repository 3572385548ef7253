/*
 * Stand-in for the store's billing service, which this build does not have. The game starts it
 * and hands it a context; it binds to no store. Only the members the game calls are here.
 */
package com.melnetix.android.cashworld;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class BillingService extends Service {

	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
