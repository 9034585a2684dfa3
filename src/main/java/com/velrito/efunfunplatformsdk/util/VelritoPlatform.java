/*
 * Runs a game SDK's account flow from one shared instance: login, session check, server list,
 * account switch, guest binding, payment, sharing, customer service and version check.
 * velritoLogin either opens the login screen or, when a login flag is stored, reloads the stored
 * user, checks its session, requests the server list and then calls saveLoginInfo. saveLoginInfo
 * starts a background log task whose result reaches a main-looper handler, which calls
 * loginSuccess or loginLogFail. These steps share the instance's current user, server, listeners,
 * login flags and the static context. Each step passes control to the next through handlers set on
 * shared listener objects.
 */
package com.velrito.efunfunplatformsdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.common.efunfunsdk.util.VelritoResultUser;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;
import com.velrito.efunfunplatformsdk.dto.VelritoCSUser;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.dto.VelritoVersionInfo;
import com.velrito.efunfunplatformsdk.listener.VelritoAdFinishListener;
import com.velrito.efunfunplatformsdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformsdk.listener.VelritoCSListener;
import com.velrito.efunfunplatformsdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformsdk.listener.VelritoServerChangeListener;
import com.velrito.efunfunplatformsdk.listener.VelritoVersionListener;
import com.velrito.efunfunplatformsdk.listener.impl.VelritoCheckSessionListenerImpl;
import com.velrito.efunfunplatformsdk.listener.impl.VelritoServerListListenerImpl;
import com.velrito.efunfunplatformsdk.lw.FbShareLocalPhotoActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoAdActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoCSMainFragmentActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoGuestBindActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoLoginActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoNewFBshareActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoPasswordUpdateActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoPayActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoServerChangeActivity;
import com.velrito.efunfunplatformsdk.ui.VelritoWebPayActivity;
import com.efunfunpay.efunfunpaysdk.VelritoPayPlatform;
import com.facebook.Session;
import com.kochava.android.tracker.Feature;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that holds the current user, server, login flag and game callbacks. It
 * persists them in the "velrito" private SharedPreferences file.
 */
public class VelritoPlatform {

	private static final String TAG="VelritoPlatform";
	/**
	 * Created lazily by getInstance and reused afterwards; static entry points and handlers reach
	 * the shared state through it.
	 */
	private static VelritoPlatform mPlatform=null;
	/**
	 * Set to true in this class only by getUserAndServerInfo when a stored login is resumed, and
	 * back to false by toLogin and velritoSwitchAccount; requestServerList installs its result
	 * handler only while it is true.
	 */
	public static boolean login_type_flag=false;
	/**
	 * Context given to initVelritoPlatform; storage and session steps use it instead of the
	 * caller's context, and loginSuccess and loginLogFail compare the caller's context with it to
	 * decide whether to finish an activity.
	 */
	public static Context mContext=null;
	private VelritoUser user;
	private VelritoServerInfo serverInfo;
	private List<VelritoServerInfo> serverInfos;
	private VelritoBindListener velritoBindListener;
	private VelritoCSListener velritoCSListener;
	private VelritoCSUser velritoCSUser;
	private VelritoServerChangeListener velritoServerListener;
	private VelritoVersionListener velritoVersionListener;
	private VelritoAdFinishListener velritoAdFinishListener;
	private VelritoLoginListener velritoLoginListener;
	/**
	 * In-memory login flag. getLoginState refreshes it from storage, setLoginFlag and
	 * leavePlatform set it, and saveUserInfo writes its value at that moment to storage.
	 */
	private boolean islogin;
	/***********************************************************************/
	private final String VELRITO="velrito";
	/**
	 * Suffix of the per-user guest login counter key; the login id is put in front, so id "42"
	 * gives the key "42GUEST_LOGIN_TIMES".
	 */
	private final String GUEST_LOGIN_TIMES="GUEST_LOGIN_TIMES";
	private final String SERVER_ID="SERVER_ID";
	private final String SERVER_NAME="SERVER_NAME";
	private final String SERVER_ADDRESS="SERVER_ADDRESS";
	private final String SERVER_TYPE="SERVER_TYPE";
	private final String SERVER_PORT="SERVER_PORT";
	private final String SERVER_IS_WALLED="SERVER_IS_WALLED";
	private final String SERVER_VERS="SERVER_VERS";
	private final String SERVER_MD5="SERVER_MD5";
	private final String SERVER_STATUS="SERVER_STATUS";
	private final String SERVER_INFO="SERVER_INFO";
	private final String SERVER_GAME="SERVER_GAME";
	/**
	 * Keys for the stored user; saveUserInfo writes each of them except LOGIN_VALUE, which
	 * getUserInfo still reads with an empty default.
	 */
	private final String IS_LOGINED = "isLogined";
	private final String LOGIN_ID = "loginId";
	private final String LOGIN_STATE = "loginState";
	private final String LOGIN_TYPE = "loginType";
	private final String LOGIN_VALUE = "loginValue";
	private final String LOGIN_SESSIONID = "sessionid";
	private String velritoKey="";
	/**
	 * Copied into the user's value by saveLoginInfo before that user becomes current.
	 */
	private String velritoCK="";
	/**
	 * Context of the latest saveLoginInfo call that started a log task; the result handler acts on
	 * it, so a newer login attempt replaces the context that an earlier attempt's result will use.
	 */
	private Context currentContext;
	private VelritoPlatform(){
		// Handler on the main looper that takes the login log task's result: what 1000 means
		// success and any other code means failure, with the user, login type and free-login flag
		// read from the message bundle. Because it runs on the main looper, the follow-up activity
		// starts and listener calls happen on the UI thread whichever thread posted the result.
		handler=new Handler(Looper.getMainLooper()){
			
			public void handleMessage(android.os.Message msg) {
				if (msg!=null) {
					VelritoUser velritoUser=msg.getData().getParcelable("user");
					String loginType=msg.getData().getString("logintype");
					boolean isFreeLogin = msg.getData().getBoolean("isFreeLogin");
					if(msg.what==1000){
						loginSuccess(currentContext,velritoUser,isFreeLogin);
					}else {
						loginLogFail(currentContext,loginType);
					}
				}else {
					toLogin(currentContext);
				}
			};
		};
	}
	
