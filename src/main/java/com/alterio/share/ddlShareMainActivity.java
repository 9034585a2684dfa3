/*
 * Shows a picture decoded from a file path and a text, both taken from the launching intent, and
 * passes them on to one of two share screens depending on the button tapped. onCreate must store
 * picture and text before onClick can forward them. The activity finishes right after starting the
 * share screen, so Back from there does not return to this chooser.
 */
package com.alterio.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterio.autoupdate.ResourceUtil;

/**
 * The share chooser: shows the picture ("pictureUrl") and the text ("neirong") and opens the Sina
 * or the Tencent Weibo share screen with them ("patch", "neirong"), then closes.
 */
public class ddlShareMainActivity extends Activity implements View.OnClickListener {

	private String picture;
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "ddl_share_main"));
		picture = getIntent().getStringExtra("pictureUrl");
		text = getIntent().getStringExtra("neirong");
		((ImageView) findViewById(ResourceUtil.getId(this, "ddl_share_image"))).setImageBitmap(BitmapFactory.decodeFile(picture));
		((TextView) findViewById(ResourceUtil.getId(this, "ddl_share_text"))).setText(text);
		// Both buttons use this activity as their listener, and onClick tells them apart by view
		// id.
		findViewById(ResourceUtil.getId(this, "ddl_share_sina")).setOnClickListener(this);
		findViewById(ResourceUtil.getId(this, "ddl_share_tencent")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the Sina button opens the Tencent screen, including the Tencent
		// button itself.
		Class<?> screen = v.getId() == ResourceUtil.getId(this, "ddl_share_sina") ? SinaShareActivity.class
				: TencentShareActivity.class;
		Intent intent = new Intent(this, screen);
		intent.putExtra("patch", picture);
		// A missing text is sent as "", so the share screen always gets a non-null string, while
		// picture is forwarded as it came and may be null.
		intent.putExtra("neirong", text == null ? "" : text);
		startActivity(intent);
		finish();
	}
}
