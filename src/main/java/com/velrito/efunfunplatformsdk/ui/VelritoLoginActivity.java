/*
 * Drives the SDK's login screen. It lays out account, guest and Facebook login controls sized as
 * fractions of the screen, checks the input, and hands each login to VelritoSDK with this activity
 * as the VelritoCallBackListener. Replies come back through onCallback, which turns the JSON reply
 * into a Message for mHandler on the main looper, where toasts, resumed logins or finish() happen.
 * When the platform has no server list yet, a login waits: requestServerList tags the pending
 * login kind on the shared VelritoServerListListenerImpl, and the handler starts that login when a
 * tagged message arrives. Navigation flags and isBack decide which leave code, if any, onDestroy
 * reports.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velrito.efunfunplatformsdk.lw.VelritoGoogleLoginActivity;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.internal.SessionTracker;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: VelritoLoginActivity 
 * @Description: efunfun快速登录(登录激活)界面 
 */
public class VelritoLoginActivity extends VelritoHeadActivity implements View.OnClickListener, VelritoCallBackListener{
	private String tag = getClass().getSimpleName();
	/**
	 * 服务器层
	 */
	private LinearLayout velritoLoginLayoutServer;
	private TextView velritoRecommendServer;
	private Button velritoMoreServer;

	/**
	 * Velrito 快速登录（游戏激活）第一层组建
	 */
	private LinearLayout velritoLoginLayoutFirst; 
	private LinearLayout registerLayout; //注册账户按钮
	private TextView velritoRegisterButton; //注册账户按钮
	private LinearLayout fbLayout; //Facebook登录按钮
	private ImageView registerIcon; //注册账户按钮
	private ImageView fbIcon; //Facebook登录按钮
	private Button moreAccount; //下拉列表按钮
	
	
	/**
	 * 登陆输入框部分
	 */
	private LinearLayout mLoginLayout;
	private LinearLayout mLoginInputLayout;
	private AutoCompleteTextView mLoginUserName;  //用户名
	private EditText mLoginPassword; //密码
	private Button velritoLoginButton;
	private Button velritoGuestButton;
	
	/**
	 * Velrito 快速登录（游戏激活）第三层组建
	 */
	
	private LinearLayout velritoLoginLayoutSecond;
	private LinearLayout velritoLoginLayoutThird;
	
	private TextView mFacebookLogin; //Facebook登录按钮
	
	private TextView velritoUpdatePassword; //修改密码
	private TextView velritoForgetPassword; //忘记密码

/****************  UI界面参数部分 *************/
	
	final float spaceBetween = 0.03f; //组件间隙
	
/*****************  数据存储与传递部分  **********************/
	
	private String longhistory; //存储用户名（历史记录）
	private String userName; //输入用户名
	private String password; //输入密码
	/**
	 * Read from the "logintype" intent extra. It decides in onCreate whether the server list is
	 * fetched, is forwarded to the register, password and Google screens, and picks the leave code
	 * in onDestroy.
	 */
	private String loginType;
	
	/**
	 * 选择服务器信息
	 */
	private VelritoServerInfo selectedServerInfo = null;
	
	/**
	 * 判断是否注册账号
	 */
	private boolean isForRegister = false;
	/**
	 * Together with isForRegister, these flags mark that the activity finished to open another
	 * screen, which keeps onDestroy from reporting that the user left.
	 */
	private boolean isPasswordUpdate = false;
	private boolean isPasswordForget = false;
	private boolean isGoogleLogin = false;
	
/*****************   常量部分  ***************************/
	
	private final String autoUserNameField = "userNameHistory";
	/**
	 * Name of the SharedPreferences file that holds the comma-separated user name history under
	 * autoUserNameField.
	 */
	private final String VELRITO_USER = "velrito_user";
	
/*****************   facebook部分 ***************************/
	
	private Request fbRequest;
	/**
	 * Forwards lifecycle events and activity results to the Facebook SDK. It is created in
	 * onCreate before any other Facebook call and is fed from each lifecycle override below.
	 */
	private UiLifecycleHelper uiHelper;
	private Session currentSession;
	private SessionTracker sessionTracker;
	/**
	 * Requested when loginFB opens a Facebook session for publishing.
	 */
	private List<String> fbPermissions = Arrays.asList("user_likes","user_status","publish_stream","read_friendlists","manage_notifications","publish_actions");
	
	/**
	 * Set to "guestlogin" or "fblogin" when that login starts; onKeyDown closes the Facebook
	 * session only for "fblogin".
	 */
	private String loginRequest;//登录使用类型
	/**
	 * Set only by a back key press while no loading dialog shows; onDestroy reports leaving only
	 * when it is true.
	 */
	private boolean isBack = false;
	
	/*****************   主线程处理   ************************/
	
