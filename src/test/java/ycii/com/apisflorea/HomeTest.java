/*
 * Tests the home tab of MainActivity: the banner gallery with its dots, and the job list for the
 * city id stored in UserInfo. The main looper is advanced with idleFor to step the gallery's
 * timer. dots turns the dot row into a string such as oXo by comparing each dot's background with
 * the resource it was created from. Job rows are read through the home fragment's list and checked
 * by name, pay text and icon resource.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ycii.com.apisflorea.activity.FindWorkDetailActivity;
import ycii.com.apisflorea.activity.MainActivity;
import ycii.com.apisflorea.fragment.HomeFragment;
import ycii.com.apisflorea.weight.MyAdGallery;
import ycii.com.apisflorea.weight.XListView1;

/** Job 4: the home tab's banner gallery with its dots, and the located city's job list. */
public class HomeTest extends AppTestBase {

    private static XListView1 homeList(MainActivity main) {
        // Finds the HomeFragment among MainActivity's fragments; get() throws if none is there.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        return home.getView().findViewById(R.id.listredpag);
    }

    private static int resId(Drawable drawable) {
        // Robolectric's shadow records the resource id a drawable was loaded from, so backgrounds
        // can be compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The dots as a string, X for the focused dot and o for the others. */
    private static String dots(LinearLayout ovalLayout) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < ovalLayout.getChildCount(); i++) {
            int res = resId(ovalLayout.getChildAt(i).getBackground());
            // Any other background is written as ?, so an unexpected drawable fails the string
            // comparison.
            dots.append(res == R.drawable.dot_focused ? "X" : res == R.drawable.dot_normal ? "o" : "?");
        }
        return dots.toString();
    }

    @Test
    public void bannerShowsThreeImagesAndItsFocusedDotAdvancesWithTheGalleryEveryThreeSeconds() {
        MainActivity main = start(MainActivity.class);
        MyAdGallery gallery = main.findViewById(R.id.adgallery);
        LinearLayout ovalLayout = main.findViewById(R.id.ovalLayout);
        SpinnerAdapter images = gallery.getAdapter();
        assertEquals(3, images.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(R.mipmap.banner, resId(((ImageView) images.getView(i, null, gallery)).getDrawable()));
        }
        assertEquals("Xoo", dots(ovalLayout));

        // At 2.9 s the gallery still shows image 0; 100 ms later, at 3 s, it moves to 1, which
        // pins the period at 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, gallery.getSelectedItemPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals("oXo", dots(ovalLayout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, gallery.getSelectedItemPosition());
        assertEquals("ooX", dots(ovalLayout));
        // After image 2 the gallery wraps to image 0 and the first dot is focused again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, gallery.getSelectedItemPosition());
        assertEquals("Xoo", dots(ovalLayout));
    }

    @Test
    public void listShowsTheLocatedCitysJobsWithTypeIconsAndARowOpensItsDetail() {
        // The city that an earlier fix left in UserInfo: a fresh start lists before its fix arrives.
        user().setCityId("315");
        MainActivity main = start(MainActivity.class);
        XListView1 list = homeList(main);
        waitFor("job rows", () -> !rows(list, R.id.name).isEmpty());

        assertEquals(Arrays.asList("仓库理货员", "商场促销员", "办公室文员", "送货驾驶员"), rows(list, R.id.name));
        assertEquals(Arrays.asList("150元/天", "120元/天", "3500元/月", "200元/天"), rows(list, R.id.dayri));
        List<Integer> icons = new ArrayList<>();
        // Positions 2 to 5 are the four job rows; the two positions before them are not jobs.
        for (int i = 2; i < 6; i++) {
            icons.add(resId(list.getAdapter().getView(i, null, list).findViewById(R.id.ico_icon).getBackground()));
        }
        assertEquals(Arrays.asList(R.mipmap.ico_cangguan, R.mipmap.ico_cuoxiao, R.mipmap.ico_wenyuan,
                R.mipmap.ico_jiashiyuan), icons);

        // Position 4 is the third job, 办公室文员, whose detail must open with findId 3.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        Intent detail = nextStarted();
        assertEquals(FindWorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("findId"));
    }
}
