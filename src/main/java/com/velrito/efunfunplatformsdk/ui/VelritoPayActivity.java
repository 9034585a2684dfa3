/*
 * Shows a recharge screen for a logged-in user and role. onCreate reads the server, user, role and
 * level from the launching intent, makes sure a cache folder exists, sizes the views as fractions
 * of the screen, then fetches UI settings in the background. The background task fills paySign,
 * percentSign, percentNum, bannerSign and bannerUri. onPostExecute then reads them to reveal the
 * web-pay button, its discount label and the banner, or closes the screen on failure. Clicks on
 * the two pay buttons hand the user, server and role to the platform singleton.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.common.efunfunsdk.util.AndroidHttpAccess;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;
import com.velrito.common.efunfunsdk.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoPayActivity extends VelritoBaseActivity implements
		View.OnClickListener {

	private TextView uid, name, dirText;

	private ImageView googlePay, dirPay, close, payAD;
	private VelritoTextView saleText;
	private VelritoServerInfo server;
	private VelritoUser user;
	private String roleName;
	private int level;
	/**
	 * These three flags and percentNum keep their defaults unless the server reply overrides them,
	 * so with no usable reply onPostExecute reveals nothing for them.
	 */
	private int paySign = 1;// 1,不显示网页充值或商城 ；0,显示
	private int percentSign = 1;// 1,不显示折扣;0,显示
	private int bannerSign = 1;// 1,不显示广告;0,显示
	private String percentNum = "sale";// 折扣
	private File cache;
	private Uri bannerUri;
	private ProgressBar adLoading;

	/**
	 * The query parameters are appended straight after the trailing "?" in doInBackground.
	 */
	private String url = "http://mpay.platform.example/inter/getUiControl.jsp?";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getVelritoResId("velrito_pay_layout", "layout"));
		// 获取intent
		Intent intent = getIntent();
		server = intent.getParcelableExtra("serverinfo");
		user = intent.getParcelableExtra("userinfo");
		roleName = intent.getStringExtra("role");
		// The level is 0 when the intent lacks it, and it is still sent to the server as the level
		// parameter.
		level = intent.getIntExtra("level", 0);
		// The folder is created before getPayInfo runs so that getImageURI has somewhere to write
		// the banner.
		cache = new File(Environment.getExternalStorageDirectory(), "cache");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		// initView must run first, because the task's onPreExecute touches adLoading, which
		// initView looks up.
		initView();
		getPayInfo();

	}

	public void initView() {
		// The uid and name text size is about 5.6% of the screen height; for example, a 720 px
		// screen height gives 40 px.
		float f = screenHeight * 0.055555556f;
		uid = (TextView) findViewById(getVelritoResId("eff_pay_uid", "id"));
		name = (TextView) findViewById(getVelritoResId("eff_pay_name", "id"));
		dirText = (TextView) findViewById(getVelritoResId("eff_pay_dir_text",
				"id"));
		dirPay = (ImageView) findViewById(getVelritoResId("eff_pay_dir", "id"));
		googlePay = (ImageView) findViewById(getVelritoResId("eff_pay_google",
				"id"));
		close = (ImageView) findViewById(getVelritoResId("eff_pay_close", "id"));
		payAD = (ImageView) findViewById(getVelritoResId("eff_pay_ad", "id"));
		saleText = (VelritoTextView) findViewById(getVelritoResId(
				"eff_pay_saletext", "id"));
		adLoading = (ProgressBar) findViewById(getVelritoResId(
				"eff_pay_ad_loading", "id"));
		// setInfo reads this.user, so the intent must have carried a user.
		setInfo();

		setViewLayoutParams(close, 0.0390625f, 0.06944445f);
		setViewLayoutParams(dirPay, 0.40625f, 0.16666667f);
		setViewLayoutParams(googlePay, 0.40625f, 0.16666667f);
		setViewLayoutParams(payAD, 0.8671875f, 0.26944444f);
		setViewLayoutParams(saleText, 0.0546875f, 0.097222224f);
		setViewLayoutParams(dirText, 0.1f, 0.08611111f);
		saleText.setY(screenHeight * 0.05f);
		uid.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
		dirText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				screenHeight * 0.06944445f);
		// Each copy keeps the width and height already set on the view, while the top and left
		// margins are placed as fractions of the height and width; for example, on a 1280 px wide
		// screen, close sits 1210 px from the left.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				close.getLayoutParams());
		params.topMargin = (int) (screenHeight * 0.013888889f);
		params.leftMargin = (int) (screenWidth * 0.9453125f);
		close.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(uid.getLayoutParams());
		params.topMargin = (int) (screenHeight * 0.125f);
		params.leftMargin = (int) (screenWidth * 0.0671875f);
		uid.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(name.getLayoutParams());
		// Unlike the other views, the name label also gets an explicit width of 80% of the screen.
		params.width = (int) (0.8 * screenWidth);
		params.topMargin = (int) (screenHeight * 0.20833333f);
		params.leftMargin = (int) (screenWidth * 0.0671875f);
		name.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(googlePay.getLayoutParams());
		params.topMargin = (int) (screenHeight * 0.3611111f);
		params.leftMargin = (int) (screenWidth * 0.0671875f);
		googlePay.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(dirPay.getLayoutParams());
		params.topMargin = (int) (screenHeight * 0.3611111f);
		params.leftMargin = (int) (screenWidth * 0.5234375f);
		dirPay.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(saleText.getLayoutParams());
		params.topMargin = (int) (screenHeight * 0.3611111f);
		params.leftMargin = (int) (screenWidth * 0.875f);
		saleText.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(payAD.getLayoutParams());
		params.topMargin = (int) (screenHeight * 0.60555553f);
		params.leftMargin = (int) (screenWidth * 0.0671875f);
		payAD.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(dirText.getLayoutParams());
		params.topMargin = (int) (screenHeight * 0.4097222f);
		params.leftMargin = (int) (screenWidth * 0.6953125f);
		dirText.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(adLoading.getLayoutParams());
		params.topMargin = (int) (screenHeight * 0.7083333f);
		params.leftMargin = (int) (screenWidth * 0.4734375f);
		adLoading.setLayoutParams(params);

		// Only these three views react to clicks; the banner does not.
		close.setOnClickListener(this);
		googlePay.setOnClickListener(this);
		dirPay.setOnClickListener(this);

	}

	private void setInfo() {
		final String uid = getResources().getString(
				getVelritoResId("velrito_pay_uid", "string"));
		final String name = getResources().getString(
				getVelritoResId("velrito_pay_name", "string"));
		// The string resource holds a format placeholder, filled here with the login id.
		String resUid = String.format(uid, this.user.getLoginId());
		String resName = String.format(name, roleName);
		this.uid.setText(resUid);
		this.name.setText(resName);
	}

	// 获取充值界面配置及广告信息
	public void getPayInfo() {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				adLoading.setVisibility(View.VISIBLE);

			}

			@Override
			protected void onPostExecute(Boolean result) {
				adLoading.setVisibility(View.GONE);
				// A false result covers an empty reply, a missing code, a code other than 9100, or
				// a JSON error.
				if (result) {
					// 显示网页充值
					if (paySign == 0) {
						// 判断是否设置折扣
						if (percentSign == 0) {
							// The discount look applies only when paySign is also 0, since
							// percentSign is read from the reply only in that case.
							dirPay.setBackgroundResource(VelritoPayActivity.this
									.getVelritoResId("eff_pay_dir_sale",
											"drawable"));
							saleText.setVisibility(View.VISIBLE);
							saleText.setText(percentNum);
						}
						dirPay.setVisibility(View.VISIBLE);
						dirText.setVisibility(View.VISIBLE);
					}

					if (bannerSign == 0) {
						// bannerUri stays null after a non-200 response or a rejected file path,
						// so the banner remains hidden even with bannerSign 0.
						if (bannerUri != null) {
							payAD.setImageURI(bannerUri);
							payAD.setVisibility(View.VISIBLE);
						}

					}

				} else {
					// On failure the user sees a toast and the screen closes, so no pay option is
					// offered.
					VelritoUtil.showToast(VelritoPayActivity.this, getString(getVelritoResId("eff_get_pay_fail")));
					VelritoPayActivity.this.finish();
				}

			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// server must be non-null here, or the task fails before any request is made.
				String geturl = url + "gamecode=" + "AUTH"
						+ "&level=" + level + "&servercode="
						+ server.getServerid();
				String result = AndroidHttpAccess.httpGet(geturl);
				try {
					if (result == null || "".equals(result)) {
						return false;
					}
					JSONObject data = new JSONObject(result);
					if (!data.has("code")) {
						return false;
					}
					int code = data.getInt("code");
					// Only code 9100 counts as success; any other code falls through to the final
					// return false.
					if (code == 9100) {
						// A reply without andPayJson throws a JSONException, which leads to false.
						JSONObject info = data.getJSONObject("andPayJson");
						if (info.has("paySign")) {
							paySign = info.getInt("paySign");
							// 如果支付支持充值
							if (paySign == 0 && info.has("percentSign")) {
									percentSign = info.getInt("percentSign");
									if (info.has("percentNum")) {
										percentNum = info.getString("percentNum");
									}

							}

						}
						
						if (info.has("bannerSign")) {
							bannerSign = info.getInt("bannerSign");// 1,不显示;
																	// 0,显示
							if (bannerSign == 0) {
								// A missing bannerUrl throws a JSONException here, so the whole
								// result becomes false even though the pay flags were already
								// read.
								String bannerUrl = info.getString("bannerUrl");
								bannerUri = getImageURI(bannerUrl, cache);
							}
						}
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					// the banner could not be had; the pay options read above stand
					e.printStackTrace();
					return true;
				}
				// Reached for a code other than 9100 or after a JSONException.
				return false;
			}
		}.execute();

	}

	public Uri getImageURI(String path, File cache) throws Exception {
		Uri uri = null;
		// The file name is the MD5 of the URL plus its text from the last dot, for example the
		// hash followed by ".png". A URL with no dot makes substring(-1) throw, which the caller
		// treats as success with no banner.
		String name = MD5.getMD5(path) + path.substring(path.lastIndexOf("."));

		File file = null;
		SharedPreferences sp = getSharedPreferences("ad", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// 进行删除: only the banner cached before, as the folder is shared with other apps
		String cached = sp.getString("adurl", "");
		// Only one banner is kept: a different previous name is deleted, while the same name is
		// left in place for reuse.
		if (!name.equals(cached) && !"".equals(cached)) {
			new File(cache, cached).delete();
		}
		file = new File(cache, name);
		// If the name resolves to any folder other than the cache folder itself, null is returned
		// and nothing is written.
		File parent = file.getCanonicalFile().getParentFile();
		if (parent == null
				|| !parent.getPath().equals(cache.getCanonicalPath())) {
			return uri;
		}
		// A file already on disk is reused without downloading, and the preference entry is left
		// as it is.
		if (file.exists()) {
			return Uri.fromFile(file);
		} else {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Any status other than 200 skips the download and returns null.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				byte buffer[] = new byte[1024];
				int len = 0;
				try {
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
				} catch (IOException e) {
					// a broken download leaves no file to be taken for the banner later
					file.delete();
					throw e;
				} finally {
					// Both streams are closed whether the copy finished or threw.
					is.close();
					fos.close();
				}
				// The name is recorded only after a complete copy; commit writes synchronously,
				// which is acceptable here because this runs on the background thread.
				edit.putString("adurl", name);
				edit.commit();
				uri = Uri.fromFile(file);
				return uri;

			}
		}
		return uri;
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in initView.
		if (v == close) {
			finish();
		} else if (v == googlePay) {//谷歌充值
			// The platform singleton receives this activity together with the user, server and
			// role taken from the intent.
			VelritoPlatform.getInstance().getGooglePlay(this, this.user,
					this.server, roleName);
		} else if (v == dirPay) { //网页充值
			 VelritoPlatform.getInstance().getWebPay(this,
			 this.user, this.server, roleName);

		}

	}
}
