package com.velvano.tududu.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvano.tududu.R;
import com.velvano.tududu.comm.Info;

import java.util.List;

/**
 * Earnings rows: task name, integral, download time and state, one record a row.
 */
public class ListviewXZAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Info> list;

	public ListviewXZAdapter(Context context, List<Info> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Info model = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.appdownloadfilexz_layout_item, null);
		}
		text(convertView, R.id.name).setText((String) model.getItem("name"));
		text(convertView, R.id.integral).setText((String) model.getItem("integral"));
		text(convertView, R.id.updatedate).setText((String) model.getItem("downloadtime"));
		text(convertView, R.id.type).setText((String) model.getItem("state"));
		return convertView;
	}

	private TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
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
		return position;
	}
}
