/*
 * Feeds an array of strings to an AdapterView as rows that each show a title and a check icon, and
 * marks as chosen the one row whose index was given to the constructor. Row views are recycled
 * through a holder kept in each view's tag.
 */
package com.app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;

public class ChoiceListAdapter extends BaseAdapter {
	private Context context;
	private String[] items;
	/**
	 * Row drawn as chosen. It is set only in the constructor, so a value outside 0..length-1
	 * leaves every row unchosen.
	 */
	private int selectedIndex;

	public ChoiceListAdapter(Context context, String[] items, int selectedIndex) {
		this.context = context;
		this.items = items;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the array directly, so position must be in range and the array must be non-null.
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_ltem, null);
			ItemViewHolder viewHolder = new ItemViewHolder();
			viewHolder.titleText = convertView.findViewById(R.id.tv_title);
			viewHolder.checkIcon = convertView.findViewById(R.id.cbox_check);
			convertView.setTag(viewHolder);
		}

		ItemViewHolder viewHolder = (ItemViewHolder) convertView.getTag();
		viewHolder.titleText.setText(items[position]);
		// Both branches set the colour, the selected state and the icon, because a recycled view
		// still carries the look of the row it last showed.
		if (position == selectedIndex) {
			viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.diaglog_text_color));
			viewHolder.titleText.setSelected(true);
			viewHolder.checkIcon.setBackgroundResource(R.drawable.clean_selected);
		} else {
			viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.dialog_content_text_color));
			viewHolder.titleText.setSelected(false);
			viewHolder.checkIcon.setBackgroundResource(R.drawable.clean_unselected);
		}

		return convertView;
	}

	static class ItemViewHolder {
		TextView titleText;
		ImageView checkIcon;
	}
}
