/*
 * Shows the signed-in user's customer-service questions as a pull-to-refresh list. If the host
 * activity does not ask for a refresh and already holds a list in its static fields, that list is
 * redrawn. Otherwise requestQuestionList starts a background request whose answer reaches
 * list_handler, and initQuestion parses it into the shared static array and advances the static
 * page counter. initData and getData then write the page summary and bind a new adapter over that
 * array, and each pull on the list runs the request again through NewDataTask. The static array,
 * pageid, totalPage, totalCount and LIST_REFRESH belong to VelritoCSMainFragmentActivity, so they
 * outlive this fragment.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.efunfunplatformsdk.dto.VelritoCSQuestionEntity;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;
import com.velrito.efunfunplatformsdk.util.VelritoCSRequestRunnable;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelritoCsQuestionListFragment extends VelritoBaseFragment{
	public static final String TAG = "VelritoCsQuestionListFragment";
	private VelritoUser currentUser;
	private VelritoServerInfo currentServerInfo;
	private VelritoCSQuestionEntity csEntity;
	private VelritoRefreshableListView questionListView;
	private VelritoCSRequestRunnable csRunnable;
	private Thread csThread;
	private LinearLayout rootLayout,headTextLayout;
	private TextView statusText,titleText,noDataTextView,pageInfoTextView;
	private VelritoCSAdapter adapter;
	protected VelritoLoadingDialog loadingDialog;
	/**
	 * Counts pulls on the list; while it is 0, a failed or empty answer switches to the no-data
	 * view, and after any pull the rows already shown are kept.
	 */
	private int refreshCount;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		VelritoLog.i(TAG, "onCreateView......");
		View v = inflater.inflate(getVelritoResId("velrito_cs_detail_fragment","layout"), container, false);
		rootLayout = (LinearLayout)v.findViewById(getVelritoResId("eff_question_list_root","id"));
		headTextLayout = (LinearLayout) v.findViewById(getVelritoResId("eff_list_head_layout", "id"));
		statusText = (TextView) v.findViewById(getVelritoResId("eff_list_status_text", "id"));
		titleText = (TextView) v.findViewById(getVelritoResId("eff_list_title_text", "id"));
		noDataTextView = (TextView) v.findViewById(getVelritoResId("eff_no_list","id"));
		pageInfoTextView = (TextView) v.findViewById(getVelritoResId("eff_list_prompt_text","id"));
		questionListView = (VelritoRefreshableListView) v.findViewById(getVelritoResId("eff_question_list","id"));
		questionListView.setDivider(null) ;
		// userinfo and serverinfo come from the host activity's intent, while the request itself
		// takes its user id from VelritoPlatform.
		currentUser = getActivity().getIntent().getParcelableExtra("userinfo");
		currentServerInfo = getActivity().getIntent().getParcelableExtra("serverinfo");
		loadingDialog = new VelritoLoadingDialog(getActivity(),getResources().getIdentifier("loading_dialog","style", getActivity().getPackageName()), screenHeight, screenWidth);
		VelritoLog.i(TAG, "LIST_REFRESH="+VelritoCSMainFragmentActivity.LIST_REFRESH );
		// The cached list is redrawn without a request only when no refresh was asked for;
		// otherwise the list is fetched and the flag cleared, so the next creation of this
		// fragment reuses the cache.
		if (!VelritoCSMainFragmentActivity.LIST_REFRESH&&VelritoCSMainFragmentActivity.array != null) {
			initData();
		} else {
			Log.e("test", "...VelritoCSMainFragmentActivity.LIST_REFRESH || VelritoCSMainFragmentActivity.array==null");
			requestQuestionList();
			VelritoCSMainFragmentActivity.LIST_REFRESH = false;
			
		}
		return v;
	}
	@Override
	public void onResume() {
		// setParams runs on every resume, so sizes follow the current screenWidth and screenHeight
		// values.
		setParams();
		super.onResume();
	}
	//初始化参数
	private void setParams(){
		final float textSize = 0.035f;
		setLinearLayoutMargin(headTextLayout, 0, MARGIN_TOP);
		// Sizes are percentages of the screen with integer division. With screenWidth 1280, the root is 1280*93/100 = 1190 px wide.
		setViewLayoutParams(rootLayout, screenWidth*93/100, screenHeight*60/100);
		setViewLayoutParams(headTextLayout, screenWidth*90/100, screenHeight*10/100);
		setViewLayoutParams(statusText, screenWidth*30/100, screenHeight*9/100);
		setViewLayoutParams(titleText, screenWidth*60/100, screenHeight*9/100);
		setViewLayoutParams(questionListView, screenWidth*90/100, screenHeight*40/100);
		setViewLayoutParams(noDataTextView, screenWidth*90/100, screenHeight*40/100);
		setLinearLayoutMargin(headTextLayout, 0.025f, MARGIN_TOP);
		// Text is sized in pixels from the screen width: with screenWidth 1280 it is 1280 * 0.035
		// = 44.8 px.
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * textSize);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * textSize);
		noDataTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * textSize);
	}
	//请求服务器数据
	private void requestQuestionList(){
		VelritoLog.i(TAG, "requestQuestionList......");
		// The dialog is shown only while the activity is alive and the dialog is not already open,
		// so a pull that already opened it does not open it twice.
		if (!getActivity().isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		String userid = VelritoPlatform.getInstance().getVelritoCSUser().getUserId();
		// The request asks for the page in the static pageid with the static pageSize; pageid is
		// advanced only after a page has been parsed.
		csEntity = new VelritoCSQuestionEntity(userid,VelritoCSMainFragmentActivity.pageid,VelritoCSMainFragmentActivity.pageSize);
		csRunnable = new VelritoCSRequestRunnable(VelritoConstant.CS_GET_QUESTION_LIST, userid, csEntity,list_handler);
		csThread = new Thread(csRunnable);
		csThread.start();
	}
	//数据获取返回更新界面
	private Handler list_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The screen was closed before the answer came: there is nothing left to show it on.
			if (getActivity() == null) {
				return;
			}
			if (!getActivity().isFinishing() && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Bundle data = msg.getData();
			if (data.getInt("code") == 2000) {
				initQuestion(data.getString("rst"));
			} else {
				VelritoUtil.showToast(getActivity(),getString(getVelritoResId("velrito_list_data_fail","string")));
				showNoDataUI();
			}
		};
	};
	//整理数据更新UI
	private void initQuestion(String rstString){
		Log.e("lhr", "initQuestion rstString = "+rstString);
		try {
			// Empty and non-JSON answers show a toast, but the no-data view replaces the list only
			// before the first pull, so a failed refresh keeps the rows on screen.
			if (isEmptyString(rstString)) {
				VelritoUtil.showToast(getActivity(),getString(getVelritoResId("velrito_response_fail","string")));
				VelritoLog.i(TAG, "rstString is null !");
				if (refreshCount==0) {
					showNoDataUI();
				}
			} else if (rstString.indexOf("{")==-1) {
				VelritoUtil.showToast(getActivity(),getString(getVelritoResId("velrito_response_fail","string")));
				VelritoLog.i(TAG, "rstString is not jsonStr !");
				if (refreshCount==0) {
					showNoDataUI();
				}
			}else{
				// The JSON runs from the first { up to the last ), so an answer wrapped as
				// cb({...}) yields {...}; with no ), lastIndexOf gives -1, substring throws
				// StringIndexOutOfBoundsException, and the catch below shows the no-data view.
				JSONObject jsonObject = new JSONObject(rstString.substring(rstString.indexOf("{"), rstString.lastIndexOf(")")));
				final String rstCode = jsonObject.getString("code");	
				// 4900 carries the list in info as a JSON string and 1010 shows an account error;
				// any other code leaves the screen as it is.
				if (rstCode.equals("4900")) {
					JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));	
					if (jsonArray == null||jsonArray.length()==0) {
						VelritoLog.i(TAG, "questionList is null !");
						if (refreshCount==0) {
							showNoDataUI();
						}
					}else{
						// Totals go to the host's static fields, so a later onCreateView can
						// redraw the summary without a request.
						VelritoCSMainFragmentActivity.totalPage = jsonObject.getInt("totalRecords");
						VelritoCSMainFragmentActivity.totalCount = jsonObject.getInt("total");
						// A pageid past total, such as page 3 when total is 2, leaves nothing to
						// show and switches to the no-data view.
						if (VelritoCSMainFragmentActivity.pageid>VelritoCSMainFragmentActivity.totalCount) {
							VelritoLog.i(TAG,"pageid:"+VelritoCSMainFragmentActivity.pageid+",totalCount:"+VelritoCSMainFragmentActivity.totalCount);
							showNoDataUI();
						}else{
							if (VelritoCSMainFragmentActivity.totalCount>0) {
								if (VelritoCSMainFragmentActivity.array==null) {
									VelritoCSMainFragmentActivity.array = new ArrayList<Map<String,String>>();
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									int isanswer  = jsonArray.getJSONObject(i).getInt("isanswer");
									String title = jsonArray.getJSONObject(i).getString("title");
									int titleid = jsonArray.getJSONObject(i).getInt("id");
									Map<String,String> map= new HashMap<String, String>();
									if (isanswer==1) {
										map.put("isanswer",getString(getVelritoResId("velrito_cs_responsed", "string")));
									}else{
										map.put("isanswer",getString(getVelritoResId("velrito_cs_unresp", "string")));
									}
									map.put("title", title);
									map.put("titleid", titleid+"");
									// Rows from page 2 on are inserted at index 0 one at a time,
									// so they land above older rows and in reverse of their order
									// in info; page-1 rows are appended and skipped when an equal
									// map (same isanswer text, title and titleid) is present,
									// which keeps a reload of page 1 from doubling the list.
									if (VelritoCSMainFragmentActivity.pageid>1) {
										VelritoCSMainFragmentActivity.array.add(0, map);
									}else{
										if (!VelritoCSMainFragmentActivity.array.contains(map)) {
											VelritoCSMainFragmentActivity.array.add(map);
										}
									}
								}
								// Advanced only after a page was added, so the next pull asks for
								// the following page.
								VelritoCSMainFragmentActivity.pageid ++;
								initData();
							}else{
								showNoDataUI();
							}
						}
					}
				}else if (rstCode.equals("1010")) {
					VelritoLog.e("lhr", "1010...........");
					VelritoUtil.showToast(getActivity(),getString(getVelritoResId("velrito_account_err", "string")));
					showNoDataUI();
				}
			}
		} catch (JSONException e) {
			VelritoLog.e(TAG, "initQuestion.JSONException="+e.getLocalizedMessage());
			showNoDataUI();
			e.printStackTrace();
		}catch (StringIndexOutOfBoundsException e) {
			VelritoLog.e(TAG, "initQuestion.StringIndexOutOfBoundsException");
			showNoDataUI();
		}
	}
	//无数据，显示无数据UI
	private void showNoDataUI(){
		questionListView.setVisibility(View.GONE);
		pageInfoTextView.setVisibility(View.GONE);
		noDataTextView.setVisibility(View.VISIBLE);
	}
	//有数据，显示列表UI
	private void showQuestionListUI(){
		questionListView.setVisibility(View.VISIBLE);
		pageInfoTextView.setVisibility(View.VISIBLE);
		noDataTextView.setVisibility(View.GONE);
	}
	private void initData(){
		// pageid was already advanced past the last loaded page, so pageid-1 is that page: after
		// page 1 loads, the summary shows 1.
		String pageInfo =getString(getVelritoResId("velrito_page_text_1", "string"))+" "+ 
				VelritoCSMainFragmentActivity.totalPage+" "+
				getString(getVelritoResId("velrito_page_text_2","string"))+" "+
				(VelritoCSMainFragmentActivity.pageid-1)+
				getString(getVelritoResId("velrito_page_text_3","string"))+" "+
				VelritoCSMainFragmentActivity.totalCount+" "+
				getString(getVelritoResId("velrito_page_text_4","string"));
		pageInfoTextView.setText(pageInfo);
		getData();
	}
	public void getData() {
		showQuestionListUI();	
		// A new adapter is built over the static array on each call, so rows added by initQuestion
		// appear once initData runs again.
		adapter = new VelritoCSAdapter(getActivity(), VelritoCSMainFragmentActivity.array,screenHeight,screenWidth);
		questionListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		questionListView.setOnRefreshListener(new VelritoRefreshableListView.OnRefreshListener() {		
			@Override
			public void onRefresh(VelritoRefreshableListView listView) {
				// refreshCount is raised before the request, so initQuestion keeps the current
				// rows if this refresh fails.
				refreshCount++;
				if (!getActivity().isFinishing() && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				new NewDataTask().execute();
			}

		});
	}
	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog from staying attached to a window that is going away.
		if (loadingDialog != null && loadingDialog.isShowing()) {	
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Runs requestQuestionList off the UI thread; that method only starts its own thread and
	 * returns, so onPostExecute ends the refresh animation before the server answers, and the rows
	 * are redrawn later by list_handler.
	 */
	private class NewDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {		
			try {
				// onRefresh has already shown the dialog, so the show inside requestQuestionList
				// is skipped here; any exception is dropped and the result is always null.
				requestQuestionList();
			} catch (Exception e) {			
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			VelritoLog.i(TAG, "onPostExecute...result = "+result);
			questionListView.completeRefreshing();
			super.onPostExecute(result);
		}
	}
}
