/*
 * Runs the Google Play sign-in screen. Once the player's identity arrives through getIdentity,
 * partnerLogin starts a partner login through VelritoSDK; if the platform has no server list yet,
 * it first requests one through the shared server-list listener. Results come back in onCallback,
 * which packs them into a Message for mHandler. The handler retries the login after a successful
 * server list, or shows an error and returns to VelritoLoginActivity. On success the key, ck and
 * chosen server are stored on VelritoPlatform and the login is saved, unless the user has already
 * backed out.
 */
package com.velrito.efunfunplatformsdk.lw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrito.common.efunfunsdk.google.ui.GoogleLoginActivity;
import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoResultUser;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoSDKUtil;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.listener.impl.VelritoServerListListenerImpl;
import com.velrito.efunfunplatformsdk.ui.VelritoLoadingDialog;
import com.velrito.efunfunplatformsdk.ui.VelritoLoginActivity;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: VelritoGoogleLoginActivity
 * @Description: 登录GOOGLEPLAY UI Activity
 */
public class VelritoGoogleLoginActivity extends GoogleLoginActivity implements VelritoCallBackListener {

	private final String tag = this.getClass().getSimpleName();
	protected Button velritoBack;
	private ImageView velritoLogo;
	private LinearLayout velritoLogoLayout;
	private TextView velritoLogoTitle;

	public int screenWidth;
	public int screenHeight;

	protected final int MARGIN_TOP = 1, MARGIN_BOTTOM = 2, MARGIN_LEFT = 3, MARGIN_RIGHT = 4;
	/**
	 * Server passed in by the launching intent under serverinfo; when present, it replaces the
	 * platform's current server after a successful login.
	 */
	private VelritoServerInfo selectedServerInfo = null;
	protected VelritoPlatform mVelritoPlatform = VelritoPlatform.getInstance();

	private VelritoLoadingDialog loadingDialog;
	private String loginType;
	/**
	 * Set when the user leaves through the back button or key; a login result that arrives
	 * afterwards is then not stored or saved.
	 */
	private boolean backFlag = false;
	private String identity;

	/**
	 * Every message first closes the loading dialog. For server-list messages, 2000 runs
	 * partnerLogin again, now that a list is stored; 2001, 2002 and 1009 show a toast; every code
	 * other than 2000 then returns to the login page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoading();
			String messageString = msg.getData().getString("message");
			if (messageString != null && !"".equals(messageString)) {
				// Messages whose type is not VELRITO_SERVER_TYPE do nothing here beyond closing
				// the dialog.
				int type = msg.getData().getInt("type");
				
				// 请求服务器列表
				if (type == VelritoConfig.VELRITO_SERVER_TYPE) {
					if (messageString != null && messageString.equals("2000")) {
						partnerLogin();
					} else {

						if (messageString != null && messageString.equals("2002")) {
							Toast.makeText(VelritoGoogleLoginActivity.this,
									getString(getVelritoResId("velrito_server_maintain")), Toast.LENGTH_LONG).show();
						}

						if (messageString != null && messageString.equals("2001")) {
							Toast.makeText(VelritoGoogleLoginActivity.this,
									getString(getVelritoResId("velrito_server_null")), Toast.LENGTH_LONG).show();
						}

						if (messageString != null && messageString.equals("1009")) {
							Toast.makeText(VelritoGoogleLoginActivity.this,
									getString(getVelritoResId("velrito_server_err")), Toast.LENGTH_LONG).show();
						}
						toLoginPage();
					}
				}

			} else {
				VelritoUtil.showToast(VelritoGoogleLoginActivity.this, "messageString is null !");
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginType = getIntent().getStringExtra("logintype");
		selectedServerInfo = getIntent().getParcelableExtra("serverinfo");
	}

	@Override
	public void onInit() {
		// The screen size is read first because the dialog and the header are both sized from it;
		// the dialog is also handed to the superclass.
		super.onInit();
		setWidthAndHeight();
		loadingDialog = new VelritoLoadingDialog(VelritoGoogleLoginActivity.this, getResources().getIdentifier(
				"loading_dialog", "style", this.getPackageName()), VelritoGoogleLoginActivity.this.screenHeight,
				VelritoGoogleLoginActivity.this.screenWidth);

		super.setProDialog(loadingDialog);
		loadingDialog.setCancelable(true);
		String logoTitle = getString(getResources().getIdentifier("velrito_google_login_title", "string",
				this.getPackageName()));
		initHead(logoTitle);
	}

	/**
	 * 
	 * @Description :获取手机屏幕的宽度和高度
	 */
	protected void setWidthAndHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * 
	 * @Description :设置View 的宽度和高度
	 * @param view
	 *            设置高度的View
	 * @param hScale
	 *            宽度自适应比例
	 * @param vScale
	 *            高度度自适应比例
	 */
	protected void setViewLayoutParams(View view, float hScale, float vScale) {
		// Scales are fractions of the stored screen size, truncated toward zero: with a 1080-pixel
		// height, a vScale of 0.5 gives 540. The view must already have layout params, or this
		// throws NullPointerException.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = (int) (screenHeight * vScale);
		lp.width = (int) (screenWidth * hScale);
		view.setLayoutParams(lp);
	}

