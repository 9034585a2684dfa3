/*
 * Lets the player pick a date and sends it to the Unity object MainLogic; the intent chooses the
 * title and the preset date. Confirm sends the picker's current date and closes; cancel closes
 * without sending anything.
 */
package com.alterio.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alterio.autoupdate.ResourceUtil;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

/**
 * Sets the player's birthday ("type" create, or change with the current "birthday" yyyy-MM-dd
 * shown); confirm tells the game MainLogic.OnMessageBirthday(yyyy-MM-dd).
 */
public class BirthdayActivity extends Activity {

	private DatePicker picker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "ddl_birthday"));
		picker = (DatePicker) findViewById(ResourceUtil.getId(this, "ddl_birthday_picker"));
		TextView title = (TextView) findViewById(ResourceUtil.getId(this, "ddl_birthday_title"));
		String birthday = getIntent().getStringExtra("birthday");
		// Only a change with a well-formed date presets the picker; anything else, including a
		// malformed birthday, shows the create title and the picker's default date.
		if ("change".equals(getIntent().getStringExtra("type")) && birthday != null
				&& birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			title.setText(ResourceUtil.getStringId(this, "ddl_birthday_change"));
			String[] date = birthday.split("-");
			// DatePicker months are zero-based, so 1990-07-05 becomes updateDate(1990, 6, 5).
			picker.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
		} else {
			title.setText(ResourceUtil.getStringId(this, "ddl_birthday_create"));
		}
		findViewById(ResourceUtil.getId(this, "ddl_birthday_confirm")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Locale.US keeps the digits ASCII, and the month is shifted back to one-based, so
				// 1990, index 6, day 5 is sent as 1990-07-05.
				UnityPlayer.UnitySendMessage("MainLogic", "OnMessageBirthday", String.format(Locale.US,
						"%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
				finish();
			}
		});
		findViewById(ResourceUtil.getId(this, "ddl_birthday_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
