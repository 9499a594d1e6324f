package com.welriria.apis;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welriria.core.HomeView;

public final class HomeViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	
	public final HomeView home;

	public HomeViewPreDrawListener(HomeView home) {
		this.home = home;
	}

	// stretches the home view to fill its parent once, skipping the draw that triggered the relayout
	@Override
	public boolean onPreDraw() {
		// A scale above 1 means stretching already happened, so later draws go through. For
		// example, parent 900 and home 600 give scale 1.5.
		if (home.scale <= 1) {
			int parentHeight = ((View) home.getParent()).getHeight();
			int height = home.getHeight();
			if (parentHeight > height) {
				home.scale = (float) parentHeight / height;
				home.requestLayout();
				return false;
			}
		}
		return true;
	}
}
