/*
 * Base class for the record lists. getView inflates the row layout only when the ListView has no
 * recycled row to offer, and then asks the subclass to bind the record at that position.
 * Subclasses fill a row through text and image, which look up a view by id and either set a string
 * or start an async image load. Item ids are simply the list positions.
 */
package com.velvano.tududu.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvano.tududu.comm.Info;
import com.velvano.tududu.util.AsyncLoader;

import java.util.List;

/**
 * Rows of Info records, one row layout each; a subclass fills a row from its record.
 */
public abstract class InfoListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Info> list;
	private int layout;
	private AsyncLoader loader;

	protected InfoListAdapter(Context context, List<Info> list, int layout) {
		this.list = list;
		this.layout = layout;
		inflater = LayoutInflater.from(context);
		loader = new AsyncLoader(context);
	}

	/** Fills the row from the record at the given position. */
	protected abstract void bind(View row, Info model, int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null parent means the layout root's own layout params are not applied to the row.
			convertView = inflater.inflate(layout, null);
		}
		// A recycled row still shows the previous record's values, so bind must set every view it
		// uses.
		bind(convertView, list.get(position), position);
		return convertView;
	}

	/**
	 * value is cast to String, so a record entry of any other type throws ClassCastException.
	 */
	protected void text(View row, int id, Object value) {
		((TextView) row.findViewById(id)).setText((String) value);
	}

	protected void image(View row, int id, Object url) {
		loader.displayImage((String) url, (ImageView) row.findViewById(id));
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
