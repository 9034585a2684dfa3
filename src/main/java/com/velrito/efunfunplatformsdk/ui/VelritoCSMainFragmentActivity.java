/*
 * Hosts a full-screen, landscape customer-service screen that shows either a question-submission
 * fragment or a question-list fragment in one container, switched by two header buttons, and that
 * fetches one question's detail on a background thread before opening the detail screen. onCreate
 * measures the display, inflates the layout, looks up views by resource name, sizes them as
 * fractions of the screen, then picks the first fragment from the FRAGMENT_INDEX extra. The static
 * fragment manager and container id set during onCreate back the static changeFragment and
 * initFragment, so those work only after onCreate has run. loadQuestionDetail starts a request
 * whose reply reaches mHandler, which parses it and on success calls gotoDetail.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.efunfunplatformsdk.dto.VelritoCSQuestionEntity;
import com.velrito.efunfunplatformsdk.util.VelritoCSRequestRunnable;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服主頁面
 */
public class VelritoCSMainFragmentActivity extends FragmentActivity implements OnClickListener {
	private final String tag = getClass().getSimpleName();
	
	private RelativeLayout csHeadLayout;
	public int screenHeight;
	public int screenWidth;
	
	private LinearLayout logoLayout;
	
	private ImageView logo;
	
	private TextView headTitle;
	private Button back;	
	private LinearLayout buttonLayout;
	private Button submitButton;
	private Button recordButton;	
	/**
	 * Static so the static changeFragment methods can reach it; assigned in onCreate before the
	 * first initFragment call.
	 */
	private static FragmentManager fm;
	private RelativeLayout eff_cs_fragment_layout;
	private static int eff_cs_fragment_layout_id;
	
	/**
	 * Paging state shared through static fields rather than per instance; initPage puts every one
	 * of them back to its starting value.
	 */
	public static ArrayList<Map<String, String>> array;
	public static final int pageSize = 6;
	public static int pageid = 1;
    public static int totalPage = 0;
    public static int totalCount = 0;
    public static boolean LIST_REFRESH = true;
    public static final String FRAGMENT_INDEX = "FRAGMENT_INDEX";
    
    //问题详情结果
    private VelritoCSQuestionEntity csEntity ;
    private VelritoCSRequestRunnable csRunnable;
    private Thread csThread;
    private int questionId;
    
    //等待数据请求提示框
    protected VelritoLoadingDialog loadingDialog;
    
    /**
     * Sets the page to 1, zeroes the totals, drops the cached list and marks the list for refresh;
     * onCreate calls it last, after the first fragment transaction is committed.
     */
    public static void initPage(){
    	LIST_REFRESH = true;
    	VelritoCSMainFragmentActivity.pageid = 1;
    	VelritoCSMainFragmentActivity.totalPage = 0;
    	VelritoCSMainFragmentActivity.totalCount = 0;
    	VelritoCSMainFragmentActivity.array = null;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
		//获取屏幕宽高
		setWidthAndHeight();
		//设置窗口布局
		setContentView(getVelritoResId("velrito_cs","layout"));
		
		fm=getSupportFragmentManager();		
		findView();
		setParams();
		//初始页面为现在时图列表，还是提交问题
		String fragmentIndex = getIntent().getStringExtra(FRAGMENT_INDEX);
		VelritoLog.i(tag, "fragmentIndex=" + fragmentIndex);
		// Only the trimmed value "1" opens the list, so " 1 " opens the list while null, "2" or ""
		// open the submit form.
		if(fragmentIndex == null || !("1".equals(fragmentIndex.trim()))){
			//加载提交問題的 Fragment
			initFragment(new VelritoQuestionSubmitFragment());
		}else{
			//加载問題列表的 Fragment
			initFragment(new VelritoCsQuestionListFragment());
			// Moves the highlight to the record button; in the submit branch the backgrounds from
			// the layout stay as they are.
			submitButton
					.setBackgroundResource(getVelritoResId("eff_cs_unfoucs", "drawable"));
			recordButton.setBackgroundResource(getVelritoResId("eff_cs_foucs",
					"drawable"));
		}
		
		//初始化翻页条件
		initPage();
		
	}
	
	private void setParams(){
		// Scales a 112x57 logo from a 1280x720 reference, enlarged by 1.3; on a 1920x1080 screen
		// the width is (int)(1920*112*1.3)=279552, then /1280 by integer division gives 218, and
		// the height is 80028/720 = 111.
		setViewLayoutParams(logo, (int) (screenWidth*112*1.3)/1280,(int) (screenHeight*57*1.3)/720);
		// Text size is given in raw pixels as 5% of screen width, for example 96px on a 1920-wide
		// screen.
		headTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth*0.05f);
		setViewLayoutWidth(buttonLayout, 1f);

