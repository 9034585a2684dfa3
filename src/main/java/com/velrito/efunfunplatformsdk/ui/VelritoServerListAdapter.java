/*
 * Feeds the server grid with one cell per VelritoServerInfo, each showing the server name and
 * sized from screenWidth. getView inflates a new cell on every call and finds its views by
 * resource name at run time. The first cell gets the "eff_server_new" background and the rest get
 * "eff_server_hot". One ViewHolder object is shared by all cells and refilled on each call.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;

import java.util.List;

public class VelritoServerListAdapter extends BaseAdapter {
	/**
	 * A single holder serves every cell, so its fields refer only to the cell built last.
	 */
	private ViewHolder viewHolder = new ViewHolder();
	private List<VelritoServerInfo> serverInfos;
	private Context context;
	private int screenWidth;
	private int screenHeight;

	private static final String HOT = "1";
	private static final String RECOMMEND = "2";

	public VelritoServerListAdapter(List<VelritoServerInfo> serverInfos,
			Context context, int screenWidth, int screenHeight) {
		this.serverInfos = serverInfos;
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells and getView is never asked for a
		// position.
		return serverInfos != null ? serverInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// This returns the position, boxed, not the server; the activity reads serverInfos
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new cell is inflated each time, so no recycled cell keeps
		// the old background.
		convertView = LayoutInflater
				.from(context)
				.inflate(
						context.getResources().getIdentifier(
								"velrito_server_item", "layout",
								context.getPackageName()), parent,
						false);
		viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(context
				.getResources().getIdentifier("eff_item_root", "id",
						context.getPackageName()));
		viewHolder.textView = (TextView) convertView.findViewById(context
				.getResources().getIdentifier("eff_item_text", "id",
						context.getPackageName()));

		convertView.setTag(viewHolder);
		if(viewHolder.rootLayout!=null){
			// Position 0 is the same server the activity offers on its recommend button.
			if (position == 0) {
				viewHolder.rootLayout.setBackgroundResource(context.getResources().getIdentifier("eff_server_new","drawable", context.getPackageName()));
			}else {
				viewHolder.rootLayout.setBackgroundResource(context.getResources().getIdentifier("eff_server_hot","drawable", context.getPackageName()));
			}
		}
			
		viewHolder.textView.setText(serverInfos.get(position).getName());
	
      
		// The cell is 181x54 scaled by 1.5 at a base width of 1280; at a width of 1280 it becomes
		// 271x81 px and the text 255x72 px.
		setViewLayoutParams(viewHolder.rootLayout,
				(int) (181 * 1.5 * screenWidth / 1280), (int) (54 * 1.5
						* screenWidth / 1280));
		setViewLayoutParams(viewHolder.textView,
				(int) (170 * 1.5 * screenWidth / 1280), (int) (48 * 1.5
						* screenWidth / 1280));

		viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth
				* 0.022f);
		return convertView;
	}

	/**
	 * Width and height are in pixels; the view must already hold layout params, which inflate with
	 * a parent supplies.
	 */
	protected void setViewLayoutParams(View view, int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		lp.width = width;
		view.setLayoutParams(lp);
	}

	private class ViewHolder {
		public RelativeLayout rootLayout;
		public TextView textView;

	}
}
