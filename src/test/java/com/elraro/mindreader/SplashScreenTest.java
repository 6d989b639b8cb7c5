/*
 * One Robolectric test follows the app's launch. It resolves the launcher intent from the package
 * manager, builds that activity and checks the splash's images. It then advances the main looper's
 * clock to see MainMenu started and the splash finished.
 */
package com.elraro.mindreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the launcher's intent opens SplashScreen, which lays out its images and five seconds
 * later opens MainMenu and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherStartsSplashScreenWhichOpensMainMenu() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.elraro.mindreader");
        Class<? extends SplashScreen> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(SplashScreen.class);
        SplashScreen splash = Robolectric.buildActivity(launcher, launch).setup().get();

        RelativeLayout root = splash.rootLayout;
        // The root must hold exactly four children, each an image with a drawable and a positive
        // layout width.
        assertEquals(4, root.getChildCount());
        for (int i = 0; i < root.getChildCount(); i++) {
            ImageView image = (ImageView) root.getChildAt(i);
            assertTrue(image.getDrawable() != null && image.getLayoutParams().width > 0);
        }

        // At 4900 ms nothing has happened yet; the next 100 ms reaches the 5000 ms delay.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("SplashScreen -> " + next.getComponent().getShortClassName());
    }
}
