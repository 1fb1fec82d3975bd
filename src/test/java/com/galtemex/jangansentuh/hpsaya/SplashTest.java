/*
 * Checks that Splash waits before opening the home screen. Real time passes by sleeping: nothing
 * has started after 1.5 s, and by 4.5 s MainActivity has started and Splash is finishing.
 */
package com.galtemex.jangansentuh.hpsaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void opensTheHomeScreenAfterThreeSeconds() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Sleeps the test thread in real time instead of advancing the looper clock.
        Thread.sleep(1500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Brings the total to 4.5 s, past the three-second delay with margin.
        Thread.sleep(3000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
