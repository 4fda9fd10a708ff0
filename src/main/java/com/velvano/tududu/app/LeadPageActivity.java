/*
 * Shows a three-page introduction on first launch and opens HomeTabActivity afterwards. The
 * logined value in logined_pre is set to login during onCreate, so later launches read it and
 * start HomeTabActivity straight away. The button on the third page starts the same activity, and
 * onStop finishes this one so it does not stay in the back stack.
 */
package com.velvano.tududu.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.velvano.tududu.R;
import com.velvano.tududu.adpater.MyViewPagerAdapter;
import com.velvano.tududu.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class LeadPageActivity extends Activity implements View.OnClickListener{
	ViewPager viewPager;
	Button btn;
	PreferencesHelper ph;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ph = new PreferencesHelper(LeadPageActivity.this, "logined_pre");
        if (ph.getValue("logined").equals("login")) {
        	Intent intent = new Intent(LeadPageActivity.this,HomeTabActivity.class);
        	startActivity(intent);
        	finish();
		}
        setContentView(R.layout.activity_leadpage);
        viewPager=(ViewPager)findViewById(R.id.viewpager);
        getLayoutInflater();
        LayoutInflater inflater=LayoutInflater.from(LeadPageActivity.this);
        View layout1=inflater.inflate(R.layout.leadpager1,null);
        View layout2=inflater.inflate(R.layout.leadpager2,null);
        View layout3=inflater.inflate(R.layout.leadpager3,null);
        List<View> views=new ArrayList<View>();
        views.add(layout1);
        views.add(layout2);
        views.add(layout3);
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(0);
        // Saved as soon as the pages are shown, so leaving midway still skips the introduction
        // next time.
        ph.setValue("logined", "login");
        // The button lives inside the third page's layout, so it is looked up there rather than in
        // the activity's view.
        btn = (Button) layout3.findViewById(R.id.btn);
        btn.setOnClickListener(this);
    }
   
    @Override
	protected void onStop() {
		finish();
		super.onStop();
	}
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			Intent intent = new Intent(LeadPageActivity.this,HomeTabActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}