	/********************************************************************/
	private Handler handler;
	/**
	 * When true, saveLoginInfo returns at once, so neither the log task nor the bind save runs.
	 */
	private boolean isStopThread=false;
	/**
	 * Activities registered through addActivity; exit finishes and forgets them.
	 */
	private List<Activity> mList = new LinkedList<Activity>();
	/**
	 * Type extra that velritoPay hands to the bind screen when it sends a guest to binding instead
	 * of payment.
	 */
	public static final String PAY_BIND = "pay_bind";
	public static Feature kTracker;
	
	/**
	 * This must run before any method that uses mContext, such as velritoLogin, checkSession,
	 * setLoginState and saveLoginDay.
	 */
	public static void initVelritoPlatform(Context context){
		mContext=context;
		VelritoPlatform.getInstance();
		// 启动广告
		VelritoAdUtil.getInstance().sendAdRequest(context);
		// Each call replaces kTracker with a new tracker built on the given context.
		kTracker = new Feature(context, "YOUR_KOCHAVA_APP_ID");
	}
	
	public static VelritoPlatform getInstance(){
		// The constructor only builds the main-looper result handler, so getting the instance does
		// not depend on initVelritoPlatform having run.
		if (mPlatform==null) {
			mPlatform=new VelritoPlatform();
		}
		return mPlatform;
	}
	/****************************************************************/
	 // add Activity 	
    public void addActivity(Activity activity){  
        mList.add(activity);  
    }   
  
    //关闭所有的activity 
    public void exit(){  
        // Null entries are skipped; if any finish throws, the exception is printed and the list is
        // not cleared.
        try{  
            for (Activity activity : mList) {  
                if (activity!= null)  
                    activity.finish();  
            }  
            mList.clear();
        }catch(Exception e){  
            e.printStackTrace();  
        }  
    }  
	/****************************************************************/
	/**
	 * 登陆
	 * @param context
	 * @param velritoLoginListener
	 */
	public void velritoLogin(Context context, VelritoLoginListener velritoLoginListener){
		// Stored first because loginSuccess and loginFail reach the game only through this
		// listener.
		this.setVelritoLoginListener(velritoLoginListener);
		
		// Loads the last saved server through mContext, or null when none was saved; saveLoginInfo
		// later reads this server's status.
		serverInfo = VelritoPlatform.getInstance().getLocalServerInfo(mContext);

		// getLoginState also copies the stored flag into islogin. A stored login resumes through
		// the session check and server list; otherwise the login screen opens.
		if (getLoginState(context)) {
			getUserAndServerInfo();

		}else {
			toLogin(context);
		}
	}
	public void toLogin(Context context){

		// Clearing the flag keeps requestServerList from installing its result handler until a
		// stored login is resumed again.
		VelritoPlatform.login_type_flag=false;
		Intent intent=new Intent();
		intent.setClass(context, VelritoLoginActivity.class);
		intent.putExtra("logintype", "normallogin");
		context.startActivity(intent);
	}

	/*****************************************************************/
	/**
	 * 游客绑定
	 * @param context
	 * @param velritoBindListener
	 * @param serverinfo
	 * @param roleName
	 * @param user
	 */
	public void velritoBind(Context context, VelritoBindListener velritoBindListener, VelritoServerInfo serverinfo, String roleName,VelritoUser user){
		// Only guests (state "1") get the bind screen, and only then is the bind listener
		// replaced; other users see a toast and nothing opens.
		if (isGuest()) {
			this.velritoBindListener=velritoBindListener;
			Intent intent=new Intent();
			intent.setClass(context, VelritoGuestBindActivity.class);
			intent.putExtra("serverInfo", serverinfo);
			intent.putExtra("roleName", roleName);
			intent.putExtra("userInfo", user);
			context.startActivity(intent);
		}else {
			Toast.makeText(context,context.getString(context.getResources().getIdentifier("velrito_no_guest","string", context.getPackageName())), Toast.LENGTH_LONG).show();
		}
	}
	/*****************************************************************/
	/**
	 * 充值绑定
	 * @param type
	 * @param level
	 */
	private void velritoBind(Context context, VelritoBindListener velritoBindListener, VelritoServerInfo serverinfo, String roleName,VelritoUser user, String type, int level){
		// This is the same as the public overload but also passes type and level. velritoPay uses
		// it with PAY_BIND.
		if (isGuest()) {
			this.velritoBindListener=velritoBindListener;
			Intent intent=new Intent();
			intent.setClass(context, VelritoGuestBindActivity.class);
			intent.putExtra("serverInfo", serverinfo);
			intent.putExtra("roleName", roleName);
			intent.putExtra("userInfo", user);
			intent.putExtra("type", type);
			intent.putExtra("level", level);
			context.startActivity(intent);
		}else {
			Toast.makeText(context,context.getString(context.getResources().getIdentifier("velrito_no_guest","string", context.getPackageName())), Toast.LENGTH_LONG).show();
		}
	}
	/*****************************************************************/
	/**
	 * 分享
	 * @param context
	 */
	public void velritoShare(Context context,VelritoUser userInfo,VelritoServerInfo serverinfo){
		// A null user shows a toast and opens nothing; serverinfo is passed on even when it is
		// null.
		if (userInfo==null) {
			Toast.makeText(context,context.getString(context.getResources().getIdentifier("velrito_user_null","string", context.getPackageName())), Toast.LENGTH_LONG).show();
		}else {
			Intent intent= new Intent(context, VelritoNewFBshareActivity.class);
			intent.putExtra("userinfo", userInfo);
			intent.putExtra("serverinfo", serverinfo);
			context.startActivity(intent);
		}
	}
	
/*****************************************************************/
	/**
	 * 密码修改
	 * @param context
	 */
	public void velritoPasswordUpdate(Context context){
		// Checks only the in-memory flag, so when it is false nothing opens and nothing is
		// reported.
		if (islogin) {
			Intent intent = new Intent();
			intent.setClass(context, VelritoPasswordUpdateActivity.class);
			intent.putExtra("logintype", "normallogin");
			context.startActivity(intent);
		}
	}
	
/*****************************************************************************/
	
