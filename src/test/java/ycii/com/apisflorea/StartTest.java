package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import ycii.com.apisflorea.activity.MainActivity;
import ycii.com.apisflorea.weight.XListView1;

/**
 * Job 1: the app starts as Android starts it (ClientApplication, then the manifest's launcher
 * activity); its first screen shows the jobs, then the located city. The README's start command
 * runs this test against a server of its choosing and reads what it prints.
 */
public class StartTest extends AppTestBase {

    @Test
    public void startsOnTheHomeTabWithTheJobsOfTheLocatedCity() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        XListView1 list = main.findViewById(R.id.listredpag);
        waitFor("job rows", () -> !rows(list, R.id.name).isEmpty());
        waitFor("the located city", () -> !"城市".equals(text(main, R.id.com_city_text)));

        List<String> tabs = Arrays.asList(text(main, R.id.tv_text1), text(main, R.id.tv_text2), text(main, R.id.tv_text3));
        System.out.println("title: " + text(main, R.id.com_tv_title) + "  city: " + text(main, R.id.com_city_text));
        System.out.println("tabs: " + tabs);
        List<String> names = rows(list, R.id.name);
        List<String> pay = rows(list, R.id.paymentType);
        List<String> wage = rows(list, R.id.dayri);
        for (int i = 0; i < names.size(); i++) {
            System.out.println("job: " + names.get(i) + " | " + pay.get(i) + " | " + wage.get(i));
        }

        assertTrue(main instanceof MainActivity);
        assertEquals("首页", text(main, R.id.com_tv_title));
        assertEquals(System.getProperty("baidu.location.city"), text(main, R.id.com_city_text));
        assertEquals(Arrays.asList("首页", "找兼职", "我的"), tabs);
    }
}
