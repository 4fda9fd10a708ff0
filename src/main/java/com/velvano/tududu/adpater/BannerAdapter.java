/*
 * Creates one full-size ImageView page for each Info record and starts an AsyncLoader load of that
 * record's "image" address into it. A tap on a page passes that page's position to the AdImage
 * callback. The ViewPager decides when pages are created and removed, and the adapter keeps no
 * reference to them.
 */
package com.velvano.tududu.adpater;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvano.tududu.comm.Info;
import com.velvano.tududu.util.AsyncLoader;

import java.util.List;

/**
 * Banner pages: one image a record; a tap on page i hands i to the AdImage.
 */
public class BannerAdapter extends PagerAdapter {

	private Context context;
	private List<Info> list;
	private AdImage adImage;
	private AsyncLoader loader;

	public BannerAdapter(Context context, List<Info> list, AdImage adImage) {
		this.context = context;
		this.list = list;
		this.adImage = adImage;
		loader = new AsyncLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough here.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// The "image" entry is cast to String, so a value of any other type throws
		// ClassCastException here.
		loader.displayImage((String) list.get(position).getItem("image"), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the final parameter captured when this page was created, so each
				// page always reports its own index.
				adImage.setadImage(position);
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the ImageView that instantiateItem returned for this position.
		container.removeView((View) object);
	}

	/**
	 * Told which banner page was tapped.
	 */
	public interface AdImage {
		public void setadImage(int position);
	}
}
