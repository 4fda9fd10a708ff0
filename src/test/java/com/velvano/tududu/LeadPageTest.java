/*
 * Checks that the launcher screen shows a three-page guide on first start and opens the home tabs
 * from its button on the last page. A second launch skips the guide and goes straight to the home
 * tabs, which shows the first launch was recorded. Both activities are built in one test, so the
 * second build sees whatever the first one stored.
 */
package com.velvano.tududu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.velvano.tududu.app.HomeTabActivity;
import com.velvano.tududu.app.LeadPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher shows three guide pages once, its button opens the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class LeadPageTest {

    @Test
    public void firstLaunchShowsGuideThenHomeAndLaterLaunchesSkipIt() {
        Activity lead = Robolectric.buildActivity(LeadPageActivity.class).setup().get();
        ViewPager pager = lead.findViewById(R.id.viewpager);
        // The guide has exactly three pages, so index 2 below is the last page.
        assertEquals(3, pager.getAdapter().getCount());
        // The button is pressed only after moving to the last page, as a user would.
        pager.setCurrentItem(2);
        lead.findViewById(R.id.btn).performClick();
        assertEquals(HomeTabActivity.class.getName(),
                shadowOf(lead).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lead.isFinishing());

        // A fresh build of the same screen must forward to the home tabs and finish at once,
        // without the guide.
        Activity again = Robolectric.buildActivity(LeadPageActivity.class).setup().get();
        assertEquals(HomeTabActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
