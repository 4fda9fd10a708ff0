/*
 * Base activity that fetches the shared Session in onCreate and again in each onResume, and clears
 * the ResponseCacheManager cache when the system reports low memory.
 */
package com.velvano.tududu.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velvano.tududu.comm.Session;
import com.velvano.tududu.comm.codec.ResponseCacheManager;

/**
 * 基类 Activity
 *
 */
public class BaseFragmentActivity extends FragmentActivity {
	Context context;//上下文
	protected Session mSession;
    private ProgressFragment progressFragment;
    private boolean isOver = true;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 context = getApplicationContext();
		mSession = Session.get(context);
    }
    
    /**
     * 显示加载等待动画
     */
    public void showLoading() {
        progressFragment = new ProgressFragment();
        isOver = false;
    }

   
    @Override
    protected void onResume() {
    	super.onResume();
    	// Fetched again on resume so an activity coming back to the front holds the current
    	// Session.
    	mSession = Session.get(getApplicationContext());
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    	// Subclasses that override onLowMemory still clear the cache as long as they call super.
    	ResponseCacheManager.getInstance().clear();
    }
    
}
