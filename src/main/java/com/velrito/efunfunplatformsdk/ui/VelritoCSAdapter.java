/*
 * List adapter that shows one row per map in array, with an underlined title, an answer state and
 * a question id taken from the keys title, isanswer and titleid. Tapping the title asks the
 * hosting VelritoCSMainFragmentActivity to load that question's detail. Row widths and heights are
 * fractions of the screen size passed in by the caller.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public class VelritoCSAdapter extends BaseAdapter{
	private FragmentActivity context;
	private LayoutInflater inflater;
	/**
	 * Rows in display order, held by reference, so later changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Map<String, String>> array;
	/**
	 * Screen size in pixels, used only to size the state and title views.
	 */
	private int screenHeight;
	private int screenWidth;
	
	public VelritoCSAdapter(FragmentActivity context, ArrayList<Map<String, String>> array, 
			int screenHeight, int screenWidth){
		this.context = context;
		this.array = array;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the ID, so IDs do not stay with a row if rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(context.getResources().getIdentifier("eff_cs_message_item", "layout",
				context.getPackageName()), null);
		TextView textViewTitle = (TextView) view.findViewById(view.getResources().getIdentifier("textViewTitle", "id", view.getContext().getPackageName()));
		TextView textViewState = (TextView) view.findViewById(view.getResources().getIdentifier("textViewState", "id", view.getContext().getPackageName()));
		TextView textViewTitleId = (TextView) view.findViewById(view.getResources().getIdentifier("textViewTitleId", "id", view.getContext().getPackageName()));
		// A missing "title" key shows the text "null" inside the underline, because string
		// concatenation turns null into "null".
		textViewTitle.setText(Html.fromHtml("<u>" + array.get(position).get("title")+ "</u>"));
		textViewState.setText(array.get(position).get("isanswer"));
		// Final so the click listener below can capture it.
		final String questionId =  array.get(position).get("titleid");
		textViewTitleId.setText(questionId);
		
		// On a 1280x720 screen the state view becomes 384 by 57 pixels and the title 768 by 57.
		setViewLayoutParams(textViewState, 0.3f, 0.08f);
		setViewLayoutParams(textViewTitle, 0.6f, 0.08f);
		
		textViewTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks only load details when the adapter is hosted by
				// VelritoCSMainFragmentActivity; otherwise they do nothing.
				if(context instanceof VelritoCSMainFragmentActivity){
					((VelritoCSMainFragmentActivity)context).loadQuestionDetail(questionId);
				}
			}
		});
		
		
		return view;
	}
	
	/**
	 * Fraction sizing as in VelritoBaseActivity, using the screen sizes given to the constructor.
	 */
	protected void setViewLayoutParams(View view, float width, float height){
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = (int) (screenHeight * height);
		params.width = (int) (screenWidth * width);
		view.setLayoutParams(params);
	}

}
