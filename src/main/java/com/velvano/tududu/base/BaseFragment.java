/*
 * Base fragment that swaps itself for a ProgressFragment while loading and back afterwards, plus
 * helpers that put one extra into an Intent before starting it and that read string and dimension
 * resources. showLoading and stopLoading share progressFragment and isOver: showLoading hides this
 * fragment and adds the progress fragment to R.id.content, and stopLoading undoes that only once
 * per showLoading.
 */
package com.velvano.tududu.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvano.tududu.R;

public class BaseFragment extends Fragment {
    private Activity mActivity;
    private ProgressFragment progressFragment;
    /**
     * True while no loading view is showing; it makes a second stopLoading, or one with no earlier
     * showLoading, do nothing.
     */
    private boolean isOver = true;
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    
    /**
     * 显示加载等待动画
     */
    public void showLoading() {
        progressFragment = new ProgressFragment();
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, at the cost of it being dropped if that state is restored.
        getFragmentManager().beginTransaction().hide(BaseFragment.this).add(R.id.content, progressFragment).commitAllowingStateLoss();
        isOver = false;
    }

    /**
     * 停止加载
     */
    public void stopLoading() {
        if (null != progressFragment && !isOver) {
            progressFragment.onComplete();
            // After detach there is no activity, so the show transaction is skipped but isOver is
            // still set.
            if (getActivity() != null) {
            	getFragmentManager().beginTransaction().show(BaseFragment.this).commitAllowingStateLoss();
            }
            isOver = true;
        }
    }
    
    public void startActivity(Intent intent, String key, String value) {
    	intent.putExtra(key, value);
    	startActivity(intent);
    }
    
    public void startActivity(Intent intent, String key, int value) {
    	intent.putExtra(key, value);
        startActivity(intent);
    }

    public String getStringById(Context context, int id) {
    	return context.getResources().getString(id);
    }
    
    public int getDimensionPixelSize(Context context, int id) {
    	return context.getResources().getDimensionPixelSize(id);
    }
    
    @Override
    public void onDetach() {
        // Drops the activity reference so this fragment does not hold it after detaching.
        mActivity = null;
        super.onDetach();
    }

}
