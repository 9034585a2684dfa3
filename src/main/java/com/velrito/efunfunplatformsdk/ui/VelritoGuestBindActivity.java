/*
 * Lets a guest user bind their account to an email and password. onCreate reads the server, role,
 * user and type extras, builds the shared header, then finds and sizes the form. The bind button
 * or the Go key on the confirmation field runs velritoGuestBind, which checks the input and sends
 * the request with this activity as listener. onCallback parses the JSON reply, saves the bound
 * account on success, informs the platform's bind listener and posts the outcome to mHandler.
 * mHandler either finishes the screen, starting a payment first for "pay_bind", or shows the
 * message as a toast.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoResultUser;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

import org.json.JSONObject;

public class VelritoGuestBindActivity extends VelritoHeadActivity implements View.OnClickListener, VelritoCallBackListener{
	private String tag = this.getClass().getSimpleName();

	private EditText mGuestUserName;
	private EditText mGuestPassword;
	private EditText mGuestPasswordConfirm;
	private Button mGuestBindButton;
	private LinearLayout mGuestRootLayout;

	private VelritoUser userInfo;
	private VelritoServerInfo serverInfo;
	private String roleName;
	private String type;
	private int level;
		
	/**
	 * Response code for a successful bind; it is checked both when parsing the callback and again
	 * in mHandler to choose between finishing and showing a toast.
	 */
	private final String BIND_SUCCESS = "10000";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(getResources().getIdentifier("velrito_guessbind", "layout", getPackageName()));
		
		// serverInfo, roleName and level are only used to start a payment after a successful bind
		// when type is "pay_bind"; userInfo supplies the login id sent with the request.
		serverInfo = getIntent().getParcelableExtra("serverInfo");
		roleName = getIntent().getStringExtra("roleName");
		userInfo = getIntent().getParcelableExtra("userInfo");
		type = getIntent().getStringExtra("type");
		level = getIntent().getIntExtra("level", 0);
		// initHead runs before init because it sets editTextSize, which setViewParamsSize applies
		// to the three input fields.
		initHead(getString(getResources().getIdentifier("velrito_bind_title", "string", getPackageName())));
		init();
	}

	private void init() {
		mGuestRootLayout = (LinearLayout)findViewById(getResources().getIdentifier("velrito_guest_layout", "id", getPackageName()));
		mGuestBindButton = (Button)findViewById(getResources().getIdentifier("velrito_guest_bind_button", "id", getPackageName()));
		// Text size is 6 percent of screen width in pixels, so a 720 px wide screen gives 43.2 px.
		mGuestBindButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.06f);
		mGuestBindButton.setOnClickListener(this);
		
		mGuestUserName = (EditText)findViewById(getResources().getIdentifier("velrito_guest_username", "id", getPackageName()));
		mGuestPassword = (EditText)findViewById(getResources().getIdentifier("velrito_guest_password", "id", getPackageName()));
		mGuestPasswordConfirm = (EditText)findViewById(getResources().getIdentifier("velrito_guest_password_confirm", "id", getPackageName()));
		setViewParamsSize();
		
		/**
		 * 确认密码输入框按下前往键时发起绑定
		 */
		mGuestPasswordConfirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					velritoGuestBind();
				}
				return false;
			}
		});
	}
	
	private void setViewParamsSize(){
		mGuestUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		mGuestPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		mGuestPasswordConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
		
		setViewLayoutParams(mGuestBindButton, confirmWidth, confirmHeight);
		
		// Size fractions for the base class helpers: the form is 0.85 wide, and each field is 0.85
		// minus editLeftScale (0.05), that is 0.80, wide and 0.125 high.
		float w = 0.85f;
		float h = 0.125f;
		// Gives the form a top margin equal to the header's measured height so that it starts
		// below the header.
		setLayoutCenter(mGuestRootLayout);
		setViewLayoutWidth(mGuestRootLayout, w);
		setViewLayoutParams(mGuestUserName, w - editLeftScale, h);
		setViewLayoutParams(mGuestPassword, w - editLeftScale, h);
		setViewLayoutParams(mGuestPasswordConfirm, w - editLeftScale, h);
		setViewLayoutMargin(mGuestBindButton, editLeftScale, MARGIN_TOP);
	}
	
	/**
	 * Both dimensions scale by screenWidth, so height is a fraction of the width. For example, 0.125
	 * on a 720 px screen gives 90 px.
	 */
	protected void setBackgroundParams(View view, float width, float height){
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = (int) (screenWidth * height);
		params.width = (int) (screenWidth * width);
		view.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		if (v == mGuestBindButton) {
			velritoGuestBind();
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: network, email format of the
	 * user name, a password of at least 6 characters (so "abc12" fails), and a matching
	 * confirmation. Only when all of them pass is the request built and sent, with this activity
	 * as the callback.
	 */
	private void velritoGuestBind() {
		String username = mGuestUserName.getText().toString();
		String password = mGuestPassword.getText().toString();
		String passwordConfirm = mGuestPasswordConfirm.getText().toString();
		
		if (!VelritoUtil.checkNetworkState(this)) {
			VelritoUtil.showToast(
					this,
					getString(getResources().getIdentifier("no_network", "string", getPackageName())));
			return;
		} else if (!VelritoUtil.validateEmail(username)) {
			VelritoUtil.showToast(
					this,
					getString(getResources().getIdentifier("velrito_bind_account_remind", "string", getPackageName())));
			return;
		}  else if (isEmptyString(password) || password.length() < 6) {
			VelritoUtil.showToast(
					this,
					getString(getResources().getIdentifier("velrito_bind_password_remind", "string", getPackageName())));
			return;
		} else if (!password.equals(passwordConfirm)) {
			VelritoUtil.showToast(
					this,
					getString(getResources().getIdentifier("velrito_bind_password_different", "string", getPackageName())));
			return;
		} else if (!VelritoUtil.checkNetworkState(this)) {
			VelritoUtil.showToast(
					this,
					getString(getResources().getIdentifier("no_network", "string", getPackageName())));
			return;
		} else {
			
			// The dialog is shown only if it is not already up, and the platform stop flag is
			// cleared for the request; onKeyDown sets it back to true when the user closes the
			// dialog.
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
				VelritoPlatform.getInstance().setStopThread(false);
			}
			String gameCode = "AUTH";
			String machineId = VelritoUtil.getMachineCode(this);

			/**
			 * 游客绑定
			 */
			VelritoTaskUser user = new VelritoTaskUser(Long.parseLong(userInfo.getLoginId()), gameCode, username, password,
					"GET/allGame/login.do", machineId, VelritoPlatform.getInstance().getVelritoKey());
			boolean flag = VelritoSDK.velritoGuestBind(this, user, this);

			// 请求未发出时关闭加载框
			if (!flag) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key pressed while the loading dialog is up closes it and raises the stop flag before
		// normal key handling continues.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			VelritoPlatform.getInstance().setStopThread(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCallback(int type, String result) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (result != null) {
			Log.e("bind", result);
		}
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putInt("type", type);
		VelritoUser user = null;
		String rst = "";
		try {
			// An empty result posts a generic failure and returns at once, so the bind listener is
			// not told about it.
			if (isEmptyString(result)) {
				data.putString("message", this.getString(this.getVelritoResId("velrito_response_fail")));
				msg.setData(data);
				mHandler.sendMessage(msg);
				return;
			} else {
				JSONObject json = new JSONObject(result);
				data.putString("message", json.getString("message"));
				rst = json.getString("code");
				data.putString("code", rst);
			}

			// On success the parsed user is converted, given state 0, saved as the current login
			// and stored in userInfo, so a following payment uses the bound account.
			if (rst != null && rst.equals(BIND_SUCCESS)) {
				VelritoResultUser rstUser = VelritoSDKUtil.parseJson(result);
				rstUser.setState(0);
				user = VelritoPlatform.getInstance().getVelritoUser(rstUser);
				user.setState("0");
				VelritoPlatform.getInstance().saveLoginInfo(this, user, false, true, null);
				userInfo = user; // 将绑定之后的账户赋值给已有 的userInfo
			} 
			else if (rst != null && rst.equals("10003")) {
				data.putString("message", this.getString(this.getVelritoResId("velrito_code_1003")));
			} 
			else if (rst != null && rst.equals("10004")) {
				data.putString("message", this.getString(this.getVelritoResId("velrito_code_1004")));
			} 
			else if (rst != null && rst.equals("10005")) {
				data.putString("message", this.getString(this.getVelritoResId("velrito_code_1006")));
			} else {
				data.putString("message", this.getString(this.getVelritoResId("velrito_fail_bind")));
			}
		} catch (Exception e) {
			data.putString("message", this.getString(this.getVelritoResId("velrito_fail_bind")));
		}

		// The listener gets the raw code string and a user that is null unless the bind succeeded;
		// for example, a JSON error before the code is read gives it an empty code and null.
		if (VelritoPlatform.getInstance().getVelritoBindListener() != null) {
			VelritoPlatform.getInstance().getVelritoBindListener()
					.onBindResult(rst, user);
		}

		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs on that thread no matter which thread calls onCallback.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			String messageString = msg.getData().getString("message");
			String code = msg.getData().getString("code");

			if (code != null && code.equals(BIND_SUCCESS)) {
				// For a bind started from the payment flow, payment starts right away with the
				// updated userInfo before the activity closes.
				if(type != null && type.equals("pay_bind")){
					VelritoPlatform.getInstance().velritoPay(VelritoGuestBindActivity.this,
							userInfo, serverInfo, roleName, "00", level, null);
				}
				VelritoGuestBindActivity.this.finish();
			}  else {
				if(!isEmptyString(messageString)){
					VelritoUtil.showToast(
							VelritoGuestBindActivity.this,
							messageString);
				}
			}
		}
	};
}
