/*
 * Serves a fixed list of fragments to a ViewPager by position, with the count taken from the
 * list's size.
 */
package com.velvano.tududu.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    //存放Fragment的List
    private  List<Fragment> _fragmentlist;
    public MyFragmentPagerAdapter(FragmentManager fm,List<Fragment> fragmentlist ) {
        super(fm);
        this._fragmentlist=fragmentlist;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when its fragment is not already held by
        // the FragmentManager.
        return _fragmentlist.get(position);
    }

    @Override
    public int getCount() {
        return _fragmentlist.size();
    }
}
