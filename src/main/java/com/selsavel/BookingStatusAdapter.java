/*
 * Shows a list of booking status strings as rows, each a horizontal layout with a status icon at
 * child 0 and the status text at child 1. getView reuses a recycled row only when its text child
 * already holds the same status, and otherwise builds a new row. The icon starts as the awaiting
 * drawable and is replaced for four exact status strings.
 */
package com.selsavel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BookingStatusAdapter extends BaseAdapter{

	Context context;
	ArrayList<String> items;
	
	public BookingStatusAdapter(Context context, ArrayList<String> items){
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
		// The position doubles as the row id, so an id follows the slot and not the status string
		// if the list is reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll = null;
		String status = items.get(position);
		// a recycled row is kept only when it already shows this status
		if (convertView==null || !((TextView)((LinearLayout)convertView).getChildAt(1)).getText().toString().equals(status)){
			ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView text = new TextView(context);
			text.setText(status);
			text.setPadding(3, 0, 0, 0);
			text.setTextColor(Color.BLACK);
			
			ImageView imgIcon = new ImageView(context);
			imgIcon.setPadding(3, 0, 0, 0);
			imgIcon.setScaleType(ScaleType.CENTER);
			// Set before the status checks so that any other status, including null, keeps the
			// awaiting icon.
			imgIcon.setImageResource(R.drawable.awaiting);
			Resources res = context.getResources();
			
			if (status!=null){
				// Matching is exact and case-sensitive, so "finished" keeps the awaiting icon.
				if (status.equals("Finished")){
					Drawable finished = res.getDrawable(R.drawable.finished);
					imgIcon.setImageDrawable(finished);
				} else if (status.equals("Cancelled")){
					Drawable cancelled = res.getDrawable(R.drawable.cancelled);
					imgIcon.setImageDrawable(cancelled);
				} else if (status.equals("Declined")){
					Drawable declined = res.getDrawable(R.drawable.declined);
					imgIcon.setImageDrawable(declined);
				} else if (status.equals("Rejected")){
					Drawable rejected = res.getDrawable(R.drawable.rejected);
					imgIcon.setImageDrawable(rejected);
				}
			} 
			// Child order matters, because the recycle check in getView casts child 1 to TextView;
			// swapping these indexes would make reuse throw ClassCastException.
			ll.addView(imgIcon,0);
			ll.addView(text,1);
		} else {
			ll = (LinearLayout)convertView;
		}
		return ll;
	}

}