	/**
	 * 请求服务器列表
	 */
	public void requestServerList(final String loginType){
		
		String gameCode = "AUTH";
		String signature = "GET/allGame/listserver.do";
		VelritoTaskUser velritoTaskUser= new VelritoTaskUser();
		velritoTaskUser.setGameCode(gameCode);
		velritoTaskUser.setSignature(signature);
		VelritoServerListListenerImpl serverListener=VelritoServerListListenerImpl.getInstance();
		// The result handler is replaced only while a stored login is resumed; otherwise the
		// listener keeps whatever handler it already holds. new Handler() binds to the calling
		// thread's looper, so this branch needs a thread with a looper, as checkSession's
		// main-looper handler provides.
		if (VelritoPlatform.login_type_flag) {
			serverListener.setmHandler(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					String res = msg.getData().getString("message");
					// Only message "2000" goes on to saveLoginInfo, with the user re-read from
					// storage and marked as not a free login; any other message goes to
					// loginLogFail with the same login type.
					if ("2000".equals(res)) {
						VelritoPlatform.this.saveLoginInfo(mContext, getUserInfo(mContext), false, loginType);
					} else {
						loginLogFail(mContext,loginType);
					}
				}
			});
		}
		//初始化sdk服务器信息
		VelritoSDK.velritoServerList(mContext, velritoTaskUser, VelritoServerListListenerImpl.getInstance());
	}
	/*********************************************************************************/
	/**
	 * 获取用户信息
	 */
	private void getUserAndServerInfo(){
		
		// Marks the login as resumed so requestServerList, reached after the session check,
		// installs its result handler.
		VelritoPlatform.login_type_flag=true;
		/**
		 * 走服务器列表
		 * 列表中有服务器详细信息
		 */
		VelritoPlatform.getInstance().setUser(VelritoPlatform.getInstance().getUserInfo(mContext));
		checkSession();
	}
/*********************************************************************************/
	/**
	 * 检查session
	 */
	private void checkSession(){

		String signature = "GET/allGame.do/checkSession";
		if (VelritoPlatform.getInstance()==null||VelritoPlatform.getInstance().getUser()==null) {
			Toast.makeText(mContext,mContext.getString(mContext.getResources().getIdentifier("velrito_login_again","string", mContext.getPackageName())), Toast.LENGTH_LONG).show();
		}
		// A login id that is null or empty, which is what getUserInfo returns when nothing was
		// stored, goes to the login screen without any request.
		if (VelritoPlatform.getInstance().getUser().getLoginId()==null||"".equals(VelritoPlatform.getInstance().getUser().getLoginId()) ) {
			VelritoPlatform.getInstance().toLogin(mContext);
		}else {
			// This throws NumberFormatException before any request is sent if the id is not a
			// decimal long, the type the request takes.
			VelritoTaskUser user= new VelritoTaskUser(Long.valueOf(VelritoPlatform.getInstance().getUser().getLoginId()), "AUTH", VelritoPlatform.getInstance().getUser().getSessionid(), signature);
			
			// The handler is set on the shared check-session listener before the request is sent,
			// and it runs on the main looper.
			VelritoCheckSessionListenerImpl.getInstance().setmHandler(new Handler(Looper.getMainLooper()){
			
				@Override
				public void handleMessage(Message msg) {
					String code = msg.getData().getString("code");
					// Only a session-check reply with code "1000" continues to the server list. Any
					// other type or code sends the user back to the login screen.
					if (msg.getData().getInt("type")==VelritoConfig.VELRITO_CHECK_SESSION_TYPE) {
						if (code!=null&&code.equals("1000")) {
							requestServerList("normallogin");
						}else {

							VelritoPlatform.this.toLogin(mContext);
						}
					}
					else {
						VelritoPlatform.this.toLogin(mContext);
					}
				}
			});
			// A false return from the request call sends the user to the login screen right away.
			boolean flag = VelritoSDK.velritoCheckSession(mContext, user, VelritoCheckSessionListenerImpl.getInstance());
			if (!flag) {
				VelritoPlatform.this.toLogin(mContext);
			}

		}
	}