	/**
	 * 
	 * @Description :设置View 的宽度和高度
	 * @param view
	 *            设置高度的View
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	protected void setViewLayoutParams(View view, int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
	}

	/**
	 * 
	 * @Description :设置View 的边距，并垂直居中
	 * @param view
	 *            设置边距的View
	 * @param scale
	 *            边距自适应比例
	 * @param direction
	 *            方向
	 */
	protected void setRelativeLayoutMargin(View view, float scale, int direction) {
		// The new params copy only width and height from the current ones, so earlier margins and
		// rules are dropped. Only the margin for the given direction is set, and an unknown
		// direction sets none. For example, MARGIN_LEFT with 0.02 on a 1920-pixel width gives a
		// 38-pixel left margin.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getLayoutParams());
		switch (direction) {
		case MARGIN_TOP:
			lp.topMargin = (int) (screenHeight * scale);
			break;
		case MARGIN_BOTTOM:
			lp.bottomMargin = (int) (screenHeight * scale);
			break;
		case MARGIN_LEFT:
			lp.leftMargin = (int) (screenWidth * scale);
			break;
		case MARGIN_RIGHT:
			lp.rightMargin = (int) (screenWidth * scale);
			break;
		}
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		view.setLayoutParams(lp);
	}

	/**
	 * 
	 * @Description : 初始化布局头部
	 * @param title
	 *            标题文字
	 */
	protected void initHead(String title) {
		// Views are looked up by resource name at run time, so a layout that lacks one of these
		// ids leaves that view null.
		velritoBack = (Button) this.findViewById(this.getResources()
				.getIdentifier("velrito_back", "id", this.getPackageName()));
		velritoLogo = (ImageView) this.findViewById(this.getResources().getIdentifier("velrito_logo", "id",
				this.getPackageName()));

		velritoLogoTitle = (TextView) this.findViewById(this.getResources().getIdentifier("velrito_logo_title", "id",
				this.getPackageName()));
		velritoLogoLayout = (LinearLayout) this.findViewById(this.getResources().getIdentifier("velrito_logo_layout",
				"id", this.getPackageName()));

		velritoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backFlag = true;
				toLoginPage();
			}
		});

		// 按 1280x720 设计尺寸等比缩放
		setViewLayoutParams(
				velritoBack,
				(int) (screenWidth * 110 * 1.3) / 1280,
				(int) (screenHeight * 56 * 1.3) / 720);
		// Uses the same scaling as the button: on a 1920x1080 screen the button comes out at 214
		// by 109 pixels and the logo at 218 by 111, because each product is cast to int before the
		// integer division.
		setViewLayoutParams(velritoLogo,
				(int) (screenWidth * 112 * 1.3) / 1280,
				(int) (screenHeight * 57 * 1.3) / 720);
		// Text sizes are raw pixels of 4% and, below, 5% of the screen width: 76.8 and 96 pixels
		// on a 1920-pixel width.
		velritoBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.04F);
		setRelativeLayoutMargin(velritoBack, 0.02F, MARGIN_LEFT);

		velritoLogoTitle.setText(title);
		velritoLogoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.05F);

	}

	/**
	 * Also exposed to page JavaScript. A null or blank identity shows an error toast and returns
	 * to the login page; any other identity starts the partner login.
	 */
	@Override
	@JavascriptInterface
	public void getIdentity(String result) {
		identity = result;
		if (isEmptyString(identity)) {
			VelritoSDK.showToast(
					VelritoGoogleLoginActivity.this,
					getString(getVelritoResId("velrito_userinfo_err")));
			 toLoginPage();
		} else {
			partnerLogin();
		}

	}

	private void toLoginPage() {
		VelritoPlatform.login_type_flag = false;
		Intent i = new Intent();
		i.setClass(VelritoGoogleLoginActivity.this, VelritoLoginActivity.class);
		i.putExtra("logintype", loginType);
		startActivity(i);
		VelritoGoogleLoginActivity.this.finish();
	}

	protected boolean isEmptyString(String str) {
		return str == null || "".equals(str.trim());
	}

	private void partnerLogin() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		VelritoTaskUser velritoTaskUser = new VelritoTaskUser();
		String gameCode = "AUTH";
		String signature = "GET/allGame/go.do";
		String appkey = "velrito.com/allGame";
		String regFrom = "go";
		velritoTaskUser.setGameCode(gameCode);
		velritoTaskUser.setAppkey(appkey);
		velritoTaskUser.setSignature(signature);
		velritoTaskUser.setUserName(identity);
		velritoTaskUser.setRegFrom(regFrom);

		// Without a stored server list, the login waits: the list is requested first, and when the
		// handler receives 2000, partnerLogin runs again and takes the else branch. A false return
		// from velritoPartnerLogin closes the dialog at once.
		if (mVelritoPlatform.getServerInfos() == null) {
			requestServerList();
		} else {
			boolean flag = VelritoSDK.velritoPartnerLogin(VelritoGoogleLoginActivity.this, velritoTaskUser, this);
			if (!flag)
				dismissLoading();
		}
	}

	private void requestServerList() {
		// The shared listener's handler and login type are replaced so that its reply reaches this
		// activity; the platform's stop flag is cleared before the request.
		mVelritoPlatform.setStopThread(false);
		VelritoServerListListenerImpl.getInstance().setmHandler(mHandler);
		VelritoServerListListenerImpl.getInstance().setTypeLogin(loginType);
		mVelritoPlatform.requestServerList(loginType);
	}

	@Override
	public void onCallback(int type, String result) {
		// The message field of a JSON result becomes the bundle's message. A non-JSON result, or
		// one without a message field, is passed through whole, and an empty result starts with an
		// empty message.
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				bundle.putString("message", jsonObject.getString("message"));
			} catch (JSONException e) {
				VelritoLog.e(tag, "JSONException:" + e.getLocalizedMessage());
				bundle.putString("message", result);
			}
		} else {
			dismissLoading();
			bundle.putString("message", "");
		}
		
		msg.setData(bundle);
		switch (type) {
		// 合作方登录
		case VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE:
			// Success requires a JSON object result with code 1000 or 10000; any other result
			// becomes 1009.
			if (!isEmptyString(result) && result.startsWith("{")) {
				VelritoResultUser rstUser = VelritoSDKUtil
						.parseJson(result);
				if (rstUser.getCode() != null && (rstUser.getCode().equals("1000") || rstUser.getCode().equals("10000"))) {
					if (selectedServerInfo != null) {
						VelritoLog.i(tag, "setServerInfo....");
						// A selected server with status 1, or no selected server and no current
						// one on the platform, aborts with 2002 or 2001 and returns to the login
						// page. Those breaks skip the send below, so these codes never reach the
						// handler.
						if("1".equals(selectedServerInfo.getStatus())){
							dismissLoading();
							bundle.putString("message", "2002");
							toLoginPage();
							break;
						}
					} else {
						if (mVelritoPlatform.getServerInfo() == null) {
							dismissLoading();
							bundle.putString("message", "2001");
							toLoginPage();
							break;
						}
					}

					// Once the user has backed out, nothing is stored or saved, but the message is
					// still sent below.
					if (!backFlag) {
						VelritoPlatform.getInstance().setVelritoKey(
								rstUser.getKey());
						VelritoPlatform.getInstance().setVelritoCK(
								rstUser.getCk());
						if (selectedServerInfo != null) {
							VelritoPlatform.getInstance().setServerInfo(
									selectedServerInfo);
						}
						VelritoPlatform.getInstance().saveLoginInfo(
								VelritoGoogleLoginActivity.this,
								mVelritoPlatform.getVelritoUser(rstUser),false ,loginType);
					}
				} else {
					dismissLoading();
					bundle.putString("message", "1009");
				}
			} else {
				dismissLoading();
				bundle.putString("message", "1009");
			}
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			break;
		// 请求服务器列表
		case VelritoConfig.VELRITO_SERVER_TYPE:
			mHandler.sendMessage(msg);
			break;

		default:
			break;
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoading();
	}

	/**
	 * The back key closes the dialog, sets backFlag and returns to the login page, and the default
	 * key handling still runs afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			backFlag = true;
			toLoginPage();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * getIdentifier returns 0 for an unknown name, and getString(0) then throws
	 * Resources.NotFoundException.
	 */
	protected int getVelritoResId(String name){
		return getResources().getIdentifier(name, "string", this.getPackageName());
	}
	
}
