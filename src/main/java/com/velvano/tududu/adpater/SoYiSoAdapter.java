/*
 * Fills each search row of souyisou_item from the record's "image", "name" and "total_integral"
 * entries. Inflation and recycling come from InfoListAdapter.
 */
package com.velvano.tududu.adpater;

import android.content.Context;
import android.view.View;

import com.velvano.tududu.R;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.view.xlistview.XListView;

import java.util.List;

/**
 * Search rows: picture, name and total integral.
 */
public class SoYiSoAdapter extends InfoListAdapter {

	public SoYiSoAdapter(Context context, List<Info> list, XListView listview) {
		super(context, list, R.layout.souyisou_item);
	}

	@Override
	protected void bind(View row, Info model, int position) {
		// The picture loads asynchronously, so it can appear after the text is set.
		image(row, R.id.image, model.getItem("image"));
		text(row, R.id.name, model.getItem("name"));
		text(row, R.id.integral, model.getItem("total_integral"));
	}
}
