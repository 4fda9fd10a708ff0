/*
 * Checks rules of the custom list, the task dialog and the scrolling animation directly, without a
 * server. Each test builds an XListView on a bare activity with a two-item adapter and a listener
 * that counts refresh and load-more calls. These counters are fields, so each assertion reads the
 * running total within one test. Gestures are synthetic touch events fed straight to the list.
 */
package com.velvano.tududu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import com.velvano.tududu.app.Chromosphere;
import com.velvano.tududu.view.DialogUninstall;
import com.velvano.tududu.view.ViewHolder;
import com.velvano.tududu.view.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

/** Rules of the list, dialog and animation views that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * A plain host activity that gives the views a window and context.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Incremented by the list's listener and compared against expected totals.
	 */
	private int refreshes, loads;

	/**
	 * Optionally adds a caller header before the adapter is set. Setting the list as content and
	 * idling the looper lays it out before use.
	 */
	private XListView list(boolean callerHeader) {
		XListView list = new XListView(activity);
		if (callerHeader) {
			list.addHeaderView(new View(activity));
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b")));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/**
	 * A pull always starts at y = 0 and is released at the given distance.
	 */
	private void pull(XListView list, float distance) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, distance, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, distance, 0));
	}

	private void tapFooter(XListView list) {
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
	}

	@Test
	public void ownHeaderComesFirstSoDataStartsAfterEveryHeader() {
		// XiangZhuan adds a header of its own and reads row p-2; the other lists read p-1.
		XListView withHeader = list(true);
		assertEquals(2, withHeader.getHeaderViewsCount());
		assertEquals("a", withHeader.getItemAtPosition(2));
		XListView plain = list(false);
		assertEquals(1, plain.getHeaderViewsCount());
		assertEquals("a", plain.getItemAtPosition(1));
		assertEquals("b", plain.getItemAtPosition(plain.getCount() - 2));
	}

	@Test
	public void pullPastHeaderHeightRefreshesOnlyWhenEnabled() {
		XListView list = list(false);
		AppTestCase.layout(list);
		assertEquals("no room at rest", 0, list.getChildAt(0).getHeight());
		// 40 px is not far enough to refresh. 600 px triggers exactly one refresh.
		pull(list, 40);
		assertEquals(0, refreshes);
		pull(list, 600);
		assertEquals(1, refreshes);
		// While it refreshes the header is open, and a tap on it is no item click.
		final int[] clicks = { 0 };
		list.setOnItemClickListener((parent, view, position, id) -> clicks[0]++);
		AppTestCase.layout(list);
		assertTrue(list.getChildAt(0).getHeight() > 0);
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, clicks[0]);
		// The first refresh has not been stopped yet, so this pull must be ignored. After
		// stopRefresh, a pull refreshes again.
		pull(list, 600);
		assertEquals("no second refresh while one runs", 1, refreshes);
		list.stopRefresh();
		pull(list, 600);
		assertEquals(2, refreshes);
		list.stopRefresh();
		// With pull refresh disabled, even a 600 px pull leaves the count at 2.
		list.setPullRefreshEnable(false);
		pull(list, 600);
		assertEquals(2, refreshes);
	}

	@Test
	public void footerTapLoadsMoreOnceUntilStopped() {
		XListView list = list(false);
		// Load-more must be enabled for a footer tap to count. The second tap falls while the
		// first load is still running and is ignored.
		list.setPullLoadEnable(true);
		tapFooter(list);
		tapFooter(list);
		assertEquals(1, loads);
		// stopLoadMore re-arms the footer, so the next tap loads again.
		list.stopLoadMore();
		tapFooter(list);
		assertEquals(2, loads);
		list.stopLoadMore();
		list.setPullLoadEnable(false);
		tapFooter(list);
		assertEquals(2, loads);
	}

	@Test
	public void cancelOnlyClosesTheTaskDialog() {
		final int[] handedIn = { -1 };
		DialogUninstall dialog = new DialogUninstall(activity, R.style.dialog,
				new DialogUninstall.LeaveMyDialogListener() {
					@Override
					public void requsetmoney(int index) {
						handedIn[0] = index;
					}
				});
		dialog.setIndex(4, "2", "", "http://127.0.0.1/a.apk", "intro", "3", "App", "a.b", "1.0");
		dialog.show();
		// Cancel closes the dialog without calling back, so the index stays at -1.
		dialog.findViewById(R.id.btn_uninstall_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(-1, handedIn[0]);
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp-mdpi")
	public void chromosphereRowsScaleAsTheyCrossTheThreshold() {
		Chromosphere screen = Robolectric.buildActivity(Chromosphere.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ScrollView scroll = (ScrollView) screen.findViewById(R.id.scrollView1);
		ViewHolder[] rows = screen.getAnimViews();
		float threshold = screen.getmStartAnimateTop();
		// At scroll 40, a row starts its animation exactly when its top minus 40 is above the
		// threshold. Both groups must be non-empty.
		scroll.scrollTo(0, 40);
		int started = 0;
		for (ViewHolder row : rows) {
			boolean above = row.view.getTop() - 40 < threshold;
			assertEquals(above, row.isStart);
			assertEquals(above, row.view.getAnimation() != null);
			started += above ? 1 : 0;
		}
		assertTrue(started > 0 && started < rows.length);
		// Back at 0, rows whose top is now below the threshold stop, while rows that had started
		// at 40 and are still above keep going. At least one row must have stopped.
		scroll.scrollTo(0, 0);
		int scaledOut = 0;
		for (ViewHolder row : rows) {
			boolean below = row.view.getTop() > threshold;
			assertEquals(!below && row.view.getTop() - 40 < threshold, row.isStart);
			scaledOut += below && row.view.getTop() - 40 < threshold ? 1 : 0;
		}
		assertTrue(scaledOut > 0);
	}
}
