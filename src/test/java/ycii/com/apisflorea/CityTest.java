/*
 * Drives the title's city on MainActivity and the city-choosing screen under Robolectric, steering
 * the reported location through the two system properties that locateAt sets. Each test changes
 * the location inside try and restores 南京/315 in finally, because locatedMain waits for 南京 as the
 * default. Robolectric records started activities without launching them, so openCityScreen and
 * backFrom replay the lifecycle by hand. The caller pauses, the callee is set up, then the caller
 * stops; on the way back the caller restarts and gets the result before the callee stops.
 */
package ycii.com.apisflorea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
            // The location is set before start, so MainActivity's first request reports 上海; the
            // title still reads 城市 right after setup, which shows the city arrives after the first
            // frame.
            locateAt("上海", "289");
            MainActivity main = start(MainActivity.class);
            assertEquals("城市", text(main, R.id.com_city_text));
            waitFor("the located city", () -> "上海".equals(text(main, R.id.com_city_text)));
            assertEquals("289", user().getCityId());
            // Lets a layout pass run after the text change; a width above zero shows the updated
            // view was laid out on screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(main.findViewById(R.id.com_city_text).getWidth() > 0);
        } finally {
            locateAt("南京", "315");
        }
    }

    @Test
    public void theCityScreenOpenedFromTheTitleShowsTheLocatedCityAndItsChoiceGoesToTheTitle() {
        ActivityController<MainActivity> main = locatedMain();
        try {
            // Changed only after MainActivity shows 南京, so it is the city screen's own location
            // request that brings 苏州.
            locateAt("苏州", "224");
            ActivityController<BaiduLocalActivity> city = openCityScreen(main);
            waitFor("the located city", () -> "苏州".equals(text(city.get(), R.id.locate)));
            assertEquals("当前定位城市", text(city.get(), R.id.locateHint));
            // Tapping the located city picks it: the screen finishes with RESULT_OK, and that
            // result is what carries 苏州 back.
            click(city.get(), R.id.locate);
            assertTrue(city.get().isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(city.get()).getResultCode());
            backFrom(city, main);
        } finally {
            locateAt("南京", "315");
        }
        // Checked after backFrom delivered the result: the title, the stored city name and its id
        // 224 all come from the picked city.
        assertEquals("苏州", text(main.get(), R.id.com_city_text));
        assertEquals("苏州", user().getCityName());
        assertEquals("224", user().getCityId());
    }

    @Test
    public void withoutALocationTheCityScreenSaysLocatingFailedAndBackLeavesTheTitle() {
        ActivityController<MainActivity> main = locatedMain();
        try {
            // Clears both properties, which the city screen must report as 定位失败.
            locateAt(null, null);
            ActivityController<BaiduLocalActivity> city = openCityScreen(main);
            waitFor("the failed fix", () -> "定位失败".equals(text(city.get(), R.id.locateHint)));
            // With no located city, tapping it must not finish the screen; the left title button
            // is the way out.
            click(city.get(), R.id.locate);
            assertFalse(city.get().isFinishing());
            click(city.get(), R.id.com_btn_left);
            backFrom(city, main);
            // MainActivity locates again on its start, and ignores the failed fix.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } finally {
            locateAt("南京", "315");
        }
        // The title and id keep the values from locatedMain, because the location stays cleared
        // for the whole wait.
        assertEquals("南京", text(main.get(), R.id.com_city_text));
        assertEquals("315", user().getCityId());
    }

    /**
     * Takes MainActivity through setup to resumed, waits until it shows the default city 南京, and
     * returns the controller so tests can drive later lifecycle steps.
     */
    private static ActivityController<MainActivity> locatedMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the located city", () -> "南京".equals(text(main.get(), R.id.com_city_text)));
        return main;
    }

    /** Taps the title's city: as on Android, the city screen starts before MainActivity stops. */
    private static ActivityController<BaiduLocalActivity> openCityScreen(ActivityController<MainActivity> main) {
        click(main.get(), R.id.com_city_text);
        // The start is recorded, not launched; the recorded intent and request code 11 are what
        // backFrom's result must match.
        IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(BaiduLocalActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(11, started.requestCode);
        main.pause();
        ActivityController<BaiduLocalActivity> city = Robolectric.buildActivity(BaiduLocalActivity.class, started.intent).setup();
        main.stop();
        return city;
    }

    /** The way back from the finished city screen: MainActivity restarts and gets the result before the city screen stops. */
    private static void backFrom(ActivityController<BaiduLocalActivity> city, ActivityController<MainActivity> main) {
        city.pause();
        main.restart();
        // receiveResult matches the city screen's starting intent to request code 11 and calls
        // MainActivity's onActivityResult with the code and data set when the screen finished.
        shadowOf(main.get()).receiveResult(city.get().getIntent(), shadowOf(city.get()).getResultCode(),
                shadowOf(city.get()).getResultIntent());
        main.resume();
        city.stop();
    }

    /**
     * A null city clears both properties, and cityCode is ignored in that case.
     */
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
