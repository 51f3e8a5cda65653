/*
 * Abstract base that only passes its constructor arguments on to AbstractInterAdapter and adds no
 * behaviour of its own.
 */
package com.ads.adapters;

import android.content.Context;

import config.AdPlatConfig;
import config.AdzConfig;
import core.CoreListener;

public abstract class BaseLnpAdapter extends AbstractInterAdapter {

	public BaseLnpAdapter(Context context, AdzConfig adzConfig, AdPlatConfig platConfig,
                          CoreListener adsListener) {
		super(context, adzConfig, platConfig, adsListener);
	}


}
