package app.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import app.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ScreenUtil, ResourceUtils and AppContext. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndAppTest {

    @Test
    public void appContextKeepsTheApplicationOfAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init keeps the Application of the context it gets, so the activity itself is not what
        // getApplication returns.
        AppContext.getInstance().init(activity);
        assertSame(activity.getApplication(), AppContext.getInstance().getApplication());
        // A null context is ignored and the earlier application stays in place.
        AppContext.getInstance().init(null);
        assertSame(activity.getApplication(), AppContext.getInstance().getApplication());
    }

    @Test
    public void screenValuesFollowTheDisplayMetrics() {
        // xhdpi means density 2, so a 400x700 dp screen is 800x1400 px.
        RuntimeEnvironment.setQualifiers("w400dp-h700dp-xhdpi");
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(800, ScreenUtil.getScreenWidth());
        assertEquals(1400, ScreenUtil.getScreenHeight());
        assertEquals(32, ScreenUtil.dp2px(16));
        // 15 px is 7.5 dp, and the conversion rounds it to 8 rather than cutting it to 7.
        assertEquals(8, ScreenUtil.px2dp(15));
        assertEquals(32, ScreenUtil.sp2px(16));
        assertEquals(8, ScreenUtil.px2sp(16));
        // 200 * 750 / 1000 = 150. The divisor form below expects 1000 * 750 / 150 = 5000.
        assertEquals(150, ScreenUtil.proportionalValue(200, 1000, 750));
        assertEquals(5000, ScreenUtil.proportionalValueByDivisor(150, 1000, 750));
        // A zero total gives 0 instead of dividing by zero.
        assertEquals(0, ScreenUtil.proportionalValue(0, 0, 750));
        assertTrue(ScreenUtil.getStatusBarHeight() > 0);
        assertTrue(ScreenUtil.getWindowHeight(RuntimeEnvironment.getApplication()) <= 1400);
    }

    @Test
    public void resourcesAreReadThroughTheApplication() {
        // ResourceUtils reads through the application kept by AppContext, so init has to run
        // first.
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        int appName = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("app_name", "string", RuntimeEnvironment.getApplication().getPackageName());
        assertEquals("shengyiwang", ResourceUtils.getString(appName));
        assertEquals(Color.BLACK, ResourceUtils.getColor(android.R.color.black));
        assertArrayEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(android.R.array.emailAddressTypes),
                ResourceUtils.getStringArray(android.R.array.emailAddressTypes));
    }
}