		setViewLayoutParams(eff_cs_fragment_layout, 0.93f,0.6f);
		setViewLayoutParams(submitButton, 0.30f,0.13f);
		setViewLayoutParams(recordButton, 0.30f,0.13f);
		// Integer arithmetic multiplies before dividing, so a 1080-pixel height gives a 54px top
		// margin and (int)(54/1.5)=36px bottom margin.
		setButtonLayoutMargin(submitButton, screenHeight * 1/20);
		setButtonLayoutMargin(recordButton, screenHeight * 1/20);
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth*0.04f);
		recordButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth*0.04f);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	//初始化加载框与各控件
	private void findView() {
		
		// The dialog style is found by name at run time and the dialog receives the screen size,
		// so it depends on setWidthAndHeight having run.
		loadingDialog = new VelritoLoadingDialog(VelritoCSMainFragmentActivity.this, this.getResources().getIdentifier("loading_dialog", "style", this.getPackageName()),screenHeight,screenWidth);
		VelritoLog.i(tag, "findView."+loadingDialog);
		
		csHeadLayout = (RelativeLayout) findViewById(getVelritoResId("eff_cs_root_head__layout","id"));
		logoLayout = (LinearLayout) findViewById(getVelritoResId("eff_sumbit_logo_layout","id"));
		logo = (ImageView) findViewById(getVelritoResId("eff_cs_submit_logo","id"));
		headTitle = (TextView) findViewById(getVelritoResId("eff_cs_head_title","id"));
		back = (Button) findViewById(getVelritoResId("eff_contact_back","id"));
		buttonLayout = (LinearLayout) findViewById(getVelritoResId("eff_cs_head_button_layout","id"));
		submitButton = (Button) findViewById(getVelritoResId("eff_cs_question_submit","id"));
		submitButton.setOnClickListener(this);
		recordButton = (Button) findViewById(getVelritoResId("eff_cs_question_record","id"));
		recordButton.setOnClickListener(this);
		eff_cs_fragment_layout_id = getVelritoResId("eff_cs_fragment_layout", "id");
		eff_cs_fragment_layout = (RelativeLayout) findViewById(eff_cs_fragment_layout_id);
		
	}
	
	public static void changeFragment(Fragment f){
		changeFragment(f, false);
	}
	
	public static void initFragment(Fragment f){
		changeFragment(f, true);
	}
	
	/**
	 * Both entry points replace whatever sits in the container; only user-driven switches go on
	 * the back stack, and the first fragment does not.
	 */
	private static void changeFragment(Fragment f, boolean init){
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(eff_cs_fragment_layout_id, f);
		if(!init){
			ft.addToBackStack(null);
		}
		ft.commit();
	}
	
	/**
	 * 获取相对应的资源ID
	 * 
	 * @return
	 */
	protected int getVelritoResId(String resName, String type) {
		// All resources here are resolved by name; getIdentifier returns 0 when a name is not
		// found.
		return getResources().getIdentifier(resName, type, getPackageName());
	}
	
	/**
	 * 设置布局宽高参数，单位为像素
	 * 
	 * @param view
	 * @param width
	 * @param height
	 */
	protected void setViewLayoutParams(View view, int width, int height) {
		// Relies on the view already having layout params from inflation; width and height are
		// absolute pixels.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = width;
		view.setLayoutParams(params);
	}
	
	protected void setWidthAndHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	/**
	 * The new RelativeLayout params copy only width and height from the old ones, so earlier
	 * margins and rules are replaced by this left margin and vertical centring.
	 */
	protected void setRelativeLayoutMargin(View view, float scale) {
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				view.getLayoutParams());
		rlParams.leftMargin = (int) (screenWidth * scale);
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
		view.setLayoutParams(rlParams);
	}
	
	/**
	 * 设置按钮的边距
	 * @param view
	 * @param scale
	 */
	protected void setButtonLayoutMargin(View view, int scale) {
		// The scale argument is a pixel margin, not a fraction; the record button also gets a left
		// margin of screenWidth/15, for example 128px at 1920 wide.
		LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
				view.getLayoutParams());
		//只有record单独设置leftMargin
		if (view.getId() == getVelritoResId("eff_cs_question_record","id")) {
			rlParams.leftMargin = (int) (screenWidth / 15);
		}
		rlParams.topMargin = scale;
		rlParams.bottomMargin = (int)(scale/1.5);
		view.setLayoutParams(rlParams);
	}

	@Override
	public void onClick(View v) {
//		back
		if (v.getId() == getVelritoResId("eff_contact_back","id")) {
			finish();
		}
//		submit
		if (v.getId() == getVelritoResId("eff_cs_question_submit","id"))
		{
			submitButton.setBackgroundResource(getVelritoResId("eff_cs_foucs", "drawable"));
			recordButton.setBackgroundResource(getVelritoResId("eff_cs_unfoucs", "drawable"));
			changeFragment(new VelritoQuestionSubmitFragment());
		}
//		record
		if (v.getId() == getVelritoResId("eff_cs_question_record","id")) {
			submitButton.setBackgroundResource(getVelritoResId("eff_cs_unfoucs", "drawable"));
			recordButton.setBackgroundResource(getVelritoResId("eff_cs_foucs", "drawable"));
			changeFragment(new VelritoCsQuestionListFragment());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity whatever fragments are on the back stack, then still
		// passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void setViewLayoutWidth(View view,float scale) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = (int) (screenWidth * scale);
		view.setLayoutParams(params);
	}
	
	/**
	 * Width and height are fractions of the measured screen, cast down to whole pixels.
	 */
	protected void setViewLayoutParams(View view, float widthScale, float heightScale) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = (int) (screenHeight * heightScale);
		params.width = (int) (screenWidth * widthScale);
		view.setLayoutParams(params);
	}
	/**
	 * 跳转到问题详情页面
	 * 
	 * @param questionId
	 *            问题ID
	 */
	public void loadQuestionDetail(String questionId) {
		VelritoLog.i(tag, "loadQuestionDetail."+questionId);
		// A null or blank id shows a toast and sends no request; a non-numeric id makes
		// Integer.valueOf throw NumberFormatException.
		if (questionId == null || "".equals(questionId.trim())) {
			VelritoUtil.showToast(this, "questionId is null !");
			return;
		}
		this.questionId=Integer.valueOf(questionId);
		// Shows the dialog only while the activity is alive and the dialog is not already visible;
		// mHandler closes it when any reply arrives.
		if (!isFinishing() && loadingDialog!=null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		
		String userid = VelritoPlatform.getInstance().getVelritoCSUser().getUserId();
		csEntity = new VelritoCSQuestionEntity(this.questionId, userid);
		// The request type must match the fromType check in mHandler, or the reply is ignored.
		csRunnable =new VelritoCSRequestRunnable(VelritoConstant.CS_GET_QUESTION_DETAIL, userid, csEntity,mHandler);
		// Each call starts a new thread and overwrites the previous runnable and thread
		// references.
		csThread = new Thread(csRunnable);
		csThread.start();
		
	}
	
	/**
	 * Created on the main thread, so replies from csThread are handled there. Only code 2000 with
	 * fromType CS_GET_QUESTION_DETAIL is handled; anything else is dropped after the dialog closes.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for every reply, before the code or request type is checked.
			if(!isFinishing() && loadingDialog.isShowing()){
            	loadingDialog.dismiss();
            }
			Bundle bundle=msg.getData();
			
			int code= bundle.getInt("code");
			if(code == 2000){
				String rstString = bundle.getString("rst");
				int fromType = bundle.getInt("fromType"); 
				if (fromType == VelritoConstant.CS_GET_QUESTION_DETAIL) {
					//问题详情
					try {
						// A reply without "{" is shown as a toast; otherwise the text from the
						// first "{" up to, but not including, the last ")" gets a "}" appended and
						// is parsed as JSON. Only JSONException is caught here.
						if (rstString.indexOf("{") == -1) {
							VelritoUtil.showToast(VelritoCSMainFragmentActivity.this, rstString);
						} else {
							String jsonString = rstString.substring(rstString
									.indexOf("{"), rstString
								.lastIndexOf(")"));
							jsonString = jsonString + "}";
							JSONObject jsonObject = new JSONObject(jsonString);
							String rstCode = jsonObject.getString("code");
							// 4900 opens the detail screen with the full raw reply, not the
							// extracted JSON; 4902 shows a toast; 4901 and 1010 are only logged;
							// any other code is ignored.
							if(rstCode.equals("4900")){
								VelritoLog.i(tag, "獲取成功--"+rstCode);
								gotoDetail(rstString);
							}else if(rstCode.equals("4902")){
								VelritoUtil.showToast(VelritoCSMainFragmentActivity.this, getString(getVelritoResId("velrito_question_null", "string")));
								VelritoLog.e(tag, "問題不存在--"+rstCode);
							}else if(rstCode.equals("4901")){
								VelritoLog.e(tag, "確少參數--"+rstCode);
							}else if(rstCode.equals("1010")){
								VelritoLog.e(tag, "帳號錯誤--"+rstCode);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	};
	
	
	
	/**
	 * Passes the raw reply and the numeric id kept from loadQuestionDetail, then finishes this
	 * activity after starting the detail screen.
	 */
	private void gotoDetail(String rstString) {
		Intent intent = new Intent(this,
				VelritoCSQuestionDetail.class);
		intent.putExtra("questionDetailResult", rstString);
		intent.putExtra("gqid", questionId);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onDestroy() {
		VelritoLog.i(tag, "onDestroy..");
		// Closes a still-visible dialog so its window is not left attached after the activity is
		// destroyed.
		if (loadingDialog!=null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Forces landscape on every resume, setting it only when it differs.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}
	
}
