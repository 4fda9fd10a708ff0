/*
 * Puts an earnings record's "name", "integral", "downloadtime" and "state" entries into the four
 * text views of its row. InfoListAdapter takes care of inflating and recycling the rows.
 */
package com.velvano.tududu.adpater;

import android.content.Context;
import android.view.View;

import com.velvano.tududu.R;
import com.velvano.tududu.comm.Info;

import java.util.List;

/**
 * Earnings rows: task name, integral, download time and state, one record a row.
 */
public class ListviewXZAdapter extends InfoListAdapter {

	public ListviewXZAdapter(Context context, List<Info> list) {
		super(context, list, R.layout.appdownloadfilexz_layout_item);
	}

	@Override
	protected void bind(View row, Info model, int position) {
		text(row, R.id.name, model.getItem("name"));
		text(row, R.id.integral, model.getItem("integral"));
		// The "downloadtime" entry is shown in the view with id updatedate.
		text(row, R.id.updatedate, model.getItem("downloadtime"));
		text(row, R.id.type, model.getItem("state"));
	}
}
