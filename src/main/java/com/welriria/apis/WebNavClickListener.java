package com.welriria.apis;

import android.view.View;

public final class WebNavClickListener implements View.OnClickListener {
	public final com.welriria.apis.WebViewController controller;
	public final int action;
	public WebNavClickListener(com.welriria.apis.WebViewController controller, int action) {
		this.action=action;
		this.controller=controller;
	}
	@Override
	public void onClick(final View view) {
		com.welriria.apis.WebViewController controller = this.controller;
		switch (this.action){
			case 0:{
				if (controller.wView.canGoForward()) {
					controller.wView.goForward();
				}
			}
			break;
			case 1:{
				com.welriria.apis.WebViewController controller2 = controller;
				if (controller2.wView.canGoBack()) {
					controller2.wView.goBack();
				}
			}
			break;
			default: {
				controller.dismiss();
			}
			break;
		}
	}
}
