/*
 * Shows a share screen whose buttons are sized from the screen dimensions. Pressing share builds a
 * feed post and passes it to the inherited publishFeedDialog. When the callback reports
 * SHARE_SUCCESS, the ShareGift task signs a GET request to a URL taken from a string resource,
 * then shows a toast chosen by the response code. The user and server info read from the intent in
 * onCreate feed both the signature and the query. Pressing back finishes the activity.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrito.common.efunfunsdk.util.AndroidHttpAccess;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.lw.FacebookShareActivity;
import com.velrito.efunfunplatformsdk.lw.listener.VelritoShareCallback;
import com.velrito.common.efunfunsdk.util.MD5;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoNewFBshareActivity extends
		FacebookShareActivity implements
		View.OnClickListener {
	private ImageView bg;
	private ImageView share;
	private ImageView back;

	/**
	 * ac and tp are both sent as query parameters and concatenated into the signed string, so a
	 * change here alters both the request and its signature.
	 */
	private String ac = "duactivite1";
	private String tp = "du1";

	/**
	 * Read from the "serverinfo" and "userinfo" parcelable extras; ShareGift reads both directly,
	 * so the launching intent must supply them.
	 */
	private VelritoServerInfo serverInfo;
	private VelritoUser user;
	/**
	 * A single toast is kept so a new message replaces the text of the one on screen instead of
	 * queuing another.
	 */
	private Toast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every view id are looked up by name at runtime through getIdentifier
		// rather than compiled R constants.
		int layout = getResources().getIdentifier("velrito_newfb_share",
				"layout", getPackageName());
		setContentView(layout);
		getDataSource();
		bg = (ImageView) findViewById(getVelritoResId("eff_fb_sharebg", "id"));
		share = (ImageView) findViewById(getVelritoResId("eff_fb_sharebuttton",
				"id"));
		back = (ImageView) findViewById(getVelritoResId("eff_fb_backbuttton",
				"id"));
		setViewParam();
	}

	private void setViewParam() {
		// setShareParam runs afterwards and sets the share button's topMargin itself, so the final
		// top margin comes from there.
		setViewLayoutMargin(share, 0.6979f, MARGIN_TOP);

		setBackParam();
		setShareParam();
	}

	private void getDataSource() {
		Intent intent = getIntent();
		serverInfo = intent.getParcelableExtra("serverinfo");
		user = intent.getParcelableExtra("userinfo");
	}

	private void setShareParam() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(share.getLayoutParams());
		// Example with screenHeight 1080: topMargin 734, height 194, and width computed in float
		// as 1080*0.18*3 = 583.2, cast to 583, giving a 3:1 button whatever the screen width.
		params.topMargin = (int) (screenHeight * 0.68f);
		params.height = (int) (screenHeight * 0.18f);
		params.width = (int) (screenHeight * 0.18f * 3f);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		share.setLayoutParams(params);

		share.setOnClickListener(this);
	}

	private void setBackParam() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(back.getLayoutParams());
		// With a 1080 by 1920 screen: topMargin 1680 and rightMargin 200; width equals height, so
		// the back button is square.
		params.topMargin = (int) (screenHeight * 0.8755f);
		params.rightMargin = (int) (screenWidth * 0.1856f);
		params.height = (int) (screenHeight * 0.179f);
		params.width = (int) (screenHeight * 0.179f * 1f);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		back.setLayoutParams(params);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Two separate checks are used because the two ids differ, so at most one of them can
		// match.
		if (v.getId() == getVelritoResId("eff_fb_sharebuttton", "id")) {
			shareFb();
		}
		if (v.getId() == getVelritoResId("eff_fb_backbuttton", "id")) {
			finish();
		}
	}

	private void shareFb() {
		Bundle postParams = new Bundle();
		postParams.putString("name",
				getString(getVelritoResId("velrito_fb_message")));
		postParams.putString("caption", "Let's dancing");
		postParams.putString("description",
				getString(getVelritoResId("velrito_fb_discription")));
		postParams.putString("link",
				"https://www.facebook.com/example.page");
		postParams.putString("picture",
				"http://images.example/fb/mobiledu/114.png");
		// Only a result exactly equal to SHARE_SUCCESS triggers the gift request; any other result
		// only gets logged.
		super.publishFeedDialog(postParams, new VelritoShareCallback() {

			@Override
			public void callback(String shareRst) {
				VelritoLog.i("shareFb", "shareRst=" + shareRst);
				if (shareRst.equals(SHARE_SUCCESS)) {
					ShareGift sendGift = new ShareGift();
					// The loading indicator shown here is dismissed in onPostExecute once the
					// request returns.
					sendGift.execute("");
					showLoading();
				}
			}
		});
	}

	/**
	 * doInBackground runs on a worker thread and only performs the HTTP call; onPostExecute runs
	 * on the UI thread and shows the toast.
	 */
	private class ShareGift extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// One timestamp is used for both the signature and the ts parameter, so the server can
			// rebuild the same string.
			long ts = System.currentTimeMillis();
			String sn = "";
			try {
				String ps = new String(Base64.encode("".getBytes("utf-8"),
						Base64.NO_WRAP));
				// The signed string joins login id, "AUTH", server id, encoded ps, ac, tp and ts
				// with no separators. If hashing throws, sn stays empty and the request is still
				// sent.
				String temp = user.getLoginId() + "AUTH"
						+ serverInfo.getServerid() + ps + ac + tp + ts;
				sn = MD5.getMD5(temp);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every appended parameter starts with "&", so the resource URL is expected to already
			// contain a query string.
			String requestUrl = getString(getVelritoResId("velrito_newfb_shareurl"))
					+ "&uid="
					+ user.getLoginId()
					+ "&gc="
					+ "AUTH"
					+ "&sc="
					+ serverInfo.getServerid()
					+ "&ps=" + "" + "&tp=" + tp + "&ac=" + ac + "&ts=" + ts
					+ "&sn=" + sn;
			return AndroidHttpAccess.httpGet(requestUrl);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissLoading();
			// A null or blank body is treated as a failure before any JSON parsing.
			if (result == null || "".equals(result.trim())) {
				showToast(getString(getVelritoResId("velrito_text_fail")));
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Code "1000" shows velrito_send_suc and "1004" shows velrito_send_repeated. Any
				// other code, or a body that is not JSON, shows velrito_text_fail.
				if ("1000".equals(jsonObject.optString("code"))) {
					showToast(getString(getVelritoResId("velrito_send_suc")));
				} else if ("1004".equals(jsonObject.optString("code"))) {
					showToast(getString(getVelritoResId("velrito_send_repeated")));
				} else {
					showToast(getString(getVelritoResId("velrito_text_fail")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast(getString(getVelritoResId("velrito_text_fail")));
			}
		}

		/**
		 * Builds the same fields as a map, with sn hashed over login id, "AUTH", server id,
		 * encoded ps, tp, ac and ts in that order. Any exception while hashing discards the whole
		 * map and returns null.
		 */
		private Map<String, String> getBodyParams() {
			long ts = System.currentTimeMillis();
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", user.getLoginId());
			params.put("gc", "AUTH");
			params.put("sc", serverInfo.getServerid());
			params.put("ps", "");
			params.put("tp", tp);
			params.put("ac", ac);
			params.put("ts", ts + "");
			try {
				String ps = new String(Base64.encode("".getBytes("utf-8"),
						Base64.NO_WRAP));
				String sn = MD5.getMD5(user.getLoginId() + "AUTH"
						+ serverInfo.getServerid() + ps + tp + ac + ts);
				params.put("sn", sn);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.e("result", "UnsupportedEncodingException");
				params = null;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("result", "UnsupportedEncodingException");
				params = null;
			}
			return params;
		}
	}

	public void showToast(CharSequence s) {
		if (toast == null) {
			toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		} else {
			toast.setText(s);
		}

		toast.show();
	}

}
