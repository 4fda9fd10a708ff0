/*
 * Fills each contact row from the record's "image", "username", "total_integral" and "level"
 * entries. Row reuse and picture loading come from InfoListAdapter.
 */
package com.velvano.tududu.adpater;

import android.content.Context;
import android.view.View;

import com.velvano.tududu.R;
import com.velvano.tududu.comm.Info;
import com.velvano.tududu.view.xlistview.XListView;

import java.util.List;

/**
 * Contact rows: picture, user name, total integral and level.
 */
public class RenMaiQuanAdapter extends InfoListAdapter {

	public RenMaiQuanAdapter(Context context, List<Info> list, XListView listview) {
		super(context, list, R.layout.renmaiquan_item);
	}

	@Override
	protected void bind(View row, Info model, int position) {
		// The picture loads asynchronously, so it can appear after the text.
		image(row, R.id.image, model.getItem("image"));
		text(row, R.id.userName, model.getItem("username"));
		text(row, R.id.integral, model.getItem("total_integral"));
		// The "level" entry is shown in the view with id label1.
		text(row, R.id.label1, model.getItem("level"));
	}
}
