package com.velvano.tududu.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvano.tududu.R;

/**
 * 加载等待动画: shown in place of a BaseFragment while it loads.
 */
public class ProgressFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_progress, container, false);
	}

	/**
	 * 加载完成: removes this fragment. One that was never added has nothing to remove.
	 */
	public void onComplete() {
		if (isAdded()) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
