package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ycii.com.apisflorea.activity.MainActivity;
import ycii.com.apisflorea.map.BaiduLocalActivity;

/** Job 18: the located city in the title, and the city chosen on BaiduLocalActivity. */
public class CityTest extends AppTestBase {

    @Test
    public void titleShowsTheLocatedCityOnScreenWhenTheFixComesAfterTheFirstFrame() {
        try {
            locateAt("上海", "289");
            MainActivity main = start(MainActivity.class);
            assertEquals("城市", text(main, R.id.com_city_text));
            waitFor("the located city", () -> "上海".equals(text(main, R.id.com_city_text)));
            assertEquals("289", user().getCityId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(main.findViewById(R.id.com_city_text).getWidth() > 0);
        } finally {
            locateAt("南京", "315");
        }
    }

    @Test
    public void theCityChosenOnBaiduLocalActivityShowsInTheTitle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor("the located city", () -> "南京".equals(text(main, R.id.com_city_text)));
        click(main, R.id.com_city_text);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BaiduLocalActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(11, started.requestCode);
        controller.pause().stop();

        Intent result;
        try {
            locateAt("上海", "289");
            BaiduLocalActivity city = start(BaiduLocalActivity.class, started.intent);
            waitFor("the located city", () -> "上海".equals(text(city, R.id.locate)));
            click(city, R.id.locate);
            assertTrue(city.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
            result = shadowOf(city).getResultIntent();
        } finally {
            locateAt("南京", "315");
        }
        assertEquals("上海", user().getCityName());
        assertEquals("289", user().getCityId());
        assertEquals("南京", text(main, R.id.com_city_text));
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("上海", text(main, R.id.com_city_text));
    }

    @Test
    public void withoutALocationTheTitleIsLeftAndTheCityScreenSaysLocatingFailed() {
        try {
            locateAt(null, null);
            MainActivity main = start(MainActivity.class);
            BaiduLocalActivity city = start(BaiduLocalActivity.class);
            waitFor("the failed fix", () -> "定位失败".equals(text(city, R.id.locateHint)));
            assertEquals("城市", text(main, R.id.com_city_text));
            assertNull(user().getCityId());
            click(city, R.id.locate);
            assertFalse(city.isFinishing());
        } finally {
            locateAt("南京", "315");
        }
    }

    private static void locateAt(String city, String cityCode) {
        if (city == null) {
            System.clearProperty("baidu.location.city");
            System.clearProperty("baidu.location.cityCode");
        } else {
            System.setProperty("baidu.location.city", city);
            System.setProperty("baidu.location.cityCode", cityCode);
        }
    }
}
