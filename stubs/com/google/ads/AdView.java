/*
 * Stand-in for the ad network's banner view (com.google.ads.AdView), which this build does not
 * have. It loads no ads and uses no network: it shows a plain grey box marked "AD" where the
 * banner would be. Only the members the game calls are here.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AdView(Context context) {
		super(context);
	}

	/** Used when the view is inflated from the banner layouts. */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Nothing is fetched: the placeholder box stays. */
	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.GRAY);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getHeight() / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("AD", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
