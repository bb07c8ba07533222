/*
 * Stand-in for ShareSDK's AuthorizeAdapter (not served): the hooks of the SDK's web authorisation
 * page. The stand-in signs in without any page, so nothing creates or drives an adapter: the page's
 * views are absent (null) and the hooks keep their defaults.
 */
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class AuthorizeAdapter {

	public Activity getActivity() {
		return null;
	}

	public String getPlatformName() {
		return null;
	}

	/** The page's body. */
	public RelativeLayout getBodyView() {
		return null;
	}

	/** The web view inside the body. */
	public WebView getWebBody() {
		return null;
	}

	public void hideShareSDKLogo() {
	}

	/** Called when the page's size changes. */
	public void onResize(int w, int h, int oldw, int oldh) {
	}

	/** Called before the page closes; true keeps it open. */
	public boolean onFinish() {
		return false;
	}
}
