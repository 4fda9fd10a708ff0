/*
 * Shows six fixed amount tiles in a grid and highlights one. getView writes amounts[position] into
 * a gridview_item and gives the tile whose position equals selectItem the pic5 background, and all
 * others gridview_bg. setSelectItem only records the position, so the grid changes after
 * notifyDataSetChanged.
 */
package com.velvano.tududu.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvano.tududu.R;

public class BillAdapterHelper extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private MyViewHolder holder;
	private int iaml;
	/**
	 * -1 matches no position, so no tile starts highlighted.
	 */
	private int selectItem = -1;
	private String[] amounts= {"20元","30元","50元","100元","200元","300元"};
	public BillAdapterHelper( Context c, GridView listView) {
		mContext = c;
	}

	@Override
	public int getCount() {
		return amounts.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the amount text.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		mInflater = LayoutInflater.from(parent.getContext());
		holder = new MyViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			// The image is hidden once at inflation, and recycled tiles keep it hidden.
			holder.imageView.setVisibility(View.GONE);
			holder.text = (TextView) convertView.findViewById(R.id.tv1);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}

		if (convertView != null) {
			holder.text.setText(amounts[position]);

			// Both branches set a background because the tile may be recycled.
			if (position == selectItem) {
				convertView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.pic5));

			} else {
				convertView.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.gridview_bg));
			}
		}

		return convertView;
	}

	// 将位置记住
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	private final class MyViewHolder {
		ImageView imageView;
		TextView text;
	}

	public int setViewImage() {
		return iaml;
	}

}
