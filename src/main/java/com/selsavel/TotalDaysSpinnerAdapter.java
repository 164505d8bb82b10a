package com.selsavel;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the filter dialog's days spinner. The items are negative day offsets (-31, -14, -7);
 * getItem returns the offset itself and each row shows the number of days.
 */
public class TotalDaysSpinnerAdapter extends BaseAdapter{

	Context context;
	ArrayList<Integer> items;
	
	public TotalDaysSpinnerAdapter(Context context, ArrayList<Integer> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = null;
		if (convertView==null){
			text = new TextView(context);
			text.setPadding(5, 5, 5, 5);
			text.setTextSize(16f);
			text.setTextColor(Color.BLACK);
		} else {
			text = (TextView)convertView;
		}
		text.setText(""+Math.abs(items.get(position)));
		return text;
	}

}
