/*
 * Abstract base for the Robolectric tests. Before each test it clears the app's static state by
 * reflection, then fetches a fresh AppPreferences so a test can arrange settings before launch.
 * launch follows the splash hop to MainActivity and fails if the splash opens anything else.
 * start, idle and waitFor let tests drive the main looper, where callbacks such as the billing
 * results run only when it is idled.
 */
package com.jalrivan.tumblrdownloader;

import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.gamethrive.GameThrive;
import com.jalrivan.tumblrdownloader.activites.MainActivity;
import com.jalrivan.tumblrdownloader.activites.SplashScreen;
import com.jalrivan.tumblrdownloader.prefs.AppPreferences;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each test starts from a fresh app. The app keeps process-wide singletons
 * (preferences, the Realm store, the billing stand-in) that Robolectric does not reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected AppPreferences prefs;

    @Before
    public void resetProcessState() throws Exception {
        // With the singleton nulled, getInstance below builds a new one for this test's
        // application.
        setStatic(AppPreferences.class, "instance", null);
        // Reached by reflection and cleared, so data stored by an earlier test is gone.
        Field store = Class.forName("io.realm.Realm").getDeclaredField("STORE");
        store.setAccessible(true);
        ((List<?>) store.get(null)).clear();
        // Drops owned purchases that an earlier test added.
        InAppBillingService.reset();
        // ButterKnife ignores clicks until a posted runnable runs; a test may end before it does.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // Nulled so each test starts with no handler set.
        setStatic(GameThrive.class, "openedHandler", null);
        // Fetched after the reset, so it is the same instance that the launched app reads.
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Starts the app as the launcher does and follows SplashScreen to the screen it opens. */
    protected MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Fails the test if the splash opened any other screen.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    protected MainActivity start(Intent intent) {
        // setup creates, starts, resumes and shows the activity; idle then drains the work that
        // was posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks work (at most 10 s). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s limit. The loop stops early once the condition holds
        // and does not fail when time runs out, so the caller must assert the condition itself.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // One more idle runs callbacks posted by the last background step.
        idle();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Writing a static final field this way throws IllegalAccessException, so the named fields
        // must not be final.
        field.setAccessible(true);
        field.set(null, value);
    }
}
