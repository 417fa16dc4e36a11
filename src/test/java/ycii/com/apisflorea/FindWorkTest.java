/*
 * Tests the 找兼职 tab of MainActivity: its job list and the 区域, 类型 and 性别 drop-down filters. Before
 * each test the tab is opened, the list and menu are looked up, and a DataSetObserver counts every
 * change of the list's adapter in replies. pick opens a tab's popup, taps an item and waits until
 * replies grows, so the rows it returns come from the answer to that pick. tab and popup reach
 * DropDownMenu's parts by fixed child indices. Picks on different tabs stay in force together, so
 * a later pick narrows an earlier one.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import ycii.com.apisflorea.activity.FindWorkDetailActivity;
import ycii.com.apisflorea.activity.MainActivity;
import ycii.com.apisflorea.fragment.FindWorkFragment;
import ycii.com.apisflorea.weight.DropDownMenu;
import ycii.com.apisflorea.weight.XListView1;

/** Job 5: the 找兼职 tab's job list and its three drop-down filters (区域, 类型, 性别). */
public class FindWorkTest extends AppTestBase {
    /**
     * The four jobs listed with no filter; each 不限 pick must bring this list back.
     */
    private static final List<String> ALL = Arrays.asList("仓库理货员", "商场促销员", "办公室文员", "送货驾驶员");

    private MainActivity main;
    private DropDownMenu menu;
    private XListView1 list;
    private int replies;

    @Before
    public void openFindWorkTab() {
        // The city that an earlier fix left in UserInfo: a fresh start lists before its fix arrives.
        user().setCityId("315");
        main = start(MainActivity.class);
        // btn_two switches MainActivity to FindWorkFragment, whose view holds the menu and the
        // list.
        click(main, R.id.btn_two);
        View page = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FindWorkFragment).findFirst().get().getView();
        menu = page.findViewById(R.id.dropDownMenu);
        list = page.findViewById(R.id.listredpag);
        // pick compares this count before and after a tap, because the rows alone may not change.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                replies++;
            }
        });
        // The first job rows and the district items load separately; tests begin only once both
        // have arrived.
        waitFor("job rows", () -> !rows(list, R.id.name).isEmpty());
        waitFor("districts", () -> popup(0).getAdapter().getCount() > 0);
    }

    private TextView tab(int i) {
        // Tabs sit at even child indices of the menu's first child, so tab i is child 2*i.
        return (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(2 * i);
    }

    private ListView popup(int i) {
        // The popup lists, one per tab in tab order, are the children of the third child of the
        // menu's third child.
        ViewGroup popups = (ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2);
        return (ListView) popups.getChildAt(i);
    }

    private static List<String> items(ListView popup) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            items.add(((TextView) popup.getAdapter().getView(i, null, popup).findViewById(R.id.text)).getText().toString());
        }
        return items;
    }

    /** Opens the tab's menu, picks the item and returns the job names of the list the server sends back. */
    private List<String> pick(int tab, int position) {
        tab(tab).performClick();
        ListView popup = popup(tab);
        int before = replies;
        // before is taken ahead of the tap, so a reply arriving right after it still counts.
        popup.performItemClick(popup.getAdapter().getView(position, null, popup), position, position);
        waitFor("the list after the pick", () -> replies > before);
        return rows(list, R.id.name);
    }

    @Test
    public void theTabListsTheCitysJobsAndARowOfTheFilteredListOpensItsDetail() {
        assertEquals("找兼职", text(main, R.id.com_tv_title));
        assertEquals(Arrays.asList("区域", "类型", "性别"),
                Arrays.asList(tab(0).getText().toString(), tab(1).getText().toString(), tab(2).getText().toString()));
        assertEquals(ALL, rows(list, R.id.name));

        // Type item 10 leaves only 商场促销员; its row at position 1, right after the header, opens the
        // detail with findId 2.
        assertEquals(Collections.singletonList("商场促销员"), pick(1, 10));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = nextStarted();
        assertEquals(FindWorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("findId"));
    }

    @Test
    public void tappingATabOpensItsPopupAndTappingItAgainClosesIt() {
        tab(1).performClick();
        assertTrue(popup(1).isShown());
        assertFalse(popup(0).isShown() || popup(2).isShown());
        // Tapping another tab swaps the open popup; tapping the open tab again closes all three.
        tab(2).performClick();
        assertTrue(popup(2).isShown());
        assertFalse(popup(1).isShown());
        tab(2).performClick();
        assertFalse(popup(0).isShown() || popup(1).isShown() || popup(2).isShown());
    }

    @Test
    public void theDistrictMenuListsTheCitysDistrictsAndKeepsTheJobsOfThePick() {
        assertEquals(Arrays.asList("不限", "玄武区", "秦淮区", "鼓楼区"), items(popup(0)));
        // District 1, 玄武区, keeps two jobs; the tab takes the picked name and the popup closes.
        assertEquals(Arrays.asList("仓库理货员", "送货驾驶员"), pick(0, 1));
        assertEquals("玄武区", tab(0).getText().toString());
        assertFalse(popup(0).isShown());
        assertEquals(Collections.singletonList("办公室文员"), pick(0, 3));
        // 不限 removes the district filter and resets the label to 区域.
        assertEquals(ALL, pick(0, 0));
        assertEquals("区域", tab(0).getText().toString());
    }

    @Test
    public void eachTypeSendsItsOwnCode() {
        Map<String, List<String>> jobsOfType = Map.of("文员", List.of("办公室文员"), "仓管", List.of("仓库理货员"),
                "驾驶员", List.of("送货驾驶员"), "促销", List.of("商场促销员"));
        ListAdapter types = popup(1).getAdapter();
        // 12 items, 不限 at 0 and eleven types; a type with no entry in jobsOfType must give an
        // empty list, and the type is the failure message.
        assertEquals(12, types.getCount());
        for (int i = 1; i < types.getCount(); i++) {
            String type = (String) types.getItem(i);
            assertEquals(type, jobsOfType.getOrDefault(type, List.of()), pick(1, i));
            assertEquals(type, tab(1).getText().toString());
        }
        assertEquals(ALL, pick(1, 0));
        assertEquals("类型", tab(1).getText().toString());
    }

    @Test
    public void theSexMenuKeepsTheJobsOpenToThePickAndCombinesWithTheOtherPicks() {
        assertEquals(Arrays.asList("仓库理货员", "办公室文员", "送货驾驶员"), pick(2, 1));
        assertEquals("男", tab(2).getText().toString());
        assertEquals(Arrays.asList("仓库理货员", "商场促销员", "办公室文员"), pick(2, 2));
        assertEquals("女", tab(2).getText().toString());
        // With 女 still picked, 玄武区 narrows the list to one job, which shows the filters combine.
        assertEquals(Collections.singletonList("仓库理货员"), pick(0, 1));
        // Clearing the sex filter keeps 玄武区, giving that district's two jobs.
        assertEquals(Arrays.asList("仓库理货员", "送货驾驶员"), pick(2, 0));
        assertEquals("性别", tab(2).getText().toString());
    }
}
