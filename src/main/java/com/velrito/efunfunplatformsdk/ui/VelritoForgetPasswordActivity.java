/*
 * Lets a user ask for a password reset by email and then returns to the login screen. A tap on the
 * confirm button or the keyboard's Go action runs forgetConfirm, which checks the network and the
 * address, shows the loading dialog and hands the address to VelritoSDK with this activity as the
 * callback. onCallback turns the server code into a localized message and posts it to mHandler,
 * which shows the toast and, on the success code, calls toLoginPage. toLoginPage is also the exit
 * for the back button and the back key, and it carries the login type from the intent back to
 * VelritoLoginActivity.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoResultUser;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

public class VelritoForgetPasswordActivity extends VelritoHeadActivity implements OnClickListener,
		VelritoCallBackListener {

	private String tag = this.getClass().getSimpleName();
	private LinearLayout velritoForgetPasswordLayout, velritoForgetLayout;
	private TextView velritoForgetRemind;
	private Button confirmButton;
	private EditText velritoForgetEmail;
	private String loginType;// 用户登陆的方式
	/**
	 * Server code for a sent reset email; onCallback maps it to the success text, and mHandler
	 * leaves the screen on it.
	 */
	private final String FORGET_PASSWORD_SUCCESS = "9905";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("velrito_forgetpassword","layout", getPackageName()));
		// Kept only to pass back to the login screen in toLoginPage.
		loginType = this.getIntent().getStringExtra("logintype");
		initHead(getString(getResources().getIdentifier("velrito_forgetpassword_title", "string", this.getPackageName())));
		init();
		// velritoBack belongs to the header set up by initHead, so it is wired after initHead has
		// run.
		velritoBack.setOnClickListener(this);
	}

	private void init() {
		velritoForgetPasswordLayout = (LinearLayout) findViewById(getResources().getIdentifier("velrito_forgetpassword_layout", "id", getPackageName()));
		velritoForgetLayout = (LinearLayout) findViewById(getResources().getIdentifier("velrito_forget_layout", "id", getPackageName()));
		velritoForgetRemind = (TextView) findViewById(getResources().getIdentifier("velrito_forget_remind","id", getPackageName()));
		confirmButton = (Button) findViewById(getResources().getIdentifier("velrito_confirm_button", "id", getPackageName()));
		confirmButton.setOnClickListener(this);
		velritoForgetEmail = (EditText) findViewById(getResources().getIdentifier("velrito_forget_email","id", getPackageName()));

		setViewParamsSize();
		velritoForgetEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					forgetConfirm();
				}
				// Returning false lets the editor's default handling of the action still run after
				// the request starts.
				return false;
			}
		});
	}

	private void setViewParamsSize() {
		
		// Sizes are fractions of the screen passed to the base-class helpers; the email field is
		// 0.05 narrower than the reminder text, so both fit the 0.85-wide layout.
		setViewLayoutParams(confirmButton,0.5f,0.15f);
		velritoForgetRemind.setTextSize(TypedValue.COMPLEX_UNIT_PX,editTextSize);
		velritoForgetRemind.setTextColor(getResources().getColor(android.R.color.white));
		velritoForgetEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX,editTextSize);
		
		final float editTextWidth=0.85f;
		
		setLayoutCenter(velritoForgetLayout);
		setViewLayoutWidth(velritoForgetPasswordLayout,editTextWidth);
		setViewLayoutParams(velritoForgetRemind,editTextWidth,0.125f);
		setViewLayoutParams(velritoForgetEmail,editTextWidth-0.05f,0.125f);
		setViewLayoutMargin(confirmButton,0.05f,MARGIN_TOP);
		// With screenWidth 1280, the button text is 1280 * 0.06 = 76.8 px.
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth*0.06f);
	}

	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			forgetConfirm();
		}
		if (v == velritoBack) {
			toLoginPage();
		}

	}

	private void forgetConfirm() {
		String username = velritoForgetEmail.getText().toString();
		// Checks run in order, and the first failure shows its toast and returns: network, then
		// email format, then at least 6 characters after trimming, so a well-formed address
		// shorter than 6 characters fails only on length.
		if (!VelritoUtil.checkNetworkState(this)) {
			VelritoUtil.showToast(this,getString(getResources().getIdentifier("no_network", "string", this.getPackageName())));
			return;
		} else if (!VelritoUtil.validateEmail(username)) {
			VelritoUtil.showToast(this,getString(getResources().getIdentifier("velrito_username_email_validate", "string", this.getPackageName())));
			return;
		}else if (username.trim().length() < 6) {
			VelritoUtil.showToast(this,getString(getResources().getIdentifier("velrito_username_email_length_validate", "string", this.getPackageName())));
			return;
		}

		
		// The stop flag in VelritoPlatform is cleared only when this call opens the dialog; a
		// request started while the dialog is showing leaves the flag as it is.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
			VelritoPlatform.getInstance().setStopThread(false);
		}
		VelritoLog.i(tag, "velritoForgetPassword...."+username);
		VelritoTaskUser user = new VelritoTaskUser(username);
		VelritoSDK.velritoForgetPassword(this, user, this);
	}

	@Override
	public void onCallback(int type, String result) {
		VelritoLog.i(tag, "onCallback:" + result);
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// The result goes through mHandler, so the toast and the navigation run on the thread that
		// created the activity.
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putInt("type", type);
		VelritoResultUser rst=VelritoSDKUtil.parseJson(result);
		if(rst!=null){
			data.putString("code",rst.getCode());
			if (rst.getCode() != null && rst.getCode().equals(FORGET_PASSWORD_SUCCESS)) {
				result=getString(getVelritoResId("velrito_email_suc"));
			} else if (rst.getCode() != null && rst.getCode().equals("1006")) {
				result=getString(getVelritoResId("velrito_verify_fail"));
			} else if (rst.getCode() != null && rst.getCode().equals("1001")) {
				result=getString(getVelritoResId("velrito_email_err"));
			} else if (rst.getCode() != null && rst.getCode().equals("1005")) {
				result=getString(getVelritoResId("velrito_email_format"));
			}else if (rst.getCode() != null && rst.getCode().equals("1022")) {
				result=getString(getVelritoResId("velrito_email_notequals"));
			}else if (rst.getCode() != null && rst.getCode().equals("1020")) {
				result=getString(getVelritoResId("velrito_email_sendfail"));
			}else if (rst.getCode() != null && rst.getCode().equals("1021")) {
				result=getString(getVelritoResId("velrito_email_err"));
			}
		}
		data.putString("message",result);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		// A non-empty message is always shown, and only the success code leaves for the login
		// screen; other codes keep the user on this form.
		public void handleMessage(android.os.Message msg) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			String messageString = msg.getData().getString("message");
			String code = msg.getData().getString("code");
			if (messageString != null && !"".equals(messageString)) {
				VelritoUtil.showToast(VelritoForgetPasswordActivity.this,messageString);
			}
			if (code != null	&& code.equals(FORGET_PASSWORD_SUCCESS)) {
				toLoginPage();
			}
		}
	};

	private void toLoginPage() {
		// The platform login_type_flag is cleared before the login screen opens, and finish
		// removes this screen so back does not return to it.
		VelritoPlatform.login_type_flag=false;
		Intent intent = new Intent();
		intent.setClass(VelritoForgetPasswordActivity.this,VelritoLoginActivity.class);
		intent .putExtra("logintype", loginType);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key dismisses the dialog and opens the login screen, and the event still goes
		// on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			toLoginPage();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		// Landscape is requested on each resume only when another orientation is set, which avoids
		// a needless request.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

}