/*****************************************************************************/
	/**
	 * 功能描述 ：保存用户信息
	 * @param context
	 * @param user
	 */
	public synchronized void saveUserInfo(Context context,VelritoUser user){
		// IS_LOGINED is written with the current in-memory flag, not forced to true; loginSuccess
		// calls setLoginState(true) afterwards so the stored flag ends up true.
		SharedPreferences sharedPreferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);   
        SharedPreferences.Editor editor = sharedPreferences.edit(); 
        editor.putBoolean(IS_LOGINED, islogin);
        editor.putString(LOGIN_ID, user.getLoginId());
        editor.putString(LOGIN_STATE, user.getState());
        editor.putString(LOGIN_TYPE, user.getUserType());
    	editor.putString(LOGIN_SESSIONID, user.getSessionid());
        // The in-memory user changes only when commit succeeds; on failure a toast shows and the
        // previous user stays current.
        if(editor.commit()){
        	this.user=user;
        }else {
        	Toast.makeText(context,context.getString(context.getResources().getIdentifier("velrito_save_fail","string", context.getPackageName())), Toast.LENGTH_LONG).show();
		}
	}
	/*****************************************************************************/
	/**
	 * 功能描述 ：获取用户信息
	 * @param context
	 */
	public VelritoUser getUserInfo(Context context){
		// Returns a new user each time; missing keys come back as empty strings.
		VelritoUser user = new VelritoUser();
		SharedPreferences sharedPreferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);   
        user.setLoginId(sharedPreferences.getString(LOGIN_ID, ""));
        user.setState(sharedPreferences.getString(LOGIN_STATE, ""));
        user.setUserType(sharedPreferences.getString(LOGIN_TYPE, ""));
        user.setValue(sharedPreferences.getString(LOGIN_VALUE, ""));
    	user.setSessionid(sharedPreferences.getString(LOGIN_SESSIONID, ""));
        return user;
	}
