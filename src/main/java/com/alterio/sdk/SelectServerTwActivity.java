/*
 * Lists the servers from the JSON that AutoUpdate.activity returns. Each server object is kept at
 * the same index as its display row, so a tap maps straight back to it. Tapping an open server
 * saves its ip and closes the screen; if the save fails, the screen stays open.
 */
package com.alterio.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alterio.autoupdate.AutoUpdate;
import com.alterio.autoupdate.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened after an SDK login: lists the game's servers (BaseActivity.getServers) with their state
 * text; an open server is written to config/server.ini, one in maintenance (state 1) toasts its
 * message.
 */
public class SelectServerTwActivity extends Activity {

	/**
	 * Matches the adapter's rows: entry i is the server shown at position i.
	 */
	private final List<JSONObject> servers = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "ddl_select_server"));
		List<String> rows = new ArrayList<String>();
		try {
			// Expects an object with a servers array; if parsing fails part way, the servers read
			// so far stay listed and a toast appears.
			JSONArray array = new JSONObject(AutoUpdate.activity.getServers()).getJSONArray("servers");
			for (int i = 0; i < array.length(); i++) {
				JSONObject server = array.getJSONObject(i);
				servers.add(server);
				// Each row is the name and the state text separated by two spaces; a missing key
				// gives empty text.
				rows.add(server.optString("name") + "  " + server.optString("str"));
			}
		} catch (JSONException e) {
			Toast.makeText(this, ResourceUtil.getStringId(this, "ddl_server_list_fail"), Toast.LENGTH_SHORT).show();
		}
		ListView list = (ListView) findViewById(ResourceUtil.getId(this, "ddl_server_list"));
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject server = servers.get(position);
				// optString turns both a number 1 and a string 1 into "1", so either counts as
				// maintenance.
				if ("1".equals(server.optString("state"))) {
					Toast.makeText(SelectServerTwActivity.this, server.optString("str"), Toast.LENGTH_SHORT).show();
				} else if (AutoUpdate.saveLocalServerIni(server.optString("ip"))) {
					finish();
				}
			}
		});
	}
}
