package com.velvano.tududu.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvano.tududu.R;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.util.AsyncLoader;
import com.velvano.tududu.view.xlistview.XListView;

import java.util.List;

/**
 * Contact rows: picture, user name, total integral and level.
 */
public class RenMaiQuanAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Info> list;
	private AsyncLoader loader;

	public RenMaiQuanAdapter(Context context, List<Info> list, XListView listview) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		loader = new AsyncLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Info model = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.renmaiquan_item, null);
		}
		loader.displayImage((String) model.getItem("image"), (ImageView) convertView.findViewById(R.id.image));
		text(convertView, R.id.userName).setText((String) model.getItem("username"));
		text(convertView, R.id.integral).setText((String) model.getItem("total_integral"));
		text(convertView, R.id.label1).setText((String) model.getItem("level"));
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