/*****************************************************************************/
	/**
	 * 功能描述 ：保存服务器信息
	 * @param context
	 */
	public synchronized void saveServerInfo(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);   
        SharedPreferences.Editor editor = sharedPreferences.edit(); 
        
        // With no current server nothing is written and a toast shows; otherwise all eleven server
        // fields are written in one commit.
        if (serverInfo==null) {
        	Toast.makeText(context,context.getString(context.getResources().getIdentifier("velrito_server_null","string", context.getPackageName())), Toast.LENGTH_LONG).show();
		}else {
			editor.putString(SERVER_ID, serverInfo.getServerid());
			editor.putString(SERVER_NAME, serverInfo.getName());
			editor.putString(SERVER_ADDRESS, serverInfo.getAddress());
			editor.putString(SERVER_GAME, serverInfo.getGame());
			editor.putString(SERVER_TYPE, serverInfo.getType());
			editor.putString(SERVER_IS_WALLED, serverInfo.getIswalled());
			editor.putString(SERVER_VERS, serverInfo.getVers());
			editor.putString(SERVER_MD5, serverInfo.getMd5());
			editor.putString(SERVER_STATUS, serverInfo.getStatus());
			editor.putString(SERVER_INFO, serverInfo.getInfo());
			editor.putString(SERVER_PORT, serverInfo.getPort());
			if (!editor.commit()) {
				Toast.makeText(context,context.getString(context.getResources().getIdentifier("velrito_seveserver_fail","string", context.getPackageName())), Toast.LENGTH_LONG).show();
			}
		}
	}
	/*****************************************************************************/
		/**
		 * 功能描述 ：获取本地服务器信息
		 * @param context
		 */
	public VelritoServerInfo getLocalServerInfo(Context context){
		VelritoServerInfo server=new VelritoServerInfo();
		SharedPreferences sharedPreferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
		server.setServerid(sharedPreferences.getString(SERVER_ID, ""));
		// An absent or empty stored id means no saved server, and null is returned instead of a
		// partly filled object.
		if("".equals(server.getServerid())){
			server=null;
		}else{
			server.setName(sharedPreferences.getString(SERVER_NAME, ""));
			server.setAddress(sharedPreferences.getString(SERVER_ADDRESS, ""));
			server.setGame(sharedPreferences.getString(SERVER_GAME, ""));
			server.setType(sharedPreferences.getString(SERVER_TYPE, ""));
			server.setIswalled(sharedPreferences.getString(SERVER_IS_WALLED, ""));
			server.setVers(sharedPreferences.getString(SERVER_VERS, ""));
			server.setMd5(sharedPreferences.getString(SERVER_MD5, ""));
			server.setStatus(sharedPreferences.getString(SERVER_STATUS, ""));
			server.setInfo(sharedPreferences.getString(SERVER_INFO, ""));
			server.setPort(sharedPreferences.getString(SERVER_PORT, ""));
			// Servers loaded here always have history set to true.
			server.setHistory(true);
		}
		return server;
	}
		/*****************************************************************************/
		/**
		 * 功能描述 ：获取本地登陆信息
		 * @param context
		 */
	private boolean getLoginState(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);   
		// Side effect: the stored flag, false when absent, overwrites islogin.
		this.islogin= sharedPreferences.getBoolean(IS_LOGINED, false);
		return islogin;
	}
	
	/*****************************************************************************/
	/**
	 * 获取指定String值
	 * @param context
	 * @param key
	 * @param defValue
	 */
	public String getSharedPreferencesString(Context context,String key,String defValue){
		SharedPreferences sharedPreferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);   
		return sharedPreferences.getString(key, defValue);
	}
	/*****************************************************************************/
	/**
	 * 获取指定Boolean值
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public boolean getSharedPreferencesBoolean(Context context,String key,boolean defValue){
		SharedPreferences sharedPreferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);   
		return sharedPreferences.getBoolean(key, defValue);
	}
	/*****************************************************************************/
	/**
	 * 保存指定Boolean值
	 * @param context
	 * @param key
	 * @param bool
	 * @return
	 */
	public synchronized boolean saveSharedPreferencesBoolean(Context context,String key,boolean bool){
		// A null context gives false without writing; otherwise the result is whether commit
		// succeeded.
		if(context==null){
			return false;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);   
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key,bool);
		return editor.commit();
	}
	/*****************************************************************************/
	/**
	 * 保存指定String值
	 * @param context
	 * @param key
	 * @param bool
	 * @return
	 */
	public synchronized boolean saveSharedPreferencesString(Context context,String key,String bool){
		if(context==null){
			return false;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);   
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key,bool);
		return editor.commit();
	}
	/*****************************************************************************/
	/**
	 * 保存登陆状态
	 * @param flag
	 * @return
	 */
	public synchronized boolean setLoginState(boolean flag){
		// This uses mContext, so initVelritoPlatform must have run first.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);   
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_LOGINED, flag);
		return editor.commit();
	}
	/*****************************************************************************/
	public boolean isGuest(){
		// A user counts as a guest only when its state is exactly "1"; a null user or null state
		// does not.
		if (user!=null&&user.getState()!=null&&user.getState().equals("1")) {
			return true;
		}else {
			return false;
		}
	}
	/*****************************************************************************/
	public void leavePlatform(boolean islogin){
		// Storage is updated first, then the in-memory flag, and then the Facebook session is
		// closed.
		setLoginState(islogin);
		this.islogin=islogin;
		closeSession();
	}
	
	/*****************************************************************************/
	public String getLoginType(){
		
		// Returns an empty string when there is no current user.
		if (user!=null) {
			return user.getUserType();
		}
		return "";
	}
	
	public void closeSession(){
		
		Session session = Session.getActiveSession();

		// An active session is closed, its token cleared and the active slot emptied; without one,
		// a session cached on disk is opened only so its token can be cleared.
		if (session != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
			Session.setActiveSession(null);
		} else {
			session = Session.openActiveSessionFromCache(mContext);
			if (session != null) {
				session.closeAndClearTokenInformation();
			}
		}
	}

	/*****************************************************************************/
	/**
	 * 功能描述 ：所有登入用户保存登入信息 多线程，记录登入日志
	 * @param context
	 * @param velritoUser
	 * @param loginType  登入类型
	 */
	public void saveLoginInfo(Context context,VelritoUser velritoUser,boolean isFreeLogin,String loginType){
		// Convenience form for the non-bind path, which starts the log task.
		saveLoginInfo(context, velritoUser, isFreeLogin, false, loginType);
	}

	public void saveLoginInfo(Context context,VelritoUser velritoUser,boolean isFreeLogin,boolean isbind,String loginType){
		if (!isStopThread) {
			// Server status "1" blocks normal logins: any login type other than "switchaccount"
			// fails through loginLogFail. For a switch-account login, velritoSwitchAccount runs
			// and the method then continues with the save below. getServerInfo() is read here, so
			// a current server must be set before this call.
			if ("1".equals(getServerInfo().getStatus())) {
    			if (!"switchaccount".equals(loginType)) {
    				loginLogFail(context,loginType);
    				return;
    			}else {
    				VelritoPlatform.this.velritoSwitchAccount(context);
				}
			}
			// The user's value is overwritten with the stored CK before the user becomes current.
			velritoUser.setValue(getVelritoCK());
			setUser(velritoUser);
			// Non-bind logins are saved only after the background log task reports back. Bind
			// logins skip the task and save user, server and both login flags at once, with no
			// call to the game's login listener.
			if (!isbind) {
				// A null login type starts no task, so nothing is saved and no result is reported.
				if (loginType!=null) {
					String userType = getSharedPreferencesString(context, "user_site_code", "velrito");
					// A stored "dornetor" site code is passed to the log task once and reset to
					// "velrito" in storage. For example, the first call sends "dornetor" and the
					// next sends "velrito". Any other stored value is replaced by "velrito" for
					// this task only.
					if (userType!=null&&userType.equals("dornetor")) {
						saveSharedPreferencesString(context, "user_site_code", "velrito");
					}else {
						userType = "velrito";
					}
					
					// currentContext must be set before the thread starts because the main-looper
					// handler reads it when the task's result arrives.
					currentContext = context;
					VelritoLoginLogTask loginLogTask = new VelritoLoginLogTask(currentContext, loginType, velritoUser, handler, isFreeLogin, userType);
					// The task runs on its own thread and is given the main-looper handler, whose
					// handleMessage treats what 1000 as success.
					Thread backLogTask = new Thread(loginLogTask);
					backLogTask.start();
				}
			}else {
				saveUserInfo(context, velritoUser);
				saveServerInfo(context);
				setLoginFlag(true);
				setLoginState(true);
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void saveLoginDay(){
		VelritoLog.i(TAG, "saveLoginDay...");
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The key is "user_login_" followed by today's date in yyyy-MM-dd form under the default
		// locale and time zone, so each calendar day gets its own true entry.
		String user_login_day = "user_login_" + sdf.format(cal.getTime());
		saveSharedPreferencesBoolean(mContext, user_login_day, true);
		
	}

	private synchronized void saveSpGuestLoginTimes(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);   
		// The counter is keyed by the current user's login id, so a user must be set; it starts
		// from 0 when absent and goes up by one per call.
		String key = user.getLoginId()+GUEST_LOGIN_TIMES;
		int guestLoginTimes = sharedPreferences.getInt(key, 0);
		guestLoginTimes++;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key,guestLoginTimes);
		
		editor.commit();
	}
	private synchronized int getSpGuestLoginTimes(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);   
		String key = user.getLoginId()+GUEST_LOGIN_TIMES;
		return sharedPreferences.getInt(key, 0);
	}
		/*****************************************************************************/
	//登入失败，回调给游戏
	public void loginFail(){
		if (getVelritoLoginListener()!=null) {
			// LOGIN_FAIL reports failure with no user and no server. Nothing happens if no listener is
			// set.
			getVelritoLoginListener().onLoginResult(VelritoConstant.LOGIN_FAIL, null, null);
		}
	}
	
	/**
	 * Synchronized because the wait() call below needs this instance's monitor.
	 */
	public synchronized void velritoSwitchAccount(Context context){
		// The saved server is reloaded from the given context before the login state is cleared.
		serverInfo = VelritoPlatform.getInstance().getLocalServerInfo(context);

		leavePlatform(false);
		VelritoPlatform.login_type_flag=false;
		Session session = Session.getActiveSession();
		// If a Facebook session is still open after leavePlatform, the thread blocks in wait()
		// until another thread calls notify on this instance or interrupts it; an interrupt is
		// printed and the flow goes on to the login screen.
		if (session!=null&&session.isOpened()) {
			try {
				VelritoLog.i(TAG, "wait session close...");
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Intent intent=new Intent();
		intent.setClass(context, VelritoLoginActivity.class);
		intent.putExtra("logintype", "switchaccount");
		context.startActivity(intent);
	
	}
	/****************************************************************************/
	/*
	 * 服务器切换
	 */
	public void velritoSwitchServer(Context context,VelritoServerChangeListener velritoLoginListener,VelritoUser user,VelritoServerInfo serverInfo){
		// Nothing happens, and the listener is not replaced, when user or server is null.
		if (user!=null&&serverInfo!=null) {
			
			this.setVelritoServerListener(velritoLoginListener);
			Intent intent=new Intent();
			intent.setClass(context, VelritoServerChangeActivity.class);
			intent.putExtra("userinfo", user);
			intent.putExtra("serverinfo", serverInfo);
			context.startActivity(intent);
		}
	}
	/****************************************************************************/
	/*
	 * 客服
	 */
	public void velritoCS(Context context,VelritoUser user,VelritoServerInfo serverInfo,String roleName){
		// The game name is looked up by resource name in the app's own package.
		String gname = context.getString(context.getResources().getIdentifier("velrito_gname","string", context.getPackageName()));
		// The customer-service user takes its login id from the singleton's current user, not from
		// the user parameter. serverInfo must not be null.
		VelritoPlatform.getInstance().initVelritoCSUser(new VelritoCSUser(VelritoPlatform.getInstance().getUser().getLoginId(), serverInfo.getName(), roleName, gname));
		Intent intent=new Intent(context, VelritoCSMainFragmentActivity.class);
		intent.putExtra("serverinfo", serverInfo);
		intent.putExtra("userinfo", user);
		intent.putExtra("role", roleName);
		context.startActivity(intent);
	}
	/****************************************************************************/
	/*
	 * 版本检测
	 */
	public void velritoCheckVersion(Context context,String versionCode,VelritoVersionListener velritoVersionListener){
		
		String gameCode = "AUTH";
		String signature = "GET/Updol.do/getVersionInfo_appandroid"; 

		this.setVelritoVersionListener(velritoVersionListener);
		// The listener field is read when the reply arrives, so a later call that replaces it also
		// takes this reply.
		VelritoSDK.velritoCheckVersion(gameCode, signature, versionCode, new VelritoCallBackListener() {
			
			@Override
			public void onCallback(int code, String message) {
				
				VelritoVersionInfo versionInfo;
				Log.e("devlog", String.valueOf(message));
				// An empty or missing reply reports -1 with no version info.
				if (message==null||"".equals(message)) {
					VelritoPlatform.this.velritoVersionListener.onCheckVersion(-1, null);
				}else {
					versionInfo=new VelritoVersionInfo();
					try {
						
						JSONObject jsonObject=new JSONObject(message);
						// Only code "1000" fills the version info, with addtime read as a long
						// that is 0 when absent. ischeck then picks the result: "1" gives 2000,
						// "0" gives 1000, and anything else, including a missing field, gives 500.
						if (jsonObject.has("code")&&!"".equals(jsonObject.getString("code"))&&"1000".equals(jsonObject.getString("code"))) {
							versionInfo.setCode(jsonObject.optString("code"));
							versionInfo.setUpdateContent(jsonObject.optString("update_c"));
							versionInfo.setAddContent(jsonObject.optString("correct_c"));
							versionInfo.setUpdateTime(jsonObject.optLong("addtime"));
							versionInfo.setGamePackage(jsonObject.optString("file_path"));
							versionInfo.setVersion(jsonObject.optString("version"));
							versionInfo.setIsForce(jsonObject.optString("ischeck"));
							versionInfo.setMessage(jsonObject.optString("message"));
							versionInfo.setRealVersion(jsonObject.optString("realVersion"));
							if (versionInfo.getIsForce().equals("1")) {
								VelritoPlatform.this.velritoVersionListener.onCheckVersion(2000, versionInfo);
							}else if (versionInfo.getIsForce().equals("0")) {
								VelritoPlatform.this.velritoVersionListener.onCheckVersion(1000, versionInfo);
							}else {
								VelritoPlatform.this.velritoVersionListener.onCheckVersion(500, versionInfo);
							}
						}else if (jsonObject.has("code")&&"0".equals(jsonObject.optString("ischeck"))) {
							VelritoPlatform.this.velritoVersionListener.onCheckVersion(500, null);
						}else {
							VelritoPlatform.this.velritoVersionListener.onCheckVersion(-1, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						VelritoPlatform.this.velritoVersionListener.onCheckVersion(-1, null);
					}
					
					
				}
				
			}

		});
		
	}
	/*****************************************************************************/
	/**
	 * 功能描述 ：登陆信息转成EfunfunUser
	 * @param rstUser
	 */
	public VelritoUser getVelritoUser(VelritoResultUser rstUser){
		VelritoUser euser=new VelritoUser();
		// Concatenation with "" turns the result's id and state into strings; for example an id of
		// 12345 becomes "12345". The CK becomes the user's value.
		euser.setLoginId(rstUser.getUserid()+"");
		euser.setState(rstUser.getState()+"");
		
		euser.setUserType(rstUser.getUsertype());
		euser.setValue(rstUser.getCk());
		euser.setSessionid(rstUser.getSessionid());
		return euser;
	}
/*****************************************************************************/
	public VelritoUser getUser() {
		return user;
	}

	public void setUser(VelritoUser user) {
		this.user = user;
	}

	/**
	 * Changes only the in-memory flag; setLoginState is the stored counterpart, and loginSuccess
	 * calls both.
	 */
	public void setLoginFlag(boolean islogin) {
		this.islogin = islogin;
	}

	public boolean getLoginFlag(){
		return this.islogin;
	}
	public List<VelritoServerInfo> getServerInfos() {
		return serverInfos;
	}

	public void setServerInfos(List<VelritoServerInfo> serverInfos) {
		this.serverInfos = serverInfos;
	}

	public VelritoServerInfo getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(VelritoServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	public boolean isStopThread() {
		return isStopThread;
	}

	public void setStopThread(boolean isStopThread) {
		this.isStopThread = isStopThread;
	}

	/**
	 * 获取EfunfunLoginListener
	 * @return
	 */
	public VelritoLoginListener getVelritoLoginListener() {
		return velritoLoginListener;
	}
	/**
	 * 设置EfunfunLoginListener
	 * @param velritoLoginListener
	 */
	public void setVelritoLoginListener(VelritoLoginListener velritoLoginListener) {
		this.velritoLoginListener = velritoLoginListener;
	}
	/**
	 * 获取BindListener
	 * @return
	 */
	public VelritoBindListener getVelritoBindListener() {
		return velritoBindListener;
	}
	/**
	 * 设置BindListener
	 * @param velritoBindListener
	 */
	public void setVelritoBindListener(VelritoBindListener velritoBindListener) {
		this.velritoBindListener = velritoBindListener;
	}
	/**
	 * 获取EfunfunCSListener
	 * @return
	 */
	public VelritoCSListener getVelritoCSListener() {
		return velritoCSListener;
	}
	/**
	 * 设置EfunfunCSListener
	 * @param velritoCSListener
	 */
	public void setVelritoCSListener(VelritoCSListener velritoCSListener) {
		this.velritoCSListener = velritoCSListener;
	}
	/**
	 * 获取EfunfunCSUser
	 */
	public VelritoCSUser getVelritoCSUser() {
		return velritoCSUser;
	}
	/**
	 * 初始化EfunfunCSUser
	 */
	public void initVelritoCSUser(VelritoCSUser velritoCSUser) {
		this.velritoCSUser = velritoCSUser;
	}
	
	/**
	 * 获取EfunfunServerChangeListener
	 * @return
	 */
	public VelritoServerChangeListener getVelritoServerListener() {
		return velritoServerListener;
	}
	
	/**
	 * 设置EfunfunServerChangeListener
	 * @param velritoServerListener
	 */
	public void setVelritoServerListener(
			VelritoServerChangeListener velritoServerListener) {
		this.velritoServerListener = velritoServerListener;
	}
	/**
	 * 获取EfunfunVersionListener
	 * @return
	 */
	public VelritoVersionListener getVelritoVersionListener() {
		return velritoVersionListener;
	}
	/**
	 * 设置EfunfunVersionListener
	 * @param velritoVersionListener
	 */
	public void setVelritoVersionListener(
			VelritoVersionListener velritoVersionListener) {
		this.velritoVersionListener = velritoVersionListener;
	}
	/**
	 * 获取EfunfunAdFinishListener
	 * @return
	 */
	public VelritoAdFinishListener getVelritoAdFinishListener() {
		return velritoAdFinishListener;
	}
	/**
	 * 设置EfunfunAdFinishListener
	 * @param velritoAdFinishListener
	 */
	public void setVelritoAdFinishListener(
			VelritoAdFinishListener velritoAdFinishListener) {
		this.velritoAdFinishListener = velritoAdFinishListener;
	}

	public void saveAcceptInvite(){
		// Writes true under "isinvite" through mContext.
		saveSharedPreferencesBoolean(mContext, "isinvite", true);
	}
	/*****************************************************************************/
	private void loginSuccess(Context context,VelritoUser velritoUser, boolean isFreeLogin){
		VelritoLog.i(TAG, "loginSuccess");
		saveLoginDay();
		if (!isFreeLogin) {//免登陆不保存用户信息
			VelritoLog.i(TAG, "is not freeLogin.");
			saveUserInfo(mContext, velritoUser);
		}
		// The server is saved even on a free login.
		saveServerInfo(mContext);
		// These come after saveUserInfo, which wrote IS_LOGINED from the old in-memory flag;
		// setLoginState(true) here is what makes the stored flag true.
		VelritoPlatform.getInstance().setLoginFlag(true);
		VelritoPlatform.getInstance().setLoginState(true);
		// The caller's activity is finished only when it is not the init context and is not
		// already finishing.
		if (!context.equals(mContext)) {
			if (context instanceof Activity) {
				if (!((Activity)context).isFinishing()) {
					((Activity)context).finish();
				}
			}
		}
		//登陆成功，回调给游戏
		getVelritoLoginListener().onLoginResult(VelritoConstant.LOGIN_SUCCESS, user, serverInfo);
	}
	/*****************************************************************************/
	private void loginLogFail(Context context,String type){
		
		// Same finish rule as loginSuccess; a switch-account failure reruns the switch, which
		// clears the stored login first, and any other type opens the normal login screen.
		if (!context.equals(mContext)) {
			finishActivity(context);
		}
		if ("switchaccount".equals(type)) {
			VelritoPlatform.this.velritoSwitchAccount(context);
		}else {
			VelritoPlatform.this.toLogin(context);
		}
		
	}
	/*****************************************************************************/
	private void finishActivity(Context context){
		// Contexts that are not activities are left alone.
		if (context instanceof Activity) {
			Log.e("devlog", "loginSuccess..........");
			if (!((Activity)context).isFinishing()) {
				Log.e("devlog", "loginSuccess..........1111111");
				((Activity)context).finish();
			}
		}
	}
	
	/*********************************************************************/
	/**
	 * 功能描述 ：广告图片显示
	 * @param context
	 * @param versioncode
	 */
	public void velritoShowLogo(Context context,int versioncode,VelritoAdFinishListener velritoAdFinishListener){
		// The version code is sent as a string extra; the fade and hold transition applies only
		// when the context is an Activity, with ids from getIdentifier.
		this.setVelritoAdFinishListener(velritoAdFinishListener);
		Intent intent=new Intent(context, VelritoAdActivity.class);
		intent.putExtra("versioncode", versioncode+"");
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity)context).overridePendingTransition(context.getResources().getIdentifier("fade", "anim", context.getPackageName()), context.getResources().getIdentifier("hold", "anim", context.getPackageName()));
		}
	}
	
	public void getGooglePlay(Context context,VelritoUser velritoUser,VelritoServerInfo velritoServerInfo,String roleName){
		if (velritoUser!=null&&velritoServerInfo!=null) {
			// Guests with a role name see a warning toast, but the payment page still opens;
			// nothing happens when user or server is null.
			if ((roleName!=null&&velritoUser.getState()!=null&&velritoUser.getState().equals("1"))) {
				Toast.makeText(context,context.getString(context.getResources().getIdentifier("velrito_guest_toast_text","string", context.getPackageName())), Toast.LENGTH_LONG).show();
			}
			VelritoPayPlatform.getInstance(context).goPayPage(velritoServerInfo.getServerid(), velritoUser.getLoginId(), "AUTH", velritoUser.getSessionid(), velritoServerInfo.getName(), roleName);
		}
	}
	
	public void getWebPay(Context context,VelritoUser velritoUser,VelritoServerInfo velritoServerInfo,String roleName){
		if (velritoUser!=null&&velritoServerInfo!=null) {
			if ((roleName!=null&&velritoUser.getState()!=null&&velritoUser.getState().equals("1"))) {
				Toast.makeText(context,context.getString(context.getResources().getIdentifier("velrito_guest_toast_text","string", context.getPackageName())), Toast.LENGTH_LONG).show();
			}
			// The role name stays "" if it is null or encoding fails. The role and server names are
			// URL-encoded, and the other values are appended as they are.
			String name="";
			String scName="";
			try {
				name = roleName == null ? "" : URLEncoder.encode(roleName,"utf-8");
				scName = URLEncoder.encode(velritoServerInfo.getName(),"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The base comes from the eff_newpay_weburl string resource and each parameter is
			// appended with "&". For example, a role named "A B" appears as roleName=A+B. ram adds
			// Math.random(), so each call builds a different URL.
			String url = context.getString(getVelritoResId(context,"eff_newpay_weburl", "string"))+"&gameCode="+"AUTH"+"&wireless="+
					 VelritoUtil.checkNetworkType(context)+"&sessionID="+velritoUser.getSessionid()+"&uid="+velritoUser.getLoginId()+"&sc="+velritoServerInfo.getServerid()+"&roleName="+name+ "&scName="+scName+"&ram="+Math.random()+"&areaCode=TaiWan&languageCode=TH";
			
			Intent intent  = new Intent(context, VelritoWebPayActivity.class);
			intent.putExtra("url", url);
			context.startActivity(intent);
		}
	}
	
/********************************************************************************************/
	/**
	 * 充值
	 */
	public void velritoPay(Context context,VelritoUser user,VelritoServerInfo serverinfo,String roleName,String balance,int level,VelritoBindListener bindListener){
		
		// Guests go to the bind screen with PAY_BIND and the level, and the pay screen does not
		// open; anyone else, including a null user, opens the pay screen.
		if ((user!=null&&user.getState()!=null&&user.getState().equals("1"))) {
			VelritoPlatform.this.velritoBind(context,bindListener,serverinfo,roleName,user,VelritoPlatform.PAY_BIND,level);
			return;
		}
		Intent intent=new Intent(context, VelritoPayActivity.class);
		intent.putExtra("serverinfo", serverinfo);
		intent.putExtra("userinfo", user);
		intent.putExtra("role", roleName);
		intent.putExtra("balance",balance);
		intent.putExtra("level", level);
		context.startActivity(intent);
	}
	/********************************************************************/
	/**
	 * 图片分享
	 */
	public void shareLocalPhoto(Context context,String title,String caption,String description,String link,Bitmap photo){
		// The bitmap travels as a Parcelable extra next to the text fields.
		Intent intent=new Intent(context, FbShareLocalPhotoActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("caption", caption);
        intent.putExtra("description", description);
        intent.putExtra("link", link);
        intent.putExtra("image", photo);
        context.startActivity(intent);
	}

	public String getVelritoKey() {
		return velritoKey;
	}

	public void setVelritoKey(String velritoKey) {
		this.velritoKey = velritoKey;
	}

	public String getVelritoCK() {
		return velritoCK;
	}

	public void setVelritoCK(String velritoCK) {
		this.velritoCK = velritoCK;
	}
	
	/**
	 * getIdentifier returns 0 when the app package has no resource of that name and type.
	 */
	protected int getVelritoResId(Context ctx, String id, String type) {
		return ctx.getResources().getIdentifier(id, type, ctx.getPackageName());
	}
	
}
