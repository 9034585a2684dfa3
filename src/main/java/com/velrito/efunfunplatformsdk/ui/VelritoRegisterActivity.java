/*
 * Registration screen: it checks an email-style username and a confirmed password, then registers
 * through VelritoSDK, first fetching a server list if no server came in the intent. Results come
 * back through onCallback, which either saves the login directly or packs a message into a Bundle
 * for mHandler. mHandler also receives the server-list reply from VelritoServerListListenerImpl;
 * on "2000" it takes the platform's current server and runs register() again, which then goes on
 * to the register request. Back, by button or key, returns to the login screen, carrying the same
 * "logintype" extra it was started with.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.appsflyer.AppsFlyerLib;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoResultUser;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.listener.impl.VelritoServerListListenerImpl;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoRegisterActivity extends VelritoHeadActivity implements
		OnClickListener, VelritoCallBackListener {
	private LinearLayout velritoRegisterInput;
	private LinearLayout mRegisterRootLayout;
	private Button mRegisterButton;
	private EditText mRegisterUserName;
	private EditText mRegisterPassword;
	private EditText mRegisterPasswordConfirm;
	private String tag = getClass().getSimpleName();
	private final String SUCCESS_CODE = "1000";// 成功
	/**
	 * Read from the "logintype" extra; it is passed on to the server-list request, saveLoginInfo
	 * and the login screen.
	 */
	private String loginType;// 登录方式
	/**
	 * Null until a server is known; register() uses it to choose between fetching servers and
	 * sending the register request.
	 */
	private VelritoServerInfo selectedServerInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts, strings and ids are looked up by name at runtime, so a renamed resource makes
		// getIdentifier return 0 instead of failing at build time.
		setContentView(getResources().getIdentifier("velrito_register",
				"layout", getPackageName()));
		loginType = getIntent().getStringExtra("logintype");
		selectedServerInfo = getIntent().getParcelableExtra("serverinfo");
		String titleText = getString(getResources().getIdentifier(
				"velrito_register_title", "string", getPackageName()));
		initHead(titleText);
		init();
		// velritoBack comes from initHead, so this must run after initHead.
		velritoBack.setOnClickListener(this);
	}

	private void init() {
		velritoRegisterInput = (LinearLayout) findViewById(getResources()
				.getIdentifier("velrito_register_input", "id", getPackageName()));
		mRegisterRootLayout = (LinearLayout) findViewById(getResources()
				.getIdentifier("velrito_register_rootlayout", "id",
						getPackageName()));
		mRegisterButton = (Button) findViewById(getResources().getIdentifier(
				"velrito_register_request", "id", getPackageName()));
		mRegisterButton.setOnClickListener(this);
		mRegisterUserName = (EditText) findViewById(getResources()
				.getIdentifier("velrito_register_username", "id",
						getPackageName()));
		mRegisterPassword = (EditText) findViewById(getResources()
				.getIdentifier("velrito_regiser_password", "id",
						getPackageName()));
		mRegisterPasswordConfirm = (EditText) findViewById(getResources()
				.getIdentifier("velrito_comfirm_password", "id",
						getPackageName()));
		setViewParamsSize();
		// The keyboard's Go action on the last field submits like the button; returning false
		// leaves the default IME handling in place.
		mRegisterPasswordConfirm
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_GO) {
							register();
						}
						return false;
					}
				});
	}

	private void setViewParamsSize() {
		setLayoutCenter(mRegisterRootLayout);
		// Sizes are passed as ratios, for example 500.0f / 1000 = 0.5.
		setViewLayoutParams(mRegisterButton, 500.0f / 1000, 150.0f / 1000);
		mRegisterPasswordConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		mRegisterUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		mRegisterPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		setViewLayoutWidth(velritoRegisterInput, 850.0f / 1000);
		setViewLayoutParams(mRegisterPasswordConfirm, 800.0f / 1000,
				125.0f / 1000);
		setViewLayoutParams(mRegisterUserName, 800.0f / 1000, 125.0f / 1000);
		setViewLayoutParams(mRegisterPassword, 800.0f / 1000, 125.0f / 1000);
		setViewLayoutMargin(mRegisterButton, 50.0f / 1000, MARGIN_TOP);
		// Text size is in raw pixels scaled to width: a 1080 px wide screen gives 1080 * 0.06 =
		// 64.8 px.
		mRegisterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth
				* 0.06f);
	}

	@Override
	public void onClick(View v) {
		if (v == mRegisterButton) {
			register();
		}
		if (v == velritoBack) {
			toLoginPage();
		}
	}

	private void register() {
		String username = mRegisterUserName.getText().toString();
		String password = mRegisterPassword.getText().toString();
		String confirmPassword = mRegisterPasswordConfirm.getText().toString();
		if (!VelritoUtil.checkNetworkState(this)) {
			VelritoUtil
					.showToast(
							this,
							getString(getResources().getIdentifier("no_network",
									"string", getPackageName())));
			return;
		}
		/* 校验输入信息 */
		if (!VelritoUtil.validateEmail(username)) {
			VelritoUtil
					.showToast(
							this,
							getString(getResources().getIdentifier(
									"velrito_username_email_validate", "string",
									getPackageName())));
			return;
		}
		if (username.trim().length() < 6) {
			VelritoUtil
					.showToast(
							this,
							getString(getResources()
									.getIdentifier(
											"velrito_username_email_length_validate",
											"string", getPackageName())));
			return;
		}
		if (isEmptyString(password) || password.length() < 6) {
			VelritoUtil
					.showToast(
							this,
							getString(getResources().getIdentifier(
									"velrito_register_password_remind",
									"string", getPackageName())));
			return;
		}
		if (!password.equals(confirmPassword)) {
			VelritoUtil
					.showToast(
							this,
							getString(getResources().getIdentifier(
									"velrito_different_password", "string",
									getPackageName())));
			return;
		}

		// With no server yet, the inputs are left in the fields; once the server-list reply
		// arrives, mHandler calls register() again, and the inputs are read and checked afresh.
		if (selectedServerInfo == null) {
			requestServer();
		} else {
			requestRegister(username, password);
		}
	}

	private void requestRegister(String username, String password) {
		showLoadingDialog();
		String gameId = "AUTH";
		String method = "POST/allGame/registerAuth.do";
		VelritoTaskUser mVelritoTaskUser = new VelritoTaskUser(gameId,
				username, password, method);
		// The activity is the callback listener, so the reply arrives in onCallback. If the call
		// reports it did not execute, no reply is expected, and the loading dialog is closed here.
		boolean isExecuted = VelritoSDK.velritoRegister(this, mVelritoTaskUser,
				this);
		if (!isExecuted) {
			dismissLoading();
		}
	}

	@Override
	public void onCallback(int type, String result) {
		Log.e("lhr", "onCallback type:" + type);
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		// Only a reply that starts with "{" is parsed; an empty or non-JSON reply falls to the
		// generic failure message.
		if (!isEmptyString(result) && result.startsWith("{")) {
			VelritoResultUser rstUser = VelritoSDKUtil.parseJson(result);
			if (rstUser.getCode() != null && rstUser.getCode().equals("1000")) {
				if (selectedServerInfo != null) {
					VelritoPlatform.getInstance().setServerInfo(
							selectedServerInfo);
				}
				// On success, the chosen server is stored before the login is saved. The method
				// returns without posting to mHandler, so no toast is shown.
				VelritoPlatform.getInstance()
						.saveLoginInfo(
								this,
								VelritoPlatform.getInstance().getVelritoUser(
										rstUser), false, loginType);
				// 注册事件
				AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(),
						"registration", "");
				VelritoPlatform.kTracker.event("registration", rstUser.getUserid() + "");
				VelritoPlatform.getInstance().setVelritoKey(rstUser.getKey());
				return;
			} else if (rstUser.getCode() != null
					&& rstUser.getCode().equals("1003")) {
				data.putString("message",
						getString(getVelritoResId("velrito_code_1003")));
			} else if (rstUser.getCode() != null
					&& rstUser.getCode().equals("1004")) {
				data.putString("message",
						getString(getVelritoResId("velrito_code_1004")));
			} else if (rstUser.getCode() != null
					&& rstUser.getCode().equals("1005")) {
				data.putString("message",
						getString(getVelritoResId("velrito_code_1005")));
			} else {
				// "type" is set only here. The handler treats VELRITO_SERVER_TYPE as a server-list reply.
				data.putInt("type", type);
				try {
					JSONObject jsonResult = new JSONObject(result);
					data.putString("message",
							getString(getVelritoResId("velrito_fail_register")));
					data.putString("code", jsonResult.getString("code"));
				} catch (JSONException e) {
					VelritoLog.e(tag, "JSONException:"
							+ e.getLocalizedMessage());
					data.putString("message",
							getString(getVelritoResId("velrito_fail_register")));
				}
			}
		} else {
			data.putString("message",
					getString(getVelritoResId("velrito_fail_register")));
		}
		msg.setData(data);
		// Posting to a Handler bound to the main looper moves the dialog and toast work onto the
		// UI thread, whatever thread onCallback ran on.
		mHandler.sendMessage(msg);
	}

	private void showLoadingDialog() {
		// Guarding on isShowing avoids showing the same dialog twice when register() runs again
		// after the server-list reply.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Shared with the server-list listener. For a server-list reply, "message" carries a status ("2000" or
	 * "2001") rather than display text.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Every message first closes the loading dialog, whether it reports success, failure
			// or a server reply.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			String messageString = msg.getData().getString("message");
			if(messageString != null && !"".equals(messageString)){
				String codeString = msg.getData().getString("code");
				// A missing "type" key reads as 0 through Bundle.getInt.
				if (msg.getData().getInt("type") == VelritoConfig.VELRITO_SERVER_TYPE) {
					String typeLogin = msg.getData().getString("typeLogin");
					// "2000" goes on to register only when the reply was tagged "register";
					// otherwise the status text itself falls through to the toast below.
					if (messageString != null && messageString.equals("2000")) {
						if ("register".equals(typeLogin)) {
							selectedServerInfo = VelritoPlatform.getInstance()
									.getServerInfo();
							register();
							return;
						}
					} else if (messageString != null && messageString.equals("2001")) {
						VelritoUtil
								.showToast(
										VelritoRegisterActivity.this,
										getString(getVelritoResId("velrito_register_fail")));
						VelritoLog.e(tag, "獲取伺服器失敗！");
						return;
					}
				}
				if (messageString != null && !"".equals(messageString)) {
					VelritoUtil.showToast(VelritoRegisterActivity.this,
							messageString);
				}
			}else{
				VelritoUtil.showToast(VelritoRegisterActivity.this,
						"messageString is null !");
			}
		}
	};

	private void requestServer() {
		showLoadingDialog();
		// Clears the stop flag that the back key sets, so this fetch is not cancelled by an
		// earlier abort. The handler and the "register" tag must be set before the request starts,
		// so the reply reaches this screen.
		VelritoPlatform.getInstance().setStopThread(false);
		VelritoServerListListenerImpl.getInstance().setmHandler(mHandler);
		VelritoServerListListenerImpl.getInstance().setTypeLogin("register");
		VelritoPlatform.getInstance().requestServerList(loginType);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cancels an in-flight request by setting the platform stop flag, then leaves for the
			// login screen either way.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				VelritoPlatform.getInstance().setStopThread(true);
			}
			toLoginPage();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void toLoginPage() {
		// Clears the platform's login_type_flag before the login screen starts, then finishes this
		// screen so it is not left on the back stack.
		VelritoPlatform.login_type_flag = false;
		Intent intent = new Intent();
		intent.setClass(this, VelritoLoginActivity.class);
		intent.putExtra("logintype", loginType);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoading();
	}
}
