/*
 * List adapter that shows each School of the given list as one row holding its name. A row is
 * inflated only when the list view offers no view to reuse; otherwise the recycled row is refilled
 * with the name at that position.
 */
package com.dk.mp.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dk.mp.splash.entity.School;
import com.dk.mp.welcome.R;

import java.util.List;

/**
 * 学校列表
 */
public class SchoolAdapter extends BaseAdapter {
	private Context context;
	private List<School> list;

	public SchoolAdapter(Context context, List<School> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it follows an item only while the list stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mp_school_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
		return convertView;
	}
}
