/*
 * Checks that MainActivity, launched in Robolectric after the shared statics are reset, builds a
 * tab bar of four titled tabs over a pager of four pages, and that the fragment manager holds the
 * four page fragments in tab order, each with a created view.
 */
package com.zaldavan.ylql.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.zaldavan.ylql.color.activity.MainActivity;
import com.zaldavan.ylql.color.fragment.ColorTypeFragment;
import com.zaldavan.ylql.color.fragment.HomeFragment;
import com.zaldavan.ylql.color.fragment.ImageToColorFragment;
import com.zaldavan.ylql.color.loginAndVip.ui.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void showsFourTabsWithTheirFragments() throws Exception {
        // Resets the EventBus, saved user, ad flags and ad SDK first, so state left in statics by
        // an earlier test in the same JVM cannot change what MainActivity builds.
        Screens.isolate();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted main-looper work so the pager's fragments are attached and have views before
        // they are read.
        ShadowLooper.idleMainLooper();
        QMUITabSegment tabs = activity.findViewById(ViewIds.tabSegment);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"颜色搭配", "颜色类别", "取色", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
        }
        QMUIViewPager pager = activity.findViewById(ViewIds.pager);
        assertEquals(4, pager.getAdapter().getCount());
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        Class<?>[] expected = {HomeFragment.class, ColorTypeFragment.class, ImageToColorFragment.class, MineFragment.class};
        for (int i = 0; i < 4; i++) {
            // Relies on getFragments listing the fragments in the order the pager added them, so
            // index i matches tab i.
            assertTrue(expected[i].isInstance(fragments.get(i)));
            assertNotNull(fragments.get(i).getView());
        }
    }
}