	/**
	 * <pre>
	 * 此方法用于接收服务器返回消息，处理主线程
	 * </pre>
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Every message first dismisses the loading dialog. A message without a typeLogin, as
			// posted by onCallback (which never sets that key), matches none of the branches below
			// and reaches the final check: "OK" finishes the activity, and anything else is shown
			// as a toast, the history list is reloaded and the password is cleared.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			String messageString = msg.getData().getString("message");			
			if (messageString != null && !"".equals(messageString)) {
				int type = msg.getData().getInt("type");
				String typeLogin = msg.getData().getString("typeLogin");
				// An empty typeLogin matches the "" that onCreate passes to requestServerList.
				// Only the server-list type is handled here, and each of its three codes returns
				// early; any other code falls through to the final check.
				if ("".equals(typeLogin)) {
					switch (type) {
					
					// 获取服务器列表
					case VelritoConfig.VELRITO_SERVER_TYPE:
						if (messageString != null && messageString.equals("2000")) {
							// 成功
							VelritoLog.i(tag,"獲取成功！");
							initServer();
							return;
						} else if(messageString != null &&	messageString.equals("2001")){ 
							VelritoUtil.showToast(VelritoLoginActivity.this, getString(getVelritoResId("velrito_server_exception")));
							VelritoLog.e(tag,"獲取伺服器失敗！");
							return;
						}else if(messageString != null &&	messageString.equals("2002")){ 
							VelritoUtil.showToast(VelritoLoginActivity.this, getString(getVelritoResId("velrito_server_exception")));
							return;
						}
						break;
					}
				}else{
					// A non-empty typeLogin uses the same strings that the deferred logins pass to
					// requestServerList, so the login that waited for the server list starts now.
					// For example, a password login deferred with "eff" resumes with the userName
					// and password captured in velritoLogin.
					if ("eff".equals(typeLogin)) {
						requestVelritoLogin(userName, password);
						return;
					}
					if ("guest".equals(typeLogin)) {
						requestGuestLogin();
						return;
					}
					if ("fb".equals(typeLogin)) {
						loginFB();
						return;
					}
					if ("google".equals(typeLogin)) {
						startGoogleLogin();
						return;
					}
				}
				if(messageString!=null&&"OK".equals(messageString)){
					finish();
				}else{
					// messageString cannot be null here because the outer check already rejected
					// null and empty values.
					if(messageString.equals("2001")){
						VelritoUtil.showToast(VelritoLoginActivity.this, getString(getVelritoResId("velrito_server_exception")));
					}else{
						VelritoUtil.showToast(VelritoLoginActivity.this, messageString);
					}
					// Reloading the adapter picks up a name that requestVelritoLogin saved before
					// the failed attempt.
					initAutoComplete(autoUserNameField,mLoginUserName);
					mLoginPassword.setText("");
				}
			} else {
				VelritoUtil.showToast(VelritoLoginActivity.this, "messageString is null !");
			}
		}
	};
	/**
	 * Shared by UiLifecycleHelper and the SessionTracker created in loginFB, so a session state
	 * change from either reaches onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	
/****************  Activity 基础方法  **********************/
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// UiLifecycleHelper is built before the layout so it can restore Facebook session state
		// from savedInstanceState. init() must run before the server layout is hidden because it
		// assigns the view fields. A non-empty loginType other than "normallogin" shows the server
		// data the platform already has. Otherwise the server list is fetched with an empty
		// typeLogin, and only when the platform has no server info yet.
		super.onCreate(savedInstanceState);
		uiHelper = new UiLifecycleHelper(this, callback);
	    uiHelper.onCreate(savedInstanceState);
	    getHashKey(this.getPackageName());
	    VelritoPlatform.login_type_flag = false;
		setContentView(getResources().getIdentifier("velrito_login", "layout", getPackageName()));
		loginType = getIntent().getStringExtra("logintype");
		initHead(getString(getResources().getIdentifier("velrito_login_title", "string", getPackageName())));
		setViewLayoutParams(velritoBack, 0, 0);
		init();
		velritoLoginLayoutServer.setVisibility(View.GONE);
		if (loginType != null && !loginType.equals("")&& !loginType.equals("normallogin")) {
			initServer();
		}else{
			if (VelritoPlatform.getInstance().getServerInfo() == null) {
				requestServerList("");
			}
		}
	}
	
	/**
	 * Only an opened session with no earlier request starts work, so the repeated calls from
	 * UiLifecycleHelper, SessionTracker and onResume send at most one Graph "me" request per
	 * activity instance; the exception argument is not read. The Facebook user id becomes the user
	 * name of a partner login, and this activity is passed as its listener. A missing user, or an
	 * empty id, only shows a toast and dismisses the dialog.
	 */
	private void onSessionStateChange(Session session, SessionState state,Exception exception){
		if (state.isOpened()) { 
			if(fbRequest == null){
				if(!loadingDialog.isShowing()){
					loadingDialog.show();
					// Cleared here; onKeyDown sets it again when back cancels a shown dialog.
					VelritoPlatform.getInstance().setStopThread(false);
				}
				loginRequest = "fblogin";
				fbRequest = Request.newMeRequest(session,new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							if (user.getId() == null || user.getId().trim().equals("")) {
								VelritoLog.e(tag, "user.getId == null");
								VelritoSDK.showToast(VelritoLoginActivity.this, getString(getVelritoResId("velrito_userinfo_fail")));
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
							} else {
								VelritoTaskUser velritoTaskUser = new VelritoTaskUser();
								String gameCode = "AUTH";
								String signature = "GET/allGame/fblogin.do";
								String appkey = "publisher.example/allGame";
								String regFrom = "fb";
								velritoTaskUser.setGameCode(gameCode);
								velritoTaskUser.setAppkey(appkey);
								velritoTaskUser.setSignature(signature);
								velritoTaskUser.setUserName(user.getId());
								velritoTaskUser.setRegFrom(regFrom);
								// 展示进度条
								if (loadingDialog != null && !loadingDialog.isShowing()) {
									loadingDialog.show();
								}
								// 调用类库接口方法
								boolean flag = VelritoSDK.velritoPartnerLogin(VelritoLoginActivity.this, velritoTaskUser,VelritoLoginActivity.this);
								// A false return dismisses the dialog at once; otherwise it stays
								// until the handler or onCallback closes it.
								if (!flag) {
									dismissLoading();
								}
							}
						} else {
							VelritoUtil.showToast(VelritoLoginActivity.this, "facebook GraphUser is null.");
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					}
				});
				fbRequest.executeAsync();
				VelritoLog.e(tag, "facebook state.isClosed()...");
			}
		}
	}
	
	/**
	 * Looks up every view by resource name through getIdentifier in the host package. Each named
	 * id must exist in the app's resources, because a missing name yields id 0 and a null view. It
	 * wires click listeners to onClick, loads the name history into the auto-complete field, masks
	 * the password, and finishes by sizing the views.
	 */
	private void init(){
        velritoLoginLayoutServer = (LinearLayout) findViewById(getResources().getIdentifier(
                "velrito_login_layout_server", "id", getPackageName()));
        velritoRecommendServer = (TextView) findViewById(getResources().getIdentifier(
                "velrito_recommend_server", "id", getPackageName()));
        velritoMoreServer = (Button) findViewById(getResources().getIdentifier(
                "velrito_more_server", "id", getPackageName()));
        velritoMoreServer.setOnClickListener(this);
        velritoLoginLayoutFirst = (LinearLayout) findViewById(getResources().getIdentifier(
                "velrito_login_layout_first", "id", getPackageName()));
        velritoLoginLayoutSecond = (LinearLayout) findViewById(getResources().getIdentifier(
                "velrito_login_layout_second", "id", getPackageName()));
        velritoLoginLayoutThird = (LinearLayout) findViewById(getResources().getIdentifier(
                "velrito_login_layout_third", "id", getPackageName()));
        registerLayout = (LinearLayout) findViewById(getResources().getIdentifier(
                "velrito_register_layout", "id", getPackageName()));
        registerLayout.setOnClickListener(this);
        fbLayout = (LinearLayout) findViewById(getResources().getIdentifier("facebook_login_layout", "id", getPackageName()));
        fbLayout.setOnClickListener(this);
        moreAccount = (Button) findViewById(getResources().getIdentifier("moreAccount", "id", getPackageName()));
        moreAccount.setOnClickListener(this);
        mLoginLayout = (LinearLayout) findViewById(getResources().getIdentifier("velrito_login_root", "id", getPackageName()));
        mLoginInputLayout = (LinearLayout) findViewById(getResources().getIdentifier("velrito_login_input_layout", "id", getPackageName()));
        velritoLoginButton = (Button) findViewById(getResources().getIdentifier("velrito_login_button", "id", getPackageName()));
        velritoLoginButton.setOnClickListener(this);
        velritoRegisterButton = (TextView) findViewById(getResources().getIdentifier("velrito_register_button", "id", getPackageName()));
        registerIcon = (ImageView) findViewById(getResources().getIdentifier("velrito_register_image", "id", getPackageName()));
        fbIcon = (ImageView) findViewById(getResources().getIdentifier("velrito_fblogin_image", "id", getPackageName()));
        mLoginUserName = (AutoCompleteTextView) findViewById(getResources().getIdentifier("velrito_login_username", "id", getPackageName()));
        mLoginUserName.setOnClickListener(this);
        initAutoComplete(autoUserNameField,mLoginUserName);
        mLoginPassword = (EditText) findViewById(getResources().getIdentifier("velrito_login_password", "id", getPackageName()));
        // The typeface is set explicitly so the masked field uses the default font.
        mLoginPassword.setTypeface(Typeface.DEFAULT);
        mLoginPassword.setTransformationMethod(new PasswordTransformationMethod());
        velritoGuestButton = (Button) findViewById(getResources().getIdentifier("velrito_guest_button_login", "id", getPackageName()));
        velritoGuestButton.setOnClickListener(this);
        mFacebookLogin = (TextView) findViewById(getResources().getIdentifier("facebook_login_button", "id", getPackageName()));
        velritoUpdatePassword = (TextView) findViewById(getResources().getIdentifier("velrito_update_password", "id", getPackageName()));
        velritoForgetPassword = (TextView) findViewById(getResources().getIdentifier("velrito_forget_password", "id", getPackageName()));
        velritoUpdatePassword.setOnClickListener(this);
        velritoForgetPassword.setOnClickListener(this);
        velritoLoginLayoutServer.setVisibility(View.INVISIBLE);
        mLoginUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
            	// Both listeners return false, which leaves the keyboard's own handling in place;
            	// NEXT still moves focus once the password field is made focusable.
            	if(actionId == EditorInfo.IME_ACTION_NEXT){
            		mLoginPassword.setFocusable(true);
            	}
            	return false;
            }
        }); 
        
        mLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
            	// GO on the password keyboard runs the same checks and login as the login button.
            	if(actionId == EditorInfo.IME_ACTION_GO){
            		velritoLogin();
            	}
            	return false;
            }
        });
        setViewParamsSize();
	}
	
	/**
	 * Sizes views as fractions of the screen through helpers inherited from VelritoHeadActivity.
	 * The user name field instead gets integer sizes computed here: on a 1280x720 screen its width
	 * is (0.85-0.05)*1280 = 1024 and its height 720*0.125-1 = 89, while the password field
	 * receives the fractions 0.8 and 0.125. Link texts use screenWidth*spaceBetween as a pixel
	 * size, for example 1280*0.03 = 38.4 px.
	 */
	private void setViewParamsSize(){
		setViewLayoutParams(mLoginLayout, 1.0f, 1.0f);
		setViewLayoutWidth(mLoginInputLayout, 0.85f);
		setViewLayoutParams(mLoginUserName, (int)((0.85f-0.05f)*screenWidth), (int)(screenHeight*0.125f)-1);
		setViewLayoutParams(mLoginPassword, (0.85f-0.05f), 0.125f);
		mLoginUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX,editTextSize);
		mLoginPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX,editTextSize);
		setViewLayoutByWidth(moreAccount, 0.05f, 0.05f);
		setViewLayoutMargin(velritoLoginLayoutFirst, spaceBetween, MARGIN_TOP);
		setViewLayoutParams(velritoLoginButton, 0.41f, 0.125f);
		setViewLayoutParams(velritoGuestButton, 0.41f, 0.125f);
		setViewLayoutMargin(velritoGuestButton, spaceBetween, MARGIN_LEFT);
		setViewLayoutMargin(velritoLoginLayoutSecond, spaceBetween, MARGIN_TOP);
		setViewLayoutMargin(registerLayout, 0.075f, MARGIN_LEFT);
		setViewLayoutMargin(registerIcon, 0.01f, MARGIN_LEFT);
		setViewLayoutMargin(fbIcon, 0.01f, MARGIN_LEFT);
		setViewLayoutParams(registerLayout, 0.24f, 0.1f);
		setViewLayoutParams(velritoRegisterButton, 0.17f, 0.09f);
		setViewLayoutByWidth(registerIcon, 0.05f, 0.05f);
		setViewLayoutParams(fbLayout, 0.24f, 0.1f);
		setViewLayoutMargin(fbLayout, 0.02f, MARGIN_LEFT);
		setViewLayoutParams(mFacebookLogin, 0.17f, 0.1f);
		setViewLayoutByWidth(fbIcon, 0.05f, 0.05f);
		mFacebookLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth*spaceBetween);
		velritoRegisterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth*spaceBetween);
		setViewLayoutParams(velritoLoginLayoutThird, 0.85f, 0.085f);
		// setFlags replaces all of the paint's flags with the underline flag alone.
		velritoUpdatePassword.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG   );
		velritoUpdatePassword.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth*spaceBetween);
		velritoForgetPassword.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG   );
		velritoForgetPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth*spaceBetween);
		setViewLayoutMargin(velritoForgetPassword, 0.15f, MARGIN_LEFT);
	}
	
	/**
	 * <pre>
	 * 初始化服务器信息，包括实例化游戏服务器列表
	 * 和实例化选择游戏服务器
	 * </pre>
	 */
	private void initServer() {
		// Shows the platform's current server name when one exists; a null server info leaves the
		// label unchanged. Called from onCreate and from the handler after a successful
		// server-list fetch.
		if (VelritoPlatform.getInstance().getServerInfo() != null) {
			velritoRecommendServer.setText(VelritoPlatform.getInstance().getServerInfo().getName());
		}
		// 選擇伺服器
		setViewLayoutParams(velritoLoginLayoutServer, 0, 0);
	}
	
	/**
	 * Splits the stored comma-separated history into suggestions. An empty string is treated
	 * separately because "".split(",") yields one empty entry. A stored "joe,amy," gives two
	 * suggestions, since split drops the trailing empty string, and the completion hint then reads
	 * the prompt, 2 and the count suffix. A threshold of 1 starts suggestions after one typed
	 * character.
	 */
	private void initAutoComplete(String field,AutoCompleteTextView auto) {
		SharedPreferences sp = getSharedPreferences(VELRITO_USER, 0);
		longhistory = sp.getString(field, "");
		String[] hisArrays = longhistory.isEmpty() ? new String[0] : longhistory.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, hisArrays);
		auto.setAdapter(adapter);
		//至少输入1个字符时提示 
		auto.setThreshold(1);
		auto.setCompletionHint(getString(getVelritoResId("velrito_latest_prompt"))+hisArrays.length+getString(getVelritoResId("velrito_record_count")));
	}
	
	/** * 把指定AutoCompleteTextView中内容保存到sharedPreference中指定的字符段 * * @param field * 保存在sharedPreferences中的字段名 * @param auto * 要操作的AutoCompleteTextView */
	private void saveUserHistory(String field, AutoCompleteTextView auto) {
		// Reads the text from the field itself, not from the login parameters. Entries are stored
		// newest first, each followed by a comma, and a name already present is not added again.
		// With "bob,amy,", saving "amy" finds ",amy," in ",bob,amy," and writes nothing, while
		// saving "joe" writes "joe,bob,amy,".
		String text = auto.getText().toString();
		SharedPreferences sp = getSharedPreferences(VELRITO_USER, 0);
		String longhistory = sp.getString(field, "");
		String[] hisArrays = longhistory.split(",");
		if (!("," + longhistory).contains("," + text + ",")) {
			StringBuilder sb;
			// At ten or more entries the last entry is dropped: removing the trailing comma and
			// cutting after the last remaining comma keeps the earlier names, so ten stored names
			// become the newest nine with the new one in front. An empty history splits to one
			// entry and is simply prefixed.
			if (hisArrays.length >= 10) {
				sb = new StringBuilder(longhistory.substring(0, longhistory.substring(0,longhistory.length() -1).lastIndexOf(",") + 1));
			} else {
				sb = new StringBuilder(longhistory);
			}
			sb.insert(0, text + ",");
			// commit writes synchronously, so an initAutoComplete that follows a failed login
			// already sees the new name.
			sp.edit().putString(field, sb.toString()).commit();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Register, forget-password and password-update set their flag before finish() so
		// onDestroy does not report leaving. Guest and Facebook logins wait for the server list
		// when the platform has none, passing "guest" or "fb" so the handler starts them
		// afterwards.
		if (v == velritoLoginButton) {
			velritoLogin();
		}else if (v == registerLayout) {
			isForRegister = true;
			Intent intent = new Intent(VelritoLoginActivity.this,VelritoRegisterActivity.class);
			intent.putExtra("logintype", loginType);
			intent.putExtra("serverinfo", VelritoPlatform.getInstance().getServerInfo());
			startActivity(intent);
			finish();
		}else if(v == velritoGuestButton){
			loginRequest = "guestlogin";
			if(VelritoPlatform.getInstance().getServerInfos()==null){
				requestServerList("guest");
			}else{
				requestGuestLogin();
			}
		}else if(v == velritoForgetPassword){
			isPasswordForget = true;
			Intent intent = new Intent(VelritoLoginActivity.this,VelritoForgetPasswordActivity.class);
			intent.putExtra("logintype", loginType);
			startActivity(intent);
			finish();
		}else if(v == velritoUpdatePassword){
			isPasswordUpdate = true;
			Intent intent = new Intent(VelritoLoginActivity.this,VelritoPasswordUpdateActivity.class);
			intent.putExtra("logintype", loginType);
			startActivity(intent);
			finish();
		}else if(v == moreAccount){
			mLoginUserName.showDropDown();
		}else if (v == velritoMoreServer) {
			Intent intent = new Intent(this, VelritoServerListActivity.class);
			// The chosen server comes back in onActivityResult under this request code.
			startActivityForResult(intent, VelritoConstant.REQUEST_CODE);
		}else if (v == fbLayout) {
			if(VelritoPlatform.getInstance().getServerInfos()==null){
				requestServerList("fb");
			}else{
				loginFB();
			}
		}
	}
	
	private void startGoogleLogin(){
		// Reached only from the handler for typeLogin "google". The flag keeps onDestroy from
		// reporting leaving when finish() follows.
		isGoogleLogin = true;
		Intent intent = new Intent(this,VelritoGoogleLoginActivity.class);
		intent.putExtra("logintype", loginType);
		intent.putExtra("serverinfo", VelritoPlatform.getInstance().getServerInfo());
		startActivity(intent);
		finish();
	}
	
	/**
	 * Checks the input before any network work. "ab" fails the name check (fewer than 3
	 * characters), and "abc" with "12345" fails the password check (fewer than 6). The values are
	 * kept in userName and password so that a login deferred behind the server-list fetch can
	 * resume with them from the handler.
	 */
	private void velritoLogin() {
		userName = mLoginUserName.getText().toString();
		password = mLoginPassword.getText().toString();
		// 判断帐号名不能为空，且长度不能小于3
		if (isEmptyString(userName)|| userName.length() < 3) {
			VelritoUtil.showToast(VelritoLoginActivity.this,getString(getResources().getIdentifier("velrito_name_remind","string", getPackageName())));
		} 
		// 判断密码不能为空，且长度不能小于6
		else if (isEmptyString(password) || password.length() < 6) {
			VelritoUtil.showToast(VelritoLoginActivity.this,getString(getResources().getIdentifier("velrito_password_remind","string", getPackageName())));
		} else {
			// 判断网络状态是否开启，若未开启网络则提示
			if (!VelritoSDKUtil.checkNetworkState(VelritoLoginActivity.this)) {
				VelritoUtil.showToast(VelritoLoginActivity.this,getString(getResources().getIdentifier(
										"no_network", "string", getPackageName())));
			} else {
				// The dialog is shown and the stop flag cleared only when the dialog was not
				// already showing; onKeyDown sets that flag when back cancels the dialog.
				if(!loadingDialog.isShowing()){
					loadingDialog.show();
					VelritoPlatform.getInstance().setStopThread(false);
				}
				if(VelritoPlatform.getInstance().getServerInfos()==null){
					requestServerList("eff");
				}else{
					requestVelritoLogin(userName, password);
				}
			}
		}
	}
	
	/**
	 * <pre>
	 * efun玩登录
	 * 生成用户名密码校验的类
	 * 调用类库接口方法
	 * 
	 * </pre>
	 * @param userName
	 * @param password
	 */
	private void requestVelritoLogin(String userName,String password){
		// The name is saved to history before the request, so it is kept even if the login fails.
		// The reply arrives in onCallback; a false return from VelritoSDK.velritoLogin closes the
		// dialog at once.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		saveUserHistory(autoUserNameField,mLoginUserName);
		String gameCode = "AUTH";
		String signature = "GET/allGame/login.do";
		VelritoTaskUser user = new VelritoTaskUser(gameCode, userName, password,signature);
		boolean flag = VelritoSDK.velritoLogin(VelritoLoginActivity.this, user,VelritoLoginActivity.this);
		if (!flag && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * <pre>
	 * GUEST登录
	 * </pre>
	 */
	private void requestGuestLogin(){
		// 展示进度条
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		String gameCode = "AUTH";
		// The device's machine code from VelritoUtil is the only identity sent for a guest login,
		// with the same gameCode as the password login.
		String machineId = VelritoUtil.getMachineCode(this);
		VelritoTaskUser velritoTaskUser = new VelritoTaskUser(gameCode,machineId);
		// 调用类库接口方法
		boolean flag = VelritoSDK.velritoGuestLogin(VelritoLoginActivity.this, velritoTaskUser,VelritoLoginActivity.this);
		if (!flag && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void onResume() {
		// Forces landscape before super.onResume. A Facebook session that is already open or
		// closed when the screen resumes is passed to onSessionStateChange, since its state change
		// callback may not fire in that case; the Exception built here is not read there.
		if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    super.onResume();
	     // For scenarios where the main activity is launched and user
	     // session is not null, the session state change notification
	     // may not be triggered. Trigger it if it's open/closed.
	    Session session = Session.getActiveSession();
	    if (session != null &&
	           (session.isOpened() || session.isClosed()) ) {
	       onSessionStateChange(session, session.getState(), new Exception("VelritoLoginActivity onResume() error"));
	    }
	    uiHelper.onResume();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to UiLifecycleHelper first so the Facebook login dialog can complete. A
		// resultCode of 0 (RESULT_CANCELED) only logs. A server picked in
		// VelritoServerListActivity is stored and shown, but it is applied to the platform only
		// after a successful login in onCallback.
		super.onActivityResult(requestCode, resultCode, data);
	    uiHelper.onActivityResult(requestCode, resultCode, data);
	    if (resultCode == 0) {
			VelritoLog.i(tag, "cancel unknow reason!");
		} else if (requestCode == VelritoConstant.REQUEST_CODE) {
			if (data != null) {
				selectedServerInfo = data.getParcelableExtra("serverinfo");
				velritoRecommendServer.setText(selectedServerInfo.getName());
			} else {
				VelritoLog.i(tag, "data is null !");
			}
		} 
	}
	
	@Override
	public void onPause() {
		// Each lifecycle call is mirrored to UiLifecycleHelper so the Facebook session follows the
		// activity.
		super.onPause();
	    uiHelper.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Reports leaving to the platform's login listener when one is set. It sends code 100 when
		// getLoginFlag() is true. Otherwise it reports only after a back press that did not open
		// another screen: 111 for "normallogin" and 121 for "switchaccount". Any other loginType
		// reports nothing.
		super.onDestroy();
		uiHelper.onDestroy();
		dismissLoading();
		if(VelritoPlatform.getInstance().getVelritoLoginListener()!=null){
			if(VelritoPlatform.getInstance().getLoginFlag()){
				VelritoPlatform.getInstance().getVelritoLoginListener().onLeaveLoginPlatform(100);
			}else{
				if(!isForRegister&&!isPasswordForget&&!isPasswordUpdate&&!isGoogleLogin&&isBack){
					if("normallogin".equals(loginType)){
						VelritoPlatform.getInstance().getVelritoLoginListener().onLeaveLoginPlatform(111);
					}
					if("switchaccount".equals(loginType)){
						VelritoPlatform.getInstance().getVelritoLoginListener().onLeaveLoginPlatform(121);
					}
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the loading dialog shows cancels the wait: the dialog closes, the platform
		// stop flag is set and, for a Facebook login, the session is closed. Back with no dialog
		// sets isBack for onDestroy. Both paths still call super, so the default back handling
		// runs.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
			VelritoPlatform.getInstance().setStopThread(true);
			if("fblogin".equals(loginRequest)){
				VelritoPlatform.getInstance().closeSession();
			}
		}else{
			isBack = true;	
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * <pre>
	 * 请求服务器列表
	 * </pre>
	 * @param type
	 * eff:普通登录时，此时需要已输入用户名、密码
	 * guest:guest登录
	 * fb:facebook登录时，此时需要为正常登入
	 */
	private void requestServerList(String type){
		// Registers mHandler and the pending login kind on the singleton
		// VelritoServerListListenerImpl before asking the platform, so both are in place before
		// any reply can use them. The platform request is keyed by loginType, not by type. The
		// dialog stays up until the handler dismisses it.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		VelritoPlatform.getInstance().setStopThread(false);
		VelritoServerListListenerImpl.getInstance().setmHandler(mHandler);
		VelritoServerListListenerImpl.getInstance().setTypeLogin(type);
		VelritoPlatform.getInstance().requestServerList(loginType);
	}
	
	@Override
	public void onCallback(int type, String result) {
		// Runs as the SDK's callback and posts to mHandler, whose main looper does all UI updates
		// except the dialog dismissals made here. The "message" field of a JSON reply becomes the
		// bundle's message. A reply that is null, empty or not valid JSON gets the
		// velrito_fail_login string instead.
		String resultcode = "";
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putInt("type", type);
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonobject = new JSONObject(result);
				resultcode = jsonobject.getString("message");
				data.putString("message", resultcode);
			} catch (JSONException e) {
				VelritoLog.e(tag, "JSONException:" + e.getLocalizedMessage());
				resultcode = getString(getVelritoResId("velrito_fail_login"));
				data.putString("message", resultcode);
				dismissLoading();
			} 
		} else {
			dismissLoading();
			resultcode = getString(getVelritoResId("velrito_fail_login"));
			data.putString("message", resultcode);
		}
		
		msg.setData(data);
		
		switch (type) {
		case VelritoConfig.VELRITO_LOGIN_TYPE:
		case VelritoConfig.VELRITO_GUEST_LOGIN_TYPE:
		case VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE:
			// Login replies are parsed again as a VelritoResultUser; a reply that does not start
			// with "{" is posted with the message set above.
			if(!isEmptyString(result)&&result.startsWith("{")){
				VelritoResultUser rstUser = VelritoSDKUtil.parseJson(result);
				// On code "1000" or "10000" the session key and ck are stored, the login is saved
				// and tracking events are sent. break then leaves the switch without posting any
				// message to mHandler.
				if (rstUser.getCode() != null&& (rstUser.getCode().equals("1000")||rstUser.getCode().equals("10000"))) {
					// 当进行不同伺服器切换时，需要处理游戏登陆参数及退出SDK后还原功能 
					if (selectedServerInfo != null) {
						//激活成功
						VelritoLog.i(tag, "setServerInfo....");
						// A server chosen in VelritoServerListActivity is applied only now. Status
						// "1" instead shows velrito_server_maintain and stops with nothing saved.
						if("1".equals(selectedServerInfo.getStatus())){
							dismissLoading();
							Toast.makeText(this, getString(getVelritoResId("velrito_server_maintain")), Toast.LENGTH_LONG).show();
							return;
						}else{
							VelritoPlatform.getInstance().setServerInfo(selectedServerInfo);
						}
					} else if (VelritoPlatform.getInstance().getServerInfo() == null) {
						// With no chosen server and no current server, a server-type message with
						// "2001" replaces the data. Lacking a typeLogin, it reaches the handler's
						// final check, which shows the server error toast and clears the password.
						Bundle bundle = new Bundle();
						bundle.putString("message", "2001");
						bundle.putInt("type", VelritoConfig.VELRITO_SERVER_TYPE);
						msg.setData(bundle);
						if (mHandler != null) {
							mHandler.sendMessage(msg);
						}
						return;
					}
					VelritoPlatform.getInstance().setVelritoKey(rstUser.getKey());
					VelritoPlatform.getInstance().setVelritoCK(rstUser.getCk());
					VelritoPlatform.getInstance().saveLoginInfo(this, VelritoPlatform.getInstance().getVelritoUser(rstUser),false, loginType);
					AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "login", "");
					VelritoPlatform.kTracker.event("Login",rstUser.getUserid()+"");
					break;
				} else if (rstUser.getCode() != null&& rstUser.getCode().equals("1004")) {
					// The remaining codes map to resource strings. Partner logins, which this
					// screen starts only for Facebook, use a different string for 1004, 1005 and
					// 1006, and any unknown code gets velrito_fail_login.
					if(type == VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE){
						data.putString("message", getString(getVelritoResId("velrito_code_1008")));
					}else{
						data.putString("message", getString(getVelritoResId("velrito_login_1004")));
					}
				} else if (rstUser.getCode() != null&& rstUser.getCode().equals("1005")) {
					if(type == VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE){
						data.putString("message", getString(getVelritoResId("velrito_code_1009")));
					}else{
						data.putString("message", getString(getVelritoResId("velrito_login_1005")));
					}
				} else if (rstUser.getCode() != null&& rstUser.getCode().equals("1006")) {
					if(type == VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE){
						data.putString("message", getString(getVelritoResId("velrito_login_1007")));
					}else{
						data.putString("message", getString(getVelritoResId("velrito_login_1006")));
					}
				} else if (rstUser.getCode() != null&& rstUser.getCode().equals("1007")) {
					data.putString("message", getString(getVelritoResId("velrito_login_1007")));
				} else {
					data.putString("message", getString(getVelritoResId("velrito_fail_login")));
				}
				msg.setData(data);
				mHandler.sendMessage(msg);
			}else{
				mHandler.sendMessage(msg);
			}
			break;
		case VelritoConfig.VELRITO_SERVER_TYPE:
			// Server-type replies are posted with only the JSON message. Without a typeLogin they
			// skip the handler's server switch and reach its final check.
			mHandler.sendMessage(msg);
			break;
		}
	}
	
	/**
	 * 
	 * @Title: loginFB 
	 * @Description:  使用facebook登录 
	 */
	private void loginFB(){
		// One SessionTracker is kept per activity, and it shares the status callback. A missing or
		// closed session is replaced by a new one built with the app_id string resource and made
		// the active session. A session that is not open is opened for publishing with audience
		// EVERYONE, fbPermissions and single sign-on suppressed. The opened state then reaches
		// onSessionStateChange.
		if (sessionTracker == null) {
	        sessionTracker = new SessionTracker(this, callback, null, false);
	    }
	    // start with the last active session, but if none exists, create a new one
	    //获取当前session对象，如果当前session对象不存在或者已经关闭了，
	    //创建新的session对象但不马上开启。
	    currentSession = sessionTracker.getSession();
	    if (currentSession == null || currentSession.getState().isClosed()) {
	    	sessionTracker.setSession(null);
		    Session session = new Session.Builder(VelritoLoginActivity.this)
		    				.setApplicationId(getString(getResources().getIdentifier("app_id", "string", getPackageName()))).build();
	        Session.setActiveSession(session);
	        currentSession = session;
	    }
	    //判断当前的session是否已经open，如果没有，启动openForPublish并弹出授权界面。
	    if (!currentSession.isOpened()) {
	    	Session.OpenRequest openRequest = new Session.OpenRequest(this);
	    	if (openRequest != null) {
				openRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
				openRequest.setPermissions(fbPermissions);
				openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
				currentSession.openForPublish(openRequest);
			}
	    }
	}
}
