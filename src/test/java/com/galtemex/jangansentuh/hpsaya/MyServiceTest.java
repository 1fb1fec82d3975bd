/*
 * Runs MyService with a registered accelerometer and media info for every tone, then feeds sensor
 * samples at chosen points on the test clock and checks whether the MediaPlayer plays. Because
 * instrumentedPackages makes app code read the looper clock, the idle in move() sets the time gap
 * between samples. The tests cover the tone chosen in preferences, a new player on a second start
 * command, looping, and release plus listener removal on destroy.
 */
package com.galtemex.jangansentuh.hpsaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galtemex.jangansentuh.hpsaya")
public class MyServiceTest {
    ServiceController<MyService> controller;
    SensorManager sensorManager;
    Sensor accelerometer;

    @Before
    public void setUp() {
        // Resets the preference singleton so a tone saved by another test does not carry over.
        ReflectionHelpers.setStaticField(YourPreference.class, "yourPreference", null);
    }

    static DataSource sound(int rawId) {
        // Builds the same raw-resource URI that ShadowMediaPlayer records as the player's data
        // source.
        return DataSource.toDataSource("android.resource://com.galtemex.jangansentuh.hpsaya/" + rawId);
    }

    /** Registers the raw sounds and an accelerometer, then starts the service as the app does. */
    MyService startAlarm() {
        // A bare MyService is created only to read its tones array. Each tone gets a 500 ms
        // duration and no preparation delay, so preparing completes immediately.
        for (int id : new MyService().tones) {
            ShadowMediaPlayer.addMediaInfo(sound(id), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registers the sensor with the shadow manager so the service finds an accelerometer to
        // listen to.
        shadowOf(sensorManager).addSensor(accelerometer);
        // Uses flags 0 and startId 1, as a first start from the app would.
        controller = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        return controller.get();
    }

    /** App code reads the test clock (instrumentedPackages), which starts at 100 ms. */
    void move(int afterMillis, float x, float y, float z) {
        // Advancing the clock first stamps the sample afterMillis later; with the clock starting
        // at 100 ms, a first move(200) lands at 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(afterMillis));
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, z}).build());
    }

    @Test
    public void shakeRingsTheChosenToneLoopingUntilStopped() {
        YourPreference.getInstance(RuntimeEnvironment.getApplication()).save_tone("nada", 2);
        MediaPlayer first = startAlarm().mediaPlayer;
        // A second start command with startId 2 releases the first player, which reaches END, and
        // creates a new one.
        MediaPlayer player = controller.startCommand(0, 2).get().mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Saved tone index 2 selects R.raw.alarm.
        assertEquals(sound(R.raw.alarm), shadowOf(player).getDataSource());
        // A first sample at rest only sets the baseline; the next, 200 ms later with every axis
        // changed by 1, sets off the alarm.
        move(200, 0, 0, 0);
        assertFalse(player.isPlaying());
        move(200, 1, 1, 1);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Destroy releases the player and unregisters the service as a sensor listener.
        assertFalse(shadowOf(sensorManager).hasListener(controller.get()));
    }

    @Test
    public void smallMovesAndSamplesUnder100msApartStayQuiet() {
        MediaPlayer player = startAlarm().mediaPlayer;
        // With nothing saved, the default tone is R.raw.tone3.
        assertEquals(sound(R.raw.tone3), shadowOf(player).getDataSource());
        move(200, 0, 0, 0);
        // A change of 0.1, 0.1 and 0.3 stays below the shake threshold.
        move(200, 0.1f, 0.1f, 0.3f);
        assertFalse(player.isPlaying());
        // Clock times are 300, 500 and then 550 ms: this larger move comes only 50 ms later and is
        // ignored.
        move(50, 1, 1, 1);
        assertFalse(player.isPlaying());
        // At 700 ms, 150 ms after the ignored sample and 200 ms after the last accepted one, the
        // same values now ring.
        move(150, 1, 1, 1);
        assertTrue(player.isPlaying());
    }
}
