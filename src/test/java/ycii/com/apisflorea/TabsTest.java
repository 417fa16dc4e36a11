/*
 * Checks that MainActivity's three tabs stay in step with its ViewPager. Each tab click or pager
 * page change must leave the pager on that index and set the title to that tab's name. Only that
 * tab's label may use main_color, and the other labels use txt_gray. TABS, TEXTS and TITLES are
 * parallel arrays, so index i names the same tab in all three, and assertShowing checks all of
 * this for one index.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;

import ycii.com.apisflorea.activity.MainActivity;

/** Job 3: the three tabs switch the page, the title and the highlighted tab. */
public class TabsTest extends AppTestBase {

    private static final int[] TABS = {R.id.btn_one, R.id.btn_two, R.id.btn_three};
    private static final int[] TEXTS = {R.id.tv_text1, R.id.tv_text2, R.id.tv_text3};
    private static final String[] TITLES = {"首页", "找兼职", "我的"};

    @Test
    public void tappingEachTabSwitchesPageTitleAndHighlight() {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertShowing(main, pager, 0);
        // The order 1, 2, 0, 2 steps forward, jumps back to the first tab and then jumps two tabs
        // ahead, so stale highlights from any earlier tab would show.
        for (int tab : new int[] {1, 2, 0, 2}) {
            click(main, TABS[tab]);
            assertShowing(main, pager, tab);
        }
    }

    @Test
    public void swipingThePagerAlsoMovesTitleAndHighlight() {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        // Waits until the title changes before asserting, because the page change must first reach
        // the activity's handling.
        waitFor("page 1", () -> "找兼职".equals(text(main, R.id.com_tv_title)));
        assertShowing(main, pager, 1);
    }

    private static void assertShowing(MainActivity main, ViewPager pager, int tab) {
        assertEquals(tab, pager.getCurrentItem());
        assertEquals(TITLES[tab], text(main, R.id.com_tv_title));
        for (int i = 0; i < TEXTS.length; i++) {
            // The expected colour is main_color only for the tab under test and txt_gray for the
            // rest.
            int color = main.getResources().getColor(i == tab ? R.color.main_color : R.color.txt_gray);
            assertEquals(TITLES[i] + " colour", color, ((TextView) main.findViewById(TEXTS[i])).getCurrentTextColor());
        }
    }
}
