/*
 * Runs a two-stage flow: the user first logs in, and a successful login reveals a change-password
 * form with the account filled in and locked. A login response with code "1000" stores userid,
 * isLogin and the platform key, which the password request then uses. Both requests report through
 * onCallback, which packs type, code and message into a Bundle and posts it to mHandler. The
 * handler then switches forms or shows a toast. A successful password change, the header back
 * button and the back key all return to VelritoLoginActivity, passing the original logintype.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoResultUser;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoPasswordUpdateActivity extends VelritoHeadActivity
		implements View.OnClickListener, VelritoCallBackListener {

	/**
	 * 修改密码的输入布局
	 */
	private LinearLayout velritoUpdatepasswordLayout;
	/**
	 * 修改密码的登录布局
	 */
	private LinearLayout velritoUpdatepasswordLoginLayout;
	/**
	 * 修改密码登录界面的输入布局
	 */
	private LinearLayout velritoUpdatepasswordLoginInputLayout;
	/**
	 * 修改密码的输入布局
	 */
	private LinearLayout velritoUpdatepasswordInputLayout;

	/**
	 * 登录按钮
	 */
	private Button velritoLoginButton;
	/**
	 * 修改密码的确定按钮
	 */
	private Button confirmButton;

	/**
	 * 账号
	 */
	private EditText velritoAccount;
	/**
	 * 旧密码
	 */
	private EditText velritoBeforePassword;
	/**
	 * 新密码
	 */
	private EditText velritoNewPassword;
	/**
	 * 确定密码
	 */
	private EditText velritoConfirmPassword;

	/**
	 * 登录账号
	 */
	private EditText velritoLoginAccount;
	/**
	 * logintype
	 */
	private String loginType;

	/**
	 * 登录密码
	 */
	private EditText velritoLoginPassword;

	/**
	 * userId
	 */
	private long userid;
	/**
	 * 用户的账号
	 */
	private String userAccount;

	/**
	 * Log tag taken from the runtime class name, used when the password response cannot be parsed.
	 */
	private String tag = this.getClass().getSimpleName();

	/**
	 * Set true only by a successful login callback and never reset; the handler uses it to decide
	 * whether to switch to the password form.
	 */
	private boolean isLogin = false;
	/**
	 * Only the password-change branch puts a "1000" code into the bundle, so only that response
	 * can trigger the return to the login page.
	 */
	private final String UPDATE_PASSWORD_SUCCESS = "1000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout = getResources().getIdentifier("velrito_password_update",
				"layout", this.getPackageName());
		setContentView(layout);
		// Kept only to be passed back to the login screen in toLoginPage.
		loginType = getIntent().getStringExtra("logintype");
		int title = getResources().getIdentifier("velrito_updatepassword_title",
				"string", this.getPackageName());
		initHead(getString(title));
		// initActivity must run before the visibility calls below because it is what looks up the
		// two layouts.
		initActivity();
		velritoBack.setOnClickListener(this);
		// Starts on the login stage; INVISIBLE hides the password form but keeps its space in the
		// layout.
		velritoUpdatepasswordLayout.setVisibility(View.INVISIBLE);
		velritoUpdatepasswordLoginLayout.setVisibility(View.VISIBLE);
	}

	private void initActivity() {

		/**修改密码登录布局*/
		velritoUpdatepasswordLoginLayout = (LinearLayout) findViewById(getResources()
				.getIdentifier("velrito_updatepassword_login_layout", "id", this.getPackageName()));
		/**登录账号*/
		velritoLoginAccount = (EditText) findViewById(getResources()
				.getIdentifier("velrito_login_account", "id", this.getPackageName()));
		/**登录密码*/
		velritoLoginPassword = (EditText) findViewById(getResources()
				.getIdentifier("velrito_login_password", "id", this.getPackageName()));
		velritoLoginPassword.setTypeface(Typeface.DEFAULT);
		velritoLoginPassword.setTransformationMethod(new PasswordTransformationMethod());
		/**登录按钮*/
		velritoLoginButton = (Button) findViewById(getResources()
				.getIdentifier("velrito_login_button", "id", this.getPackageName()));
		velritoLoginButton.setOnClickListener(this);
		/**修改密码登录输入布局*/
		velritoUpdatepasswordLoginInputLayout = (LinearLayout) findViewById(getResources()
				.getIdentifier("velrito_updatepassword_login_input_layout", "id", this.getPackageName()));
		/**修改密码输入布局*/
		velritoUpdatepasswordInputLayout = (LinearLayout) findViewById(getResources()
				.getIdentifier("velrito_updatepassword_input_layout", "id", this.getPackageName()));
		
		// The IME "Go" action on the password field submits the login just as the button does;
		// returning false leaves the event unconsumed.
		velritoLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					velritoLogin();
				}
				return false;
			}
			
		});

		/**
		 * 修改密码输入布局
		 */
		velritoUpdatepasswordLayout = (LinearLayout) findViewById(getResources()
				.getIdentifier("velrito_updatepassword_layout", "id", this.getPackageName()));
		/**
		 * 确认按钮
		 */
		confirmButton = (Button) findViewById(getResources()
				.getIdentifier("velrito_confirm_button", "id", this.getPackageName()));
		confirmButton.setOnClickListener(this);
		/**
		 * 输入账号
		 */
		velritoAccount = (EditText) findViewById(getResources()
				.getIdentifier("velrito_account", "id", this.getPackageName()));
		/**
		 * 输入旧密码
		 */
		velritoBeforePassword = (EditText) findViewById(getResources()
				.getIdentifier("velrito_before_password", "id", this.getPackageName()));
		/**
		 * 输入新密码
		 */
		velritoNewPassword = (EditText) findViewById(getResources()
				.getIdentifier("velrito_new_password", "id", this.getPackageName()));
		/**
		 * 确定密码
		 */
		velritoConfirmPassword = (EditText) findViewById(getResources()
				.getIdentifier("velrito_confirm_password", "id", this.getPackageName()));
		
		// "Go" on the confirm field submits the password change the same way the confirm button
		// does.
		velritoConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					checkUpdatePassword();
				}
				return false;
			}
		});
		/**适配*/
		setViewLayoutParams(confirmButton, 0.5f, 0.15f);
		setViewLayoutMargin(confirmButton, 0.05f, MARGIN_TOP);
		
		// The containers take 85% of the width and each field takes 80%, leaving a 5% margin
		// inside each container.
		float width = 0.85f;
		velritoAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		velritoBeforePassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		velritoNewPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		velritoConfirmPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		
		setLayoutCenter(velritoUpdatepasswordInputLayout);
		setViewLayoutWidth(velritoUpdatepasswordLayout, width);
		
		setViewLayoutParams(velritoAccount, width - 0.05f, 0.125f);
		setViewLayoutParams(velritoBeforePassword, width - 0.05f, 0.125f);
		setViewLayoutParams(velritoNewPassword, width - 0.05f, 0.125f);
		setViewLayoutParams(velritoConfirmPassword, width - 0.05f, 0.125f);
		
		setLayoutCenter(velritoUpdatepasswordLoginInputLayout);
		setViewLayoutWidth(velritoUpdatepasswordLoginLayout, width);
		
		setViewLayoutParams(velritoLoginButton, 0.5f, 0.15f);
		setViewLayoutMargin(velritoLoginButton, 0.05f, MARGIN_TOP);

		// Button text is sized as 6% of the screen width, for example 64.8 px on a 1080 px wide
		// screen.
		velritoLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.06f * screenWidth);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.06f * screenWidth);
		velritoLoginAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		velritoLoginPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		
		setViewLayoutParams(velritoLoginAccount, width - 0.05f, 0.125f);
		setViewLayoutParams(velritoLoginPassword, width - 0.05f, 0.125f);
		
	}

	@Override
	public void onClick(View v) {
		// Confirm and login are exclusive checks; back is tested separately and returns to the
		// login page.
		if(v == confirmButton){
			checkUpdatePassword();
		}else if(v == velritoLoginButton){
			velritoLogin();
		}
		if(v == velritoBack){
			toLoginPage();
		}
	}

	/**
	 * 校验修改密码信息
	 */
	private void checkUpdatePassword() {
		// An empty errorMessage means the input passed, and the first failing check decides the
		// message. The order is: account at least 3 characters, old password present, new and
		// confirm both present, then equal, then longer than 5. For example, "abc", "old",
		// "12345", "12345" yields velrito_password_min_length.
		String errorMessage = "";
		String velritoName = velritoAccount.getText().toString();
		String velritoOldPassword = velritoBeforePassword.getText().toString();
		String velritoNewPrd = velritoNewPassword.getText().toString();
		String velritoConPrd = velritoConfirmPassword.getText().toString();

		if (!isEmptyString(velritoName) && velritoName.length() >= 3) {
			if (isEmptyString(velritoOldPassword)) {
				errorMessage = getString(getResources().getIdentifier(
						"velrito_old_password_null",
						"string", this.getPackageName()));
			} else if (!isEmptyString(velritoNewPrd)
					&& !isEmptyString(velritoConPrd)) {
				if (!velritoNewPrd.equals(velritoConPrd)) {
					errorMessage = getString(getResources().getIdentifier(
							"velrito_different_update_password",
							"string", this.getPackageName()));
				} else if (velritoNewPrd.length() <= 5) {
					errorMessage = getString(getResources().getIdentifier(
							"velrito_password_min_length", "string", this.getPackageName()));
				}
			} else {
				errorMessage = getString(getResources().getIdentifier(
						"velrito_new_password_null",
						"string", this.getPackageName()));
			}
		} else {
			errorMessage = getString(getResources().getIdentifier(
					"velrito_name_remind", "string", this.getPackageName()));
		}
		// 验证信息
		if (!"".equals(errorMessage)) {
			VelritoUtil.showToast(this, errorMessage);
		} else {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
				// The dialog is shown only if not already visible, so repeated presses don't stack
				// it.
				VelritoPlatform.getInstance().setStopThread(false);
			}
			String gameCode = "AUTH";
			String signature = "POST/allGame/changeAuthPassword.do";
			// userid and the platform key here are the values stored by the login callback; this
			// form is only made visible after that succeeds.
			VelritoTaskUser user = new VelritoTaskUser(userid, gameCode, velritoName,
					velritoOldPassword, signature, VelritoPlatform.getInstance().getVelritoKey());
			boolean status = VelritoSDK.velritoPasswordUpdate(this, user,
					this, velritoNewPrd);
			// A false status means the request was not started, so no callback will arrive to
			// dismiss the dialog and it is dismissed here.
			if (!status && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

	}

	/**
	 * 进行登录
	 */
	private void velritoLogin() {
		// 获得userName和password
		String userName = velritoLoginAccount.getText().toString();
		// Stored before validation; after a successful login the handler copies it into the locked
		// account field.
		userAccount = userName;
		String password = velritoLoginPassword.getText().toString();
		int id = 0;
		// Checks run in order: account at least 3 characters, password at least 6, then network.
		// The no-network branch shows its toast and reaches the end of the method without sending
		// anything.
		if (isEmptyString(userName) || userName.length() < 3) {
			id = getResources().getIdentifier("velrito_name_remind",
					"string", this.getPackageName());
			VelritoUtil.showToast(this, getString(id));
			return;
		} else if (isEmptyString(password) || password.length() < 6) {
			id = getResources().getIdentifier(
					"velrito_password_remind", "string", this.getPackageName());
			VelritoUtil.showToast(this, getString(id));
			return;
		} else if (!VelritoSDKUtil.checkNetworkState(this)) {
			id = getResources().getIdentifier("no_network", "string", this.getPackageName());
			VelritoUtil.showToast(this, getString(id));
		} else {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
				VelritoPlatform.getInstance().setStopThread(false);
			}

			String gameCode = "AUTH";
			String signature = "GET/allGame/login.do";
			// The login request is built without userid or key, which do not exist until this
			// login succeeds.
			VelritoTaskUser user = new VelritoTaskUser(gameCode, userName, password, signature);
			boolean status = VelritoSDK.velritoLogin(this, user, this);
			if (!status && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * 登录及修改密码的回调方法
	 */
	@Override
	public void onCallback(int type, String result) {
		Log.e("update", "type=" + type);
		// The dialog is closed here and again in the handler, so whichever runs first closes it.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Results go through mHandler, which was created with the activity on the main thread, so
		// the view changes happen there.
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putInt("type", type);
		switch (type) {
		case VelritoConfig.VELRITO_LOGIN_TYPE:
			VelritoResultUser user = VelritoSDKUtil.parseJson(result);
			// A null code falls into the failure branch, which stores velrito_fail_login and the
			// null code, so the handler only shows a toast.
			if (user.getCode() != null && user.getCode().equals("1000")) {
				userid = user.getUserid();
				isLogin = true;
				// The key saved in the platform singleton is read again when checkUpdatePassword
				// builds its request.
				VelritoPlatform.getInstance().setVelritoKey(user.getKey());
			} else {
				data.putString("message",
						getString(getVelritoResId("velrito_fail_login")));
				data.putString("code", user.getCode());
			}
			break;
		case VelritoConfig.VELRITO_PASSWORD_MODIFY_TYPE:
			try {
				JSONObject object = new JSONObject(result);
				// getString throws if "code" is missing; the catch then sets only the failure
				// message, so no navigation follows.
				String code = object.getString("code");
				data.putString("code", code);
				// Each response code maps to a fixed string resource, and the resource names don't
				// follow the code numbers (1005 uses velrito_login_1004), so check this table
				// before changing messages.
				if (code != null && code.equals("1000")) {
					data.putString("message",
							getString(getVelritoResId("velrito_login_1000")));
				} else if (code != null && code.equals("1004")) {
					data.putString("message",
							getString(getVelritoResId("velrito_code_1004")));
				} else if (code != null && code.equals("1005")) {
					data.putString("message",
							getString(getVelritoResId("velrito_login_1004")));
				} else if (code != null && code.equals("1006")) {
					data.putString("message",
							getString(getVelritoResId("velrito_login_1005")));
				} else if (code != null && code.equals("1007")) {
					data.putString("message",
							getString(getVelritoResId("velrito_code_1007")));
				} else {
					data.putString("message",
							getString(getVelritoResId("velrito_fail_psupdate")));
				}
			} catch (JSONException e) {
				VelritoLog.e(tag, "JSONException:" + result);
				data.putString("message",
						getString(getVelritoResId("velrito_fail_psupdate")));
			}
			break;
		}
		msg.setData(data);
		mHandler.sendMessage(msg);

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			String messageString = msg.getData().getString("message");
			String code = msg.getData().getString("code");
			int type = msg.getData().getInt("type");
			// A successful login switches forms without a toast. A failed login falls to the else
			// branch, where its message is shown and its non-"1000" code causes no navigation.
			if(type == VelritoConfig.VELRITO_LOGIN_TYPE && isLogin){
				//切换修改密码输入布局
				velritoUpdatepasswordLayout.setVisibility(View.VISIBLE);
				velritoUpdatepasswordLoginLayout.setVisibility(View.INVISIBLE);
				//设置并不可用
				velritoAccount.setText(userAccount);
				// The account field is made unfocusable so the change request uses the account
				// that just logged in.
				velritoAccount.setFocusable(false);
				velritoBeforePassword.setFocusable(true);
				velritoBeforePassword.requestFocus();
			}else{
				if(messageString != null && !"".equals(messageString)){
					VelritoUtil.showToast(VelritoPasswordUpdateActivity.this, messageString);
				}
				if(code != null && code.equals(UPDATE_PASSWORD_SUCCESS)){
					toLoginPage();
				}
			}
		}
	};
	
	private void toLoginPage() {
		// Clears the platform's login_type_flag, opens the login screen with the original
		// logintype and finishes this activity.
		VelritoPlatform.login_type_flag = false;
		Intent intent = new Intent();
		intent.setClass(VelritoPasswordUpdateActivity.this, VelritoLoginActivity.class);
		intent.putExtra("logintype", loginType);
		startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes any open dialog and returns to the login page before the default key
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			toLoginPage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
