package com.velvano.tududu.adpater;

import android.content.Context;
import android.view.View;

import com.velvano.tududu.R;
import com.velvano.tududu.comm.Info;

import java.util.List;

/**
 * Ranking rows: rank, user picture, user name and total integral.
 */
public class ListviewPHBAdapter extends InfoListAdapter {

	public ListviewPHBAdapter(Context context, List<Info> list) {
		super(context, list, R.layout.paihangbang_item);
	}

	@Override
	protected void bind(View row, Info model, int position) {
		// Rows come in rank order, so the rank is the row number.
		text(row, R.id.paiming, String.valueOf(position + 1));
		image(row, R.id.image, model.getItem("image"));
		text(row, R.id.userName, model.getItem("username"));
		text(row, R.id.integral, model.getItem("total_integral"));
	}
}
