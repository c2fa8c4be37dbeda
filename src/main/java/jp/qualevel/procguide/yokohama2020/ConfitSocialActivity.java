/*
 * Shows an account-server page in a WebView inside the left-menu frame, with the stored token in
 * the query. Subclasses choose the page by overriding getSocialType, which by default reads the
 * intent extra.
 */
package jp.qualevel.procguide.yokohama2020;

import android.os.Bundle;
import android.webkit.WebView;

import jp.qualevel.procguide.util.GlobalPreferences;

/** アカウントサーバーのページ (strCONFIT_SOCIAL_TYPE) for the logged-in user */
public class ConfitSocialActivity extends CommonLeftMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		frameLayout.addView(webView);
		String token = GlobalPreferences.getInstance(this).getAttribute("user_token");
		webView.loadUrl(getString(R.string.confit_server_url) + "web/" + getSocialType() + "?token=" + token);
	}

	protected String getSocialType() {
		return getIntent().getStringExtra("strCONFIT_SOCIAL_TYPE");
	}
}
