/*
 * Lets a user file a support question: it inflates a form with title, type and content fields,
 * sizes every view as a percentage of screenWidth and screenHeight on each resume, and on submit
 * checks the input, shows a loading dialog and starts a new thread running a
 * VelritoCSRequestRunnable that is handed submit_handler. handleMessage on that handler dismisses
 * the dialog, cuts the reply down to a JSON object and maps its code to a toast; code 4900 clears
 * the form and switches to the question list. question_type is written by the spinner listener and
 * read by the click handler.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrito.common.efunfunsdk.util.VelritoLog;
import com.velrito.efunfunplatformsdk.dto.VelritoCSQuestionEntity;
import com.velrito.efunfunplatformsdk.util.VelritoCSRequestRunnable;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;
import com.velrito.efunfunplatformsdk.util.VelritoUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoQuestionSubmitFragment extends VelritoBaseFragment
		implements OnClickListener {
	private final String TAG = "VelritoQuestionSubmitFragment";
	private RelativeLayout rootLayout;
	private LinearLayout titleLayout, typeLayout, contentLayout, buttonLayout;
	private TextView titleTextView, typeTextView, contentTextView;
	private Spinner spinnerQuestion;
	private EditText contentEditText, titleEditText;
	private Button submitButton, closeButton;
	private ArrayAdapter adapterQuestion;// 类型选择adapter
	/**
	 * Parallel to the spinner's label array: the entry at a spinner position is parsed as the int
	 * question type sent to the server.
	 */
	private String[] question_type_list_value = null;
	private VelritoCSQuestionEntity csEntity;
	private VelritoCSRequestRunnable csRunnable;
	private Thread csThread;
	/**
	 * Stays 0 until the spinner reports a selection with a non-null view.
	 */
	private int question_type;
	protected VelritoLoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				getVelritoResId("velrito_cs_contact_fragment", "layout"),
				container, false);
		rootLayout = (RelativeLayout) v.findViewById(
				getVelritoResId("eff_cs_question_layout", "id"));
		titleLayout = (LinearLayout) v.findViewById(
				getVelritoResId("eff_cs_title_layout", "id"));
		typeLayout = (LinearLayout) v.findViewById(
				getVelritoResId("eff_cs_type_layout", "id"));
		contentLayout = (LinearLayout) v.findViewById(
				getVelritoResId("eff_cs_content_layout", "id"));
		buttonLayout = (LinearLayout) v.findViewById(
				getVelritoResId("eff_cs_below_button_layout", "id"));
		spinnerQuestion = (Spinner) v.findViewById(
				getVelritoResId("eff_cs_type", "id"));
		titleTextView = (TextView) v.findViewById(
				getVelritoResId("eff_cs_title_text", "id"));
		typeTextView = (TextView) v.findViewById(
				getVelritoResId("eff_cs_type_text", "id"));
		contentTextView = (TextView) v.findViewById(
				getVelritoResId("eff_cs_content_text", "id"));
		titleEditText = (EditText) v.findViewById(
				getVelritoResId("eff_cs_title", "id"));
		contentEditText = (EditText) v.findViewById(
				getVelritoResId("eff_cs_content", "id"));
		submitButton = (Button) v.findViewById(
				getVelritoResId("eff_cs_submit_button", "id"));
		closeButton = (Button) v.findViewById(
				getVelritoResId("eff_cs_close_button", "id"));
		// The dialog style is looked up by name in the host app's package; screenHeight and
		// screenWidth are used here before setParams runs.
		loadingDialog = new VelritoLoadingDialog(this.getActivity(), getResources().getIdentifier("loading_dialog", "style",  getActivity().getPackageName()),screenHeight,screenWidth);
		// Must have at least as many entries as cs_question_type_list, each a valid int, or
		// onItemSelected throws ArrayIndexOutOfBoundsException or NumberFormatException.
		question_type_list_value = getResources().getStringArray(
				getResources().getIdentifier("cs_question_type_list_value",
						"array", getActivity().getPackageName()));
		adapterQuestion = ArrayAdapter.createFromResource(
				getActivity(),
				getResources().getIdentifier("cs_question_type_list", "array",
						getActivity().getPackageName()),
				getResources().getIdentifier("eff_spinner_text", "layout",
						getActivity().getPackageName()));
		adapterQuestion
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerQuestion.setAdapter(adapterQuestion);
		spinnerQuestion.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// When the selected view is null, neither the text size nor question_type changes,
				// so question_type keeps its earlier value.
				TextView tv = (TextView) view;
				if (tv != null) {
					// The shown item gets 2.5% of the screen width as its text size: 1080 * 0.025
					// = 27 px.
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							screenWidth * 0.025F);
					question_type = Integer.parseInt(question_type_list_value[position]);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinnerQuestion.setVisibility(View.VISIBLE);
		return v;
	}

	@Override
	public void onResume() {
		// Runs on every resume, before the superclass call; the click listeners are only
		// registered inside setParams, so the buttons do nothing until the first resume.
		setParams();
		super.onResume();
	}

	private void setParams() {
		// Each factor is a percentage of the screen, using integer division.
		// For example, 1080 * 93 / 100 = 1004.
		// 设置主布局
		setViewLayoutParams(rootLayout, (screenWidth * 93 / 100),
				(screenHeight * 60 / 100));
		// 设置标题布局
		setViewLayoutParams(titleLayout, (screenWidth * 90 / 100),
				(screenHeight * 12 / 100));
		// 设置类型布局
		setViewLayoutParams(typeLayout, (screenWidth * 90 / 100),
				(screenHeight * 12 / 100));
		// 设置内容布局
		setViewLayoutParams(contentLayout, (screenWidth * 90 / 100),
				(screenHeight * 24 / 100));
		// 设置按钮布局
		setViewLayoutParams(buttonLayout, (screenWidth * 90 / 100),
				(screenHeight * 12 / 100));
		// Label widths of 15% plus field widths of 75% add up to the 90% row width set above.
		setViewLayoutParams(titleTextView, (screenWidth * 15 / 100),
				(screenHeight * 12 / 100));
		setViewLayoutParams(titleEditText, (screenWidth * 75 / 100),
				(screenHeight * 10 / 100));
		setViewLayoutParams(contentEditText, (screenWidth * 75 / 100),
				(screenHeight * 24 / 100));
		setViewLayoutParams(typeTextView, (screenWidth * 15 / 100),
				(screenHeight * 10 / 100));
		setViewLayoutParams(contentTextView, (screenWidth * 15 / 100),
				(screenHeight * 10 / 100));
		setViewLayoutParams(spinnerQuestion, (screenWidth * 25 / 100),
				(screenHeight * 11 / 100));
		setViewLayoutParams(submitButton, (screenWidth * 20 / 100),
				(screenHeight * 10 / 100));
		setViewLayoutParams(closeButton, (screenWidth * 20 / 100),
				(screenHeight * 10 / 100));

		// Text size is 3% of the screen width in pixels, for example 1080 * 0.03 = 32.4 px.
		float textSize = 0.03f;
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth
				* textSize);
		titleEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth
				* textSize);
		contentEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth
				* textSize);
		typeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth
				* textSize);
		contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth
				* textSize);
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth
				* textSize);
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth
				* textSize);
		// 设置按钮
		setButtonLayoutMargin(closeButton, (screenWidth * 2 / 30));

		submitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
	
	
	/**
	 * 设置一级菜单按钮布局边距
	 * 
	 * @param view
	 * @param width
	 * @param height
	 * @param marginLeft
	 */
	protected void setButtonLayoutMargin(View view, int width, int height,
			float marginLeft) {
		// marginLeft is a fraction of the screen width: 0.05 on 1080 gives 54 px. The rule assumes
		// the view's parent is a RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				view.getLayoutParams());
		params.height = height;
		params.width = width;
		params.leftMargin = (int) (screenWidth * marginLeft);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		view.setLayoutParams(params);
	}

	/**
	 * Copies the current params into LinearLayout.LayoutParams, keeping width and height, and
	 * changes only the left margin, so it only takes effect inside a LinearLayout parent. The
	 * close button gets screenWidth * 2 / 30, for example 1080 * 2 / 30 = 72 px.
	 */
	protected void setButtonLayoutMargin(View view, int leftMargin) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				view.getLayoutParams());
		params.leftMargin = leftMargin;
		view.setLayoutParams(params);
	}

	@Override
	protected void setViewLayoutParams(View view, int width, int height) {
		// Edits the view's current params in place, so margins and rules from the XML stay and
		// only the size changes.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = width;
		view.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// Both ids are resolved by name on every click and the two checks are independent.
		if (v.getId() == getVelritoResId("eff_cs_submit_button", "id")) {
			// 调用提交接口
			int type = question_type;
			String gname = VelritoPlatform.getInstance().getVelritoCSUser()
					.getGname();
			String sname = VelritoPlatform.getInstance().getVelritoCSUser()
					.getSname();
			String grole = VelritoPlatform.getInstance().getVelritoCSUser()
					.getGrole();
			String title = titleEditText.getText().toString().trim();
			String questionDes = contentEditText.getText().toString().trim();
			// Checks run in order: empty title, empty content, '%' in the title, '%' in the
			// content; the first that fails shows a toast and returns before the dialog appears or
			// any request starts.
			if (title == null || "".equals(title.trim())) {
				VelritoUtil.showToast(
						getActivity(),
						getString(getVelritoResId(
								"velrito_input_title",
								"string")));
				return;
			}
			if (questionDes == null || "".equals(questionDes.trim())) {
				VelritoUtil.showToast(
						getActivity(),
						getString(getVelritoResId(
								"velrito_input_content", "string")));
				return;
			}
			if(checkSpecialChar(title)){
				// The '%' appended to the message shows the user which character was rejected.
				VelritoUtil.showToast(
						getActivity(),
						getString(getVelritoResId(
								"velrito_title_inputerr", "string"))+"%");
				return;
			}
			if(checkSpecialChar(questionDes)){
				VelritoUtil.showToast(
						getActivity(),
						getString(getVelritoResId(
								"velrito_input_err", "string"))+"%");
				return;
			}
			// Shown only if the activity is still alive and the dialog isn't already up, so a
			// second tap doesn't show it twice.
			if (!this.getActivity().isFinishing()&&!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			String userid = VelritoPlatform.getInstance().getVelritoCSUser()
					.getUserId();

			String coop = "android";

			csEntity = new VelritoCSQuestionEntity(type, gname, sname, grole,
					title, questionDes, userid, coop);
			csRunnable = new VelritoCSRequestRunnable(VelritoConstant.CS_SUBMIT_QUESTION, userid, csEntity,
					submit_handler);
			// The request runs off the main thread; a new thread is made for each accepted submit.
			csThread = new Thread(csRunnable);
			csThread.start();

		}
		// Closing finishes the whole host activity, not just this fragment.
		if (v.getId() == getVelritoResId("eff_cs_close_button", "id")) {
			getActivity().finish();
		}

	}

	/**
	 * Created with no Looper argument, so messages are handled on the thread that built this
	 * fragment.
	 */
	private Handler submit_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The screen was closed before the answer came: there is nothing left to show it on.
			if (getActivity() == null) {
				return;
			}
			// The dialog is dismissed before the reply is examined, whatever the result.
			if (!VelritoQuestionSubmitFragment.this.getActivity().isFinishing()&&loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Bundle data = msg.getData();
			// Only a bundle code of 2000 is examined further; any other code just leaves the
			// dialog dismissed with no toast.
			if (data.getInt("code") == 2000) {
				String rstString = data.getString("rst");
				if (rstString != null && !"".equals(rstString)) {
					try {
						// Keeps the text from the first '{' up to, but not including, the last ')'
						// and appends '}': a{"code":"4900")z becomes {"code":"4900"}. If either
						// character is missing, indexOf or lastIndexOf gives -1 and substring
						// throws, which lands in the generic Exception branch below.
						rstString = rstString.substring(
								rstString.indexOf("{"),
								rstString.lastIndexOf(")")) + "}";
						JSONObject rstJ = new JSONObject(rstString);
						// getString throws JSONException when "code" is absent, which shows the
						// response-fail toast.
						String code = rstJ.getString("code");
						// 4900 is success; 4901 and 4902 both show the parameter error, 1010 the
						// account error, and any other code shows nothing.
						if (code.equals("4900")) {
							VelritoUtil.showToast(
									VelritoQuestionSubmitFragment.this
									.getActivity(),
									getString(getVelritoResId(
											"velrito_submit_suc", "string")));
							// The form is cleared before the static activity methods reset the
							// page and swap in the question list.
							clearEditText();
							VelritoCSMainFragmentActivity.initPage();
							VelritoCSMainFragmentActivity
									.changeFragment(new VelritoCsQuestionListFragment());

						} else if (code.equals("4902")) {
							VelritoUtil.showToast(
									VelritoQuestionSubmitFragment.this
									.getActivity(),
									getString(getVelritoResId(
											"velrito_param_error", "string")));
						} else if (code.equals("4901")) {
							VelritoUtil.showToast(
									VelritoQuestionSubmitFragment.this
									.getActivity(),
									getString(getVelritoResId(
											"velrito_param_error", "string")));
						} else if (code.equals("1010")) {
							VelritoUtil.showToast(
									VelritoQuestionSubmitFragment.this
									.getActivity(),
									getString(getVelritoResId(
											"velrito_account_err", "string")));
						}
					} catch (JSONException e) {
						VelritoLog.e(TAG, "JSONException="
								+ e.getLocalizedMessage());
						VelritoUtil.showToast(VelritoQuestionSubmitFragment.this.getActivity(),
								getString(getVelritoResId("velrito_response_fail", "string")));
					} catch (Exception e) {
						// Covers anything else thrown while parsing, such as the substring
						// failure, and shows the raw exception message.
						VelritoLog.e(TAG,
								"Exception=" + e.getLocalizedMessage());
						VelritoUtil.showToast(
								VelritoQuestionSubmitFragment.this.getActivity(),
								"Exception"
										+ "--"
										+ e.getLocalizedMessage());
					}
				} else {
					// An empty or null reply body is reported as a parameter error.
					VelritoUtil
							.showToast(
									VelritoQuestionSubmitFragment.this
											.getActivity(),
									getString(getVelritoResId(
											"velrito_param_error", "string")));
				}
			}

		}
	};

	/**
	 * Resets only the two text fields; the spinner's selection and question_type are left as they
	 * were.
	 */
	private void clearEditText() {
		titleEditText.setText("");
		contentEditText.setText("");
		spinnerQuestion.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		// Dismisses a dialog still showing when the fragment is destroyed, for example after close
		// is tapped mid-request.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Returns true when the string contains '%' anywhere; an empty string returns false. The
	 * pattern is compiled again on each call.
	 */
	private boolean checkSpecialChar(String str) {  
        String regEx="%";//封禁特殊符号
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }
}
