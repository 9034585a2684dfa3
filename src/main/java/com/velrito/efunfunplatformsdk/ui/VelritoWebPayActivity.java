/*
 * Hosts the web payment page named by the "url" extra in a WebView with JavaScript enabled, and
 * exposes the activity to page script as "closeView". Scripts can close the page, report a
 * purchase to trackers, or ask for an SMS. An SMS is sent only while the current page's host
 * equals the host of the starting url, sometimes after a confirm dialog. SmsReceiver then calls
 * the page's stored callback with 200 or 300, and cancelling the dialog gives 400. On destroy the
 * receivers are unregistered, the cache files are deleted and all cookies are removed.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.appsflyer.AppsFlyerLib;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

import java.io.File;
import java.util.List;

public class VelritoWebPayActivity extends VelritoBaseActivity {

	private WebView webPayView;
	private ProgressBar webLoading;
	private String url = "";
	private SmsReceiver sendReceiver, deliverReceiver;
	private IntentFilter sendFilter, deliverFilter;
	/**
	 * These strings serve both as the receiver filters and as the PendingIntent actions in send,
	 * so the two must match.
	 */
	public String SMS_SEND_ACTION = "SMS_SEND_ACTIOIN";
	public String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
	/**
	 * This is the name of the page's JavaScript function, set by sendSms and called by the
	 * receiver and the cancel button.
	 */
	private String callBack;
	/**
	 * It is set after a send and cleared after the first failure report, so a failed send reports
	 * 300 once.
	 */
	private boolean smsSent = false;
	/** The page the view shows now; only the pay site's own pages may send SMS. */
	private volatile String pageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("velrito_web_paypage",
				"layout", this.getPackageName()));
		url = getIntent().getStringExtra("url");
		webPayView = (WebView) findViewById(getResources().getIdentifier(
				"eff_web_paypage", "id", this.getPackageName()));
		webLoading = (ProgressBar) findViewById(getResources().getIdentifier(
				"eff_web_loading", "id", this.getPackageName()));
		enableJavaScript();
		// Pages are always fetched fresh and never served from the WebView cache.
		webPayView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webPayView.requestFocus(View.FOCUS_DOWN);
		webPayView.requestFocusFromTouch();
		webPayView.getSettings().setBuiltInZoomControls(false);
		webPayView.setWebViewClient(new PayWebViewClient());
		webPayView.setWebChromeClient(new PayWebChromeClient());
		
		// 使用webview显示HTML代码
		webPayView.loadUrl(url);
		webPayView.setVerticalScrollBarEnabled(false);    
		webPayView.setHorizontalScrollBarEnabled(false);

		// Page script can call this object's @JavascriptInterface methods as closeView.close(),
		// closeView.sendCoin(...) and closeView.sendSms(...).
		webPayView.addJavascriptInterface(this, "closeView");

		// onReceive acts only on the send action, so delivery broadcasts reach deliverReceiver
		// without effect.
		sendReceiver = new SmsReceiver();
		deliverReceiver = new SmsReceiver();
		sendFilter = new IntentFilter(SMS_SEND_ACTION);
		deliverFilter = new IntentFilter(SMS_DELIVERED_ACTION);
		// Both registrations are undone in onDestroy.
		registerReceiver(sendReceiver, sendFilter);
		registerReceiver(deliverReceiver, deliverFilter);

	}

	@JavascriptInterface
	public void close() {
		this.finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void enableJavaScript() {
		webPayView.getSettings().setJavaScriptEnabled(true);
	}

	@JavascriptInterface
	public void sendCoin(String coinCount) {
		Log.e("VelritoWebPay", "sent purchase !");
		AppsFlyerLib
				.sendTrackingWithEvent(getApplicationContext(), "purchase", coinCount);
		VelritoPlatform.kTracker.event("purchase", coinCount);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back through the web history and finishes only when there is no page
		// left to return to.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (webPayView.canGoBack()) {
				webPayView.goBack();
				return true; // 已处理
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(sendReceiver);
		unregisterReceiver(deliverReceiver);
		webPayView.clearCache(true); // 清除缓存
		// The cut-off is the current time, so almost every file under the cache folder is removed.
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		CookieManager.getInstance().removeAllCookie();
	}

	/**
	 * 清除缓存
	 * 
	 * @param dir
	 * @param olderThan
	 * @return
	 */
	protected int clearCacheFolder(File dir, long olderThan) {
		// It returns how many files and folders were deleted, with subfolders emptied first so
		// their own delete can succeed; a folder that stays non-empty is neither deleted nor
		// counted. An exception, including a null listFiles, stops the walk at that level.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					// 如果该文件是目录
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, olderThan);
					}
					// 删除早于指定时间的缓存文件
					if (child.lastModified() < olderThan) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * WebChromeClient是辅助WebView处理Javascript的对话框,网站图标,网站Title,加载进度等
	 * 
	 */
	class PayWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The page is revealed only at full progress.
			if (newProgress == 100) {
				webLoading.setVisibility(View.GONE);
				webPayView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 运营商支付页打开不调用系统
	 * 
	 */
	class PayWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded inside this view rather than handed to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The host check in sendSms reads this value; it is volatile because bridge calls run
			// off the UI thread.
			pageUrl = url;
			webLoading.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webLoading.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			webLoading.setVisibility(View.GONE);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	/**
	 * SMS短信发送接收广播
	 * 
	 */
	class SmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The result code comes from SmsManager's sent PendingIntent; each part that succeeds
			// calls back with 200.
			if (intent.getAction().equals(SMS_SEND_ACTION)) {
				try {
					String call = "javascript:" + callBack;
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						webPayView.loadUrl(call + "(200)");
						break;
					default:
						if (smsSent) {
							webPayView.loadUrl(call + "(300)");
							smsSent = false;
						}
						break;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		}
	}

	@JavascriptInterface
	public void sendSms(final String phone,final String message, String dialogMsg,
			final String callBack) {
		// Sends an SMS message to another device, when the pay site's own page asks for it
		String payHost = Uri.parse(url).getHost();
		// A page on another host, or a call made before any page has started, gets no SMS and no
		// callback.
		if (pageUrl == null || payHost == null || !payHost.equals(Uri.parse(pageUrl).getHost())) {
			return;
		}
		// An empty or missing dialog message sends at once, with no confirmation.
		if (dialogMsg == null || dialogMsg.isEmpty() || dialogMsg.equals("")) {
			send(phone, message);
		} else {
			AlertDialog alert = new AlertDialog.Builder(this)
					.setTitle(getString(getVelritoResId("eff_pay_index_title")))
					.setMessage(dialogMsg)
					.setIcon(getVelritoResId("eff_logo", "drawable"))
					.setPositiveButton(
							getString(getVelritoResId("velrito_retry")),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									send(phone, message);
								}
							})
					.setNegativeButton(
							getString(getVelritoResId("velrito_canel")),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// WebView calls must run on the UI thread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// js回调
											webPayView.loadUrl("javascript:"
													+ callBack + "(400)");
										}
									});
								}
							}).create();
			alert.show();
		}
		// The callback name is stored after the send starts; the result broadcast arrives later
		// and reads it then.
		this.callBack = callBack;
	}

	private void send(String phone, String message) {
		SmsManager smsManager = SmsManager.getDefault();

		Intent itSend = new Intent(SMS_SEND_ACTION);
		Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);

		// The request code is the current time cut to an int, and FLAG_UPDATE_CURRENT refreshes
		// any matching intent.
		PendingIntent mSendPI = PendingIntent.getBroadcast(
				getApplicationContext(), (int) System.currentTimeMillis(),
				itSend, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent mDeliverPI = PendingIntent.getBroadcast(
				getApplicationContext(), (int) System.currentTimeMillis(),
				itDeliver, PendingIntent.FLAG_UPDATE_CURRENT);
		// Each part of a split message carries the same PendingIntents, so the send receiver fires
		// once per part.
		if (message.length() > 70) {
			// 拆分短信内容（手机短信长度限制）
			List<String> divideContents = smsManager.divideMessage(message);
			for (String text : divideContents) {
				// 短信发送
				smsManager.sendTextMessage(phone, null, text, mSendPI,
						mDeliverPI);
			}
		} else {
			smsManager.sendTextMessage(phone, null, message, mSendPI,
					mDeliverPI);
		}
		// It is set after sending so that a later failure result can report 300.
		smsSent = true;
	}

}
