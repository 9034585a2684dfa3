/*
 * Hosts a WebView that runs the sign-in page with JavaScript on and exposes this activity to that
 * page. The page's call to getIdentity ends the activity with a result. A subclass can override
 * onInit to hand in a progress dialog through setProDialog. That dialog is shown as each page
 * starts loading, hidden when the page finishes, and dismissed on destroy. Pressing Back and
 * sending an empty identity both report a cancel.
 */
package com.velrito.common.efunfunsdk.google.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrito.common.efunfunsdk.util.StringUtil;
import com.velrito.common.efunfunsdk.util.VelritoConfig;

/**
 * Web sign-in: the page at the google_login_url string asks for the Google account and calls
 * getIdentity on the "velrito" JavaScript interface with its identity ("" when cancelled). The
 * result is GOOGLE_AUTH_CODE with the extra "identity", or GOOGLE_AUTH_CANCEL_CODE.
 */
public class GoogleLoginActivity extends Activity {

	public static final String JS_INTERFACE = "velrito";

	private Dialog proDialog;
	protected WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResources().getIdentifier("velrito_google_login", "layout", getPackageName()));
		// onInit runs before the WebViewClient is set, so a dialog supplied there is already in
		// place for the first page's onPageStarted.
		onInit();
		webView = (WebView) findViewById(getResources().getIdentifier("velrito_google_webview", "id", getPackageName()));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, JS_INTERFACE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Does not show the dialog once the activity is finishing, for example after
				// getIdentity or Back closed it while a page was still loading.
				if (proDialog != null && !proDialog.isShowing() && !isFinishing()) {
					proDialog.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
			}
		});
		webView.loadUrl(getString(getResources().getIdentifier("google_login_url", "string", getPackageName())));
	}

	/**
	 * Runs once the layout is set, before the page loads.
	 */
	public void onInit() {
	}

	public void setProDialog(Dialog dialog) {
		this.proDialog = dialog;
	}

	@JavascriptInterface
	public void getIdentity(String identity) {
		// An identity made only of blanks also counts as cancelled, because isEmptyString trims
		// before it compares.
		if (StringUtil.isEmptyString(identity)) {
			setResult(VelritoConfig.GOOGLE_AUTH_CANCEL_CODE);
		} else {
			Intent data = new Intent();
			data.putExtra(VelritoConfig.OPENID_IDENTITY, identity);
			setResult(VelritoConfig.GOOGLE_AUTH_CODE, data);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and reported as a cancel; it does not move back through the WebView's
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(VelritoConfig.GOOGLE_AUTH_CANCEL_CODE);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog that is still showing from outliving the activity when it
		// is destroyed in the middle of a load.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
		super.onDestroy();
	}
}
