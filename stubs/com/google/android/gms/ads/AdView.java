/*
 * Stand-in for Google Mobile Ads' AdView (the SDK is not served here and its ad server can't be had).
 * The banner is a plain solid strip of a banner's height; it prints when it is asked to load an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFF3F7FBF);
	}

	/**
	 * Only prints; the real AdView fetches an ad from the network.
	 */
	public void loadAd(AdRequest request) {
		System.out.println("AdView stand-in: banner ad loaded");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				(int) (50 * getResources().getDisplayMetrics().density));
	}
}
