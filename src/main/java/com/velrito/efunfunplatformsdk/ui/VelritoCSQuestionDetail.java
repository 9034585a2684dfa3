/*
 * Shows one customer-service question with its answer list and lets the player send a reply. The
 * first render uses the detail string passed in the launching intent, and initDetail turns it into
 * table rows. A reply or refresh runs VelritoCSRequestRunnable on a new thread and gets its result
 * through mHandler. mHandler branches on the message's fromType. A successful reply starts a
 * detail re-fetch, and that response goes back through initDetail. csEntity, csRunnable and
 * csThread hold only the latest request: each new request overwrites them and releaseThread clears
 * them.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.efunfunplatformsdk.dto.VelritoCSQuestionEntity;
import com.velrito.efunfunplatformsdk.listener.VelritoCSListener;
import com.velrito.efunfunplatformsdk.util.VelritoCSRequestRunnable;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title: VelritoCSQuestionDetail
 * @description: 顯示問題詳情，提交回覆界面和顯示回復記錄
 */
public class VelritoCSQuestionDetail extends VelritoHeadActivity implements
		VelritoCSListener, OnClickListener {

	private LinearLayout topButtonLayout;

	private LinearLayout bodyHeadLayout;

	private LinearLayout bodyContentLayout;

	private LinearLayout res_BodyRoot;

	private TableLayout table_question_detail;

	private ScrollView table_scrollView;

	private LinearLayout question_Content;

	private Button topRecordButton;

	private Button topSubmitButton;

	private EditText editResponses;

	private Button buttonResponses;

	private Button newQuestion;

	/**
	 * Request object for the latest reply or detail fetch; each request builds a new one and
	 * releaseThread sets it to null.
	 */
	private VelritoCSQuestionEntity csEntity;

	private VelritoCSRequestRunnable csRunnable;

	private Thread csThread;

	private final String TAG = "VelritoCSQuestionDetail";

	/**
	 * Taken once from the "gqid" extra and sent again with every reply and refresh, so all
	 * requests from this screen target the same question.
	 */
	private Integer questionId;

	/**
	 * True until the first successful initDetail; after that, initDetail keeps the question row
	 * and rebuilds only the answer rows.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the platform singleton so onCSResult can release the
		// request thread.
		VelritoPlatform.getInstance().setVelritoCSListener(this);
		// Pans the window rather than resizing it when the keyboard opens, so the reply box stays
		// visible without reflowing the sized views.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The layout is looked up by resource name at runtime, so renaming the layout resource
		// breaks this call without a compile error.
		setContentView(getResources().getIdentifier("velrito_cs_question_fragment", "layout", getPackageName()));
		// 設置界面寬高
		this.setWidthAndHeight();

		// 調用父類initHead()方法
		initHead(getString(getVelritoResId("velrito_sumbit_head_title")));

		// 初始化界面
		initActivity();
	}

	private void initActivity() {
		question_Content = new LinearLayout(this);
		// The initial detail response comes in the intent, so the first render needs no network
		// request.
		String questionDetailResult = getIntent().getExtras().getString(
				"questionDetailResult");

		// Bundle.getInt returns 0 when "gqid" is missing, so later requests would then carry
		// question id 0.
		questionId = getIntent().getExtras().getInt("gqid");

		bodyContentLayout = (LinearLayout) findViewById(getVelritoResId("eff_cs_reply_content_layout", "id"));

		res_BodyRoot = (LinearLayout) findViewById(getVelritoResId("eff_cs_reply_root_layout", "id"));

		table_scrollView = (ScrollView) findViewById(getVelritoResId("eff_cs_reply_scroll", "id"));

		editResponses = (EditText) findViewById(getVelritoResId("eff_cs_question_status", "id"));
		editResponses.setOnClickListener(this);

		buttonResponses = (Button) findViewById(getVelritoResId("eff_cs_reply_button", "id"));
		buttonResponses.setOnClickListener(this);

		newQuestion = (Button) findViewById(getVelritoResId("eff_cs_new_question", "id"));
		newQuestion.setOnClickListener(this);

		table_question_detail = (TableLayout) findViewById(getVelritoResId("eff_cs_reply_detail_layout", "id"));

		bodyHeadLayout = (LinearLayout) findViewById(getVelritoResId("eff_question_head", "id"));

		topButtonLayout = (LinearLayout) findViewById(getVelritoResId("eff_cs_reply_button_layout","id"));

		topSubmitButton = (Button) findViewById(getVelritoResId("eff_cs_reply_submit", "id"));

		topRecordButton = (Button) findViewById(getVelritoResId("eff_cs_reply_record", "id"));

		topRecordButton.setOnClickListener(this);
		topSubmitButton.setOnClickListener(this);

		// 添加軟鍵盤輸入法確認按鈕事件
		editResponses.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Pressing the keyboard's Go action sends the reply, just like the reply button.
				// Returning false lets the editor also run its default handling.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					csReply();
				}
				return false;
			}
		});

		// These calls size views as fractions of the screen, so the layout scales with the device
		// rather than using fixed pixels.
		setViewLayoutParams(bodyContentLayout, 0.9f, 0.63f);
		setViewLayoutWidth(topButtonLayout, 1f);
		setViewLayoutParams(topSubmitButton, 0.3f, 0.13f);
		setViewLayoutParams(topRecordButton, 0.3f, 0.13f);
		
		// Integer division gives 1/20 of the height. For example, 800 px gives a 40 px top margin
		// and a 26 px bottom margin in setButtonLayoutTopMargin.
		setButtonLayoutTopMargin(topSubmitButton, screenHeight * 1 / 20);
		setButtonLayoutTopMargin(topRecordButton, screenHeight * 1 / 20);
		setViewLayoutParams(bodyHeadLayout, 0.9f, 0.12f);
		
		// Text size is set in raw pixels from the screen width; a 720 px wide screen gives 28.8 px
		// button text and 21.6 px for the 0.03 views.
		topSubmitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.04f);
		topRecordButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.04f);
		setViewLayoutParams(editResponses, 0.6f, 0.11f);
		setViewLayoutMargin(editResponses, 0.025f, MARGIN_LEFT);
		editResponses.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.03f);
		
		setViewLayoutParams(buttonResponses, 0.225f, 0.1f);
		buttonResponses.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth * 0.03f);
		
		setViewLayoutParams(newQuestion, 0.3f, 0.1f);
		newQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				screenWidth * 0.03f);
		setViewLayoutMargin(newQuestion, 0.025f, MARGIN_TOP);
		setViewLayoutMargin(buttonResponses, 0.025f, MARGIN_LEFT);
		buttonResponses.setGravity(Gravity.CENTER);
		
		setViewLayoutParams(res_BodyRoot, 0.85f, 0.35f);
		setViewLayoutParams(table_question_detail, 0.85f);
		// Stretching all columns lets each single-cell row fill the table width.
		table_question_detail.setStretchAllColumns(true);
		
		// Must run after the table and its sizes are set up, because the rows are added to
		// table_question_detail.
		initDetail(questionDetailResult);
	}

	/**
	 * 刷新內容
	 */
	private void refreshContent() {
		// The dialog stays up until mHandler receives the result and dismisses it.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		String userid = VelritoPlatform.getInstance().getVelritoCSUser().getUserId();
		// This constructor takes the question id first, while csReply passes the user id first;
		// the two shapes select the detail and reply requests.
		csEntity = new VelritoCSQuestionEntity(questionId, userid);
		csRunnable = new VelritoCSRequestRunnable(
				VelritoConstant.CS_GET_QUESTION_DETAIL, userid, csEntity,
				mHandler);
		csThread = new Thread(csRunnable);
		csThread.start();
	}

	/**
	 * @description:顯示問題詳情，提交回覆界面和顯示回復記錄
	 */

	private void initDetail(String rstString) {
		try {
			// Text with no '{' cannot hold JSON, so a failure toast is shown and the table is left
			// unchanged.
			if (rstString == null || rstString.indexOf("{") == -1) {
				VelritoLog.e(TAG, "rstString=" + rstString);
				VelritoUtil.showToast(this,
						getString(getVelritoResId("velrito_response_fail")));
				return;
			}
			// Keeps the text from the first '{' up to, but not including, the last ')', then
			// appends '}'. The response must therefore contain a ')' after its '{'.
			String jsonStr = rstString.substring(rstString.indexOf("{"),
					rstString.lastIndexOf(")"))
					+ "}";
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Rows are built only for code "4900". Any other code leaves the table as it is and
			// shows no message here.
			if (jsonObject.getString("code").equals("4900")) {
				int totalRecord = jsonObject.getInt("totalRecord");
				jsonObject.getString("title");
				String contents = jsonObject.getString("content");
				String ctime = jsonObject.getString("ctime");
				jsonObject.getInt("isanswer");

				// Drops a leading bracketed prefix; for "[tag]text" the text becomes "text". A '['
				// with no ']' gives indexOf -1 + 1 = 0, so the whole string is kept.
				if (contents.startsWith("[")) {
					contents = contents.substring(contents.indexOf("]") + 1);
				}

				// Only the first call adds the question row, at index 0. Later calls remove rows 1
				// onward, so the answers can be rebuilt without duplicating the question row. With
				// just the question row present, zero views are removed.
				if (isFirst) {
					setContentLayout(contents, ctime);
				} else {
					table_question_detail.removeViews(1,
							table_question_detail.getChildCount() - 1);
				}
				isFirst = false;
				if (totalRecord > 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("answerList");
	
					// Each answer gets its own TableRow in response order. Only the last entry is
					// built with isBottom true.
					for (int i = 0; i < jsonArray.length(); i++) {
						LinearLayout ly = null;
						TableRow tablerow = new TableRow(this);
						if (i == jsonArray.length() - 1) {
							ly = getDetailLayout(jsonArray.getJSONObject(i),
									true);
						} else {
							ly = getDetailLayout(jsonArray.getJSONObject(i),
									false);
						}
						// The 5 px top padding separates consecutive answer rows.
						tablerow.setPadding(0, 5, 0, 0);
						tablerow.addView(ly);
						this.setViewLayoutParams(ly, 0.85f);
	
						table_question_detail.addView(tablerow,
								new TableLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT));
					}
				}
			}

		} catch (JSONException e) {
			VelritoLog.e(TAG, e.getLocalizedMessage());
			e.printStackTrace();
		}

	}

	public void setContentLayout(String contents, String ctime) {
		// question_Content is a single view reused across calls, so its old children are cleared
		// first.
		question_Content.removeAllViews();
		question_Content.setOrientation(LinearLayout.VERTICAL);
		question_Content.setPadding(10, 0, 10, 10);
		question_Content.setBackgroundResource(getResources().getIdentifier(
				"cs_detail_textview", "drawable", getPackageName()));
		// Alpha 100 of 255 makes the background drawable roughly 40% opaque.
		question_Content.getBackground().setAlpha(100);

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.HORIZONTAL);
		try {
			TextView nameText = new TextView(this);
			nameText.setSingleLine(false);
			nameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			nameText.setText(Html
					.fromHtml("<b>"
							+ getString(getVelritoResId("velrito_request_content"))
							+ "</b>"));
			content.addView(nameText);

			TextView ctimeText = new TextView(this);
			ctimeText.setSingleLine(true);
			ctimeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			ctimeText.setText(ctime);
			// The time colour comes from a colour resource looked up by the name "transparent".
			ctimeText.setTextColor(getResources().getColor(getResources().getIdentifier("transparent", "color", getPackageName())));
			content.addView(ctimeText);

			question_Content.addView(content);
			this.setViewLayoutParams(content, 0.85f);

			TextView textPrompt = new TextView(this);
			textPrompt.setSingleLine(false);
			textPrompt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textPrompt.setText(Html.fromHtml("\t" + contents));
			textPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					this.screenWidth * 0.02f);
			question_Content.addView(textPrompt);

			TableRow tablerow = new TableRow(this);
			tablerow.setPadding(0, 0, 0, 0);
			// question_Content becomes the first row of the table, and initDetail keeps that row
			// when it refreshes.
			tablerow.addView(question_Content);

			this.setViewLayoutParams(question_Content, 0.85f);
			table_question_detail.addView(tablerow, new TableLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} catch (Exception e) {
			VelritoLog.e(TAG, e.getLocalizedMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Builds one answer card: a name line, the content, then the time, right-aligned. A
	 * JSONException partway returns the card with only the views added before the failure.
	 */
	public LinearLayout getDetailLayout(JSONObject jsonObj, boolean isBottom) {
		LinearLayout detailsLayout = new LinearLayout(this);
		detailsLayout.setOrientation(LinearLayout.VERTICAL);
		detailsLayout.setPadding(10, 10, 10, 10);
		detailsLayout.setBackgroundResource(getResources().getIdentifier(
				"cs_detail_textview", "drawable", getPackageName()));
		detailsLayout.getBackground().setAlpha(100);
		try {
			String uname = jsonObj.getString("uname");
			String czTime = jsonObj.getString("date");
			String contents = jsonObj.getString("content");
			int quesType = jsonObj.getInt("type");

			TextView nameText = new TextView(this);
			nameText.setSingleLine(false);
			nameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Type 0 adds the customer-service label and type 1 the player label. Any other type
			// leaves nameText empty but still adds it.
			if (quesType == 0) {
				nameText.setText(Html.fromHtml("<b>"
						+ uname
						+ getString(getVelritoResId("velrito_text_cs"))
						+ ":</b>"));
			} else if (quesType == 1) {
				nameText.setText(Html.fromHtml("<b>"
						+ uname
						+ getString(getVelritoResId("velrito_text_player"))
						+ ":</b>"));
			}
			detailsLayout.addView(nameText);

			TextView textPrompt = new TextView(this);
			textPrompt.setSingleLine(false);
			textPrompt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textPrompt.setText(Html.fromHtml("\t" + contents));
			detailsLayout.addView(textPrompt);

			TextView ctimeText = new TextView(this);
			ctimeText.setSingleLine(true);
			ctimeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			ctimeText.setText(czTime);
			ctimeText.setTextColor(getResources().getColor(getResources().getIdentifier("transparent", "color", getPackageName())));
			detailsLayout.addView(ctimeText);

		} catch (JSONException e) {
			VelritoLog.e(TAG, e.getLocalizedMessage());
			e.printStackTrace();
		}
		return detailsLayout;
	}

	@Override
	public void onCSResult(String rstString) {
		// The response string is ignored here; this callback only drops the thread and request
		// references.
		releaseThread();
	}

	/**
	 * @description: 釋放Thread資源
	 */
	private void releaseThread() {
		// The thread is interrupted and then dereferenced, so a later request always starts a
		// fresh Thread.
		if (csThread != null) {
			csThread.interrupt();
			csThread = null;
		}

		if (csRunnable != null) {
			csRunnable = null;
		}

		if (csEntity != null) {
			csEntity = null;
		}
	}

	/**
	 * 設置按鈕等組件頂部邊距
	 * 
	 * @param view
	 * @param scale
	 */
	protected void setButtonLayoutTopMargin(View view, int scale) {
		// Copies the view's current size into new LinearLayout params, so only the margins change.
		LayoutParams params = new LinearLayout.LayoutParams(
				view.getLayoutParams());
		if (view.getId() == getVelritoResId("eff_cs_reply_record", "id")) {
			// Only the record button gets a left margin: 1/15 of the width, so a 720 px screen
			// gives 48 px.
			params.leftMargin = screenWidth / 15;
		}
		params.topMargin = scale;
		// The bottom margin is two thirds of the top margin, with the fraction cut off by the int
		// cast.
		params.bottomMargin = (int) (scale/1.5);
		view.setLayoutParams(params);
	}

	/**
	 * 設置按鈕等組件左邊距
	 * 
	 * @param view
	 * @param scale
	 */
	protected void setButtonLayoutLeftMargin(View view, int scale) {
		// Replaces only the left margin, keeping the view's existing width and height.
		LayoutParams params = new LinearLayout.LayoutParams(
				view.getLayoutParams());
		params.leftMargin = scale;
		view.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// The send button and the keyboard Go action both lead to csReply.
		if (v.getId() == getVelritoResId("eff_cs_reply_button", "id")) {
			csReply();
		} else if (v.getId() == getVelritoResId("eff_cs_reply_submit", "id")) {
			submitNewQuestion();
		} else if (v.getId() == getVelritoResId("eff_cs_new_question", "id")) {
			submitNewQuestion();
		} else if (v == topRecordButton) {
			toQuestionList();
		}
	}

	/**
	 * @description: 提交CS回覆 @title: csReply
	 */
	private void csReply() {
		// The text is trimmed first, so input made only of spaces counts as empty.
		String responseContent = editResponses.getText().toString().trim();

		if (responseContent == null || "".equals(responseContent.trim())) {
			VelritoUtil.showToast(this,
					getString(getVelritoResId("velrito_response_content")));
		} else {
			// Any '%' in the text blocks the send, and the toast adds "%" to the input-error
			// message.
			if (checkSpecialChar(responseContent)) {
				VelritoUtil.showToast(this, getString(getVelritoResId("velrito_input_err")) + "%");
			} else {
				// The dialog is not shown once the activity is finishing.
				if (!isFinishing()) {
					if (!loadingDialog.isShowing()) {
						loadingDialog.show();
					}
				}
				// getVelritoCSUser() must be set before a reply or refresh is sent.
				String userid = VelritoPlatform.getInstance().getVelritoCSUser().getUserId();
				// The reply is sent with the question id from the launching intent. The result
				// comes back to mHandler with fromType CS_RESPONSES_QUESTION.
				csEntity = new VelritoCSQuestionEntity(userid, questionId,
						responseContent);
				csRunnable = new VelritoCSRequestRunnable(
						VelritoConstant.CS_RESPONSES_QUESTION, userid, csEntity,
						mHandler);
				csThread = new Thread(csRunnable);
				csThread.start();
			}
		}
	}

	/**
	 * @description: 返回主頁面，提交提問
	 */
	private void submitNewQuestion() {
		// Opens the main customer-service screen with no fragment index and closes this one, so
		// Back does not return here.
		Intent intent = new Intent(this, VelritoCSMainFragmentActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * @description:跳轉到問題列表頁
	 */
	private void toQuestionList(){
		Intent intent = new Intent(this, VelritoCSMainFragmentActivity.class);
		// The index is passed as the String "1", and the main screen uses it to open its question
		// list.
		intent.putExtra("FRAGMENT_INDEX", "1");
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses any showing dialog and finishes this screen, then still passes the key to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @description: 檢測特殊字符串
	 * @title: checkSpecialChar @param str @return boolean
	 */
	private boolean checkSpecialChar(String str) {
		// Used as a regular expression; '%' has no special meaning, so find() is true for any '%'
		// in the text.
		String regEx = "%";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}

	/**
	 * Created with no looper argument, so it uses the looper of the thread that builds the
	 * activity, and handleMessage can update views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every message, whatever its code, unless the
			// activity is finishing.
			if (!isFinishing()) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			Bundle data = msg.getData();

			// Only messages whose bundle carries code 2000 are processed; all others are ignored
			// after the dialog is closed.
			if (data.getInt("code") == 2000) {
				String rstString = data.getString("rst");
				int fromType = data.getInt("fromType");
				try {

					//獲取問題詳情
					if (fromType == VelritoConstant.CS_GET_QUESTION_DETAIL) {
						// An empty detail response shows a fixed English toast rather than a
						// string resource.
						if (rstString == null || "".equals(rstString)) {
							VelritoUtil.showToast(VelritoCSQuestionDetail.this,
									"rstString is null!");
						} else if (rstString == null
								|| rstString.indexOf("{") != -1) {
							// Parsed here to read the code and choose the branch; initDetail then
							// parses the same raw string again.
							String jsonStr = rstString.substring(
									rstString.indexOf("{"),
									rstString.lastIndexOf(")"))
									+ "}";
							JSONObject jsonObject = new JSONObject(jsonStr);
							String rstCode = jsonObject.getString("code");

							// Only code "4900" redraws the table; "4902" shows a toast, "4901" and
							// "1010" are only logged, and other codes do nothing.
							if (rstCode.equals("4900")) { // 獲取問題詳情成功
								VelritoLog.i(TAG, "獲取成功--" + rstCode);
								initDetail(rstString);
							} else if (rstCode
									.equals("4902")) { // 問題不存在
								VelritoUtil.showToast(
										VelritoCSQuestionDetail.this,
										VelritoCSQuestionDetail.this
												.getString(getVelritoResId("velrito_question_null", "string")));
								VelritoLog.e(TAG, "問題不存在--" + rstCode);
							} else if (rstCode
									.equals("4901")) { // 確少參數
								VelritoLog.e(TAG, "確少參數--" + rstCode);
							} else if (rstCode
									.equals("1010")) { // 帳號錯誤
								VelritoLog.e(TAG, "帳號錯誤--" + rstCode);
							}
						} else {
							// A non-empty response without '{' is shown to the user as is.
							VelritoUtil.showToast(VelritoCSQuestionDetail.this,
									rstString);
						}
						
						//獲取CS回復結果
					} else if (fromType == VelritoConstant.CS_RESPONSES_QUESTION) {
						// The raw reply response is logged before it is checked.
						VelritoLog.i(TAG, "rstString:" + rstString);
						// A null or blank reply response shows the system-error message.
						if (rstString == null
								|| "".equals(rstString.trim())) {
							VelritoUtil.showToast(VelritoCSQuestionDetail.this,
									VelritoCSQuestionDetail.this
											.getString(getVelritoResId("velrito_system_error")));
						} else if (rstString.indexOf("{") != -1) {
							// Uses the same extraction as initDetail: from the first '{' to before
							// the last ')', plus '}'.
							String jsonStr = rstString.substring(
									rstString.indexOf("{"),
									rstString.lastIndexOf(")"))
									+ "}";
							JSONObject jsonObject = new JSONObject(jsonStr);
							String rstCode = jsonObject.getString("code");
							if (rstCode.equals("4900")) { // CS回覆成功
								VelritoLog.i(TAG, "回覆成功--" + rstCode);
								VelritoUtil.showToast(
										VelritoCSQuestionDetail.this,
										VelritoCSQuestionDetail.this
												.getString(getVelritoResId("velrito_response_suc")));
								// A successful reply triggers a re-fetch of the detail. Its result comes
								// back here and is passed to initDetail with isFirst already
								// false, so only the answer rows are rebuilt.
								refreshContent();
								// The input box is cleared only after a successful reply, so on
								// failure the player can retry the same text.
								editResponses.setText("");

							} else if (rstCode
									.equals("4902")) { // 系統異常，回覆失敗
								VelritoLog.e(TAG, "系統異常，回覆失敗--" + rstCode);
								VelritoUtil.showToast(
										VelritoCSQuestionDetail.this,
										VelritoCSQuestionDetail.this
												.getString(getVelritoResId("velrito_system_error")));
							} else if (rstCode
									.equals("4901")) { // 參數錯誤
								VelritoLog.e(TAG, "參數錯誤--" + rstCode);
							} else if (rstCode
									.equals("1010")) { // 帳號錯誤
								VelritoLog.e(TAG, "帳號錯誤--" + rstCode);
							}
						} else {
							// A reply response without '{' is shown as a toast.
							VelritoUtil.showToast(VelritoCSQuestionDetail.this,
									rstString);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	};
}
