/*
 * Wraps a Dialog whose four views are looked up by resource name. initDialog must run before any
 * setter or button getter, because those fields stay null until it does.
 */
package com.alterio.autoupdate;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

/**
 * The game's own dialog (layout ddl_alert_dialog): a title, a message and a yes and a no button,
 * whose texts and actions the caller sets.
 */
public class AlertDialog extends Dialog {

	private TextView title;
	private TextView message;
	private Button yes;
	private Button no;

	public AlertDialog(Context context) {
		super(context);
	}

	public void initDialog() {
		// Must come before setContentView; the window rejects feature requests once content is
		// added.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(getContext(), "ddl_alert_dialog"));
		// Back and outside taps cannot close it, so only the caller's button handlers end it.
		setCancelable(false);
		title = (TextView) findViewById(ResourceUtil.getId(getContext(), "ddl_alert_title"));
		message = (TextView) findViewById(ResourceUtil.getId(getContext(), "ddl_alert_message"));
		yes = (Button) findViewById(ResourceUtil.getId(getContext(), "ddl_alert_yes"));
		no = (Button) findViewById(ResourceUtil.getId(getContext(), "ddl_alert_no"));
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public Button getButtonYes() {
		return yes;
	}

	public Button getButtonNo() {
		return no;
	}

	public void myDialogShow() {
		show();
	}

	/**
	 * cancel() also fires any cancel listener before dismissing.
	 */
	public void myDialogCancel() {
		cancel();
	}
}
