/*
 * Drives MainActivity under Robolectric, starting each test from a freshly built activity and a
 * reset YourPreference singleton. Tests tap the start/stop button, move the paused main-looper
 * clock forward, and check backgrounds, label text, service start and stop intents, toasts and
 * dialogs. The helper arm() taps and then waits out the three-second countdown, so the alarm
 * service is running when it returns. SettingsTest reuses enter() to submit PINs.
 */
package com.galtemex.jangansentuh.hpsaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The link that the share and about tests expect; it ends in the app's package id.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.galtemex.jangansentuh.hpsaya";

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() {
        // Clears the static singleton so a PIN saved by one test is not seen by the next. It must
        // run before the activity is built, because the activity reads the PIN state when it
        // resumes.
        ReflectionHelpers.setStaticField(YourPreference.class, "yourPreference", null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    static YourPreference prefs() {
        return YourPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    static int backgroundOf(View view) {
        // Compares by the resource id the background was inflated from, so assertions can use
        // R.drawable ids instead of pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    TextView text() {
        return activity.findViewById(R.id.start_stop_text);
    }

    void idle(int seconds) {
        // Moves the paused main-looper clock forward and runs everything that falls due; idle(0)
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    void tap() {
        activity.findViewById(R.id.start_stop).performClick();
        // Flushes whatever the click posted, so its effects are visible straight away.
        idle(0);
    }

    void arm() {
        tap();
        // Three seconds covers the 3-2-1 countdown shown below, after which the service has been
        // started.
        idle(3);
    }

    Intent nextStoppedService() {
        // Each call takes one entry from the application's record of stopped services and returns
        // null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
    }

    static void enter(EditText field, String digits) {
        field.setText(digits);
        // Sets the text and then sends only a key-down for Enter, which is how these tests submit
        // a PIN.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void homeScreenShowsTitleAndLockForThePinState() {
        assertEquals("Keamanan Telepon", activity.getSupportActionBar().getTitle().toString());
        View lock = activity.findViewById(R.id.lock);
        assertEquals(R.drawable.no_pass, backgroundOf(lock));
        prefs().saveData("password", 1234);
        // Pausing and resuming makes the activity reread the saved PIN and swap the lock drawable.
        controller.pause().resume();
        assertEquals(R.drawable.yes_pass, backgroundOf(lock));
    }

    @Test
    public void armingCountsDownLockedThenStartsTheAlarm() {
        View button = activity.findViewById(R.id.start_stop);
        tap();
        assertEquals(R.drawable.red_bg, backgroundOf(activity.findViewById(R.id.activity_main)));
        // At each of the three one-second steps, the label shows the seconds left, the button
        // cannot be clicked and no service has started yet.
        for (String second : new String[] {"3", "2", "1"}) {
            assertEquals(second, text().getText().toString());
            assertFalse(button.isClickable());
            assertNull(shadowOf(activity).getNextStartedService());
            idle(1);
        }
        // This is reached after the third idle(1), three seconds after the tap.
        assertEquals(MyService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals("NONAKTIFKAN", text().getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void disarmingWithoutPinStopsTheAlarmAtOnce() {
        arm();
        // With no PIN saved (the singleton was reset), the second tap stops the service at once
        // and shows no popup.
        tap();
        assertEquals(MyService.class.getName(), nextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.green_bg, backgroundOf(activity.findViewById(R.id.activity_main)));
        assertEquals("AKTIFKAN", text().getText().toString());
    }

    @Test
    public void disarmingWithPinNeedsFourDigitsAndTheRightPin() {
        prefs().saveData("password", 1234);
        arm();
        tap();
        assertTrue(activity.enter_pin_window.isShowing());
        // "12" is caught by the length check before any comparison with the saved PIN.
        enter(activity.editText, "12");
        assertEquals("Panjangnya Harus Setidaknya 4 Digit", ShadowToast.getTextOfLatestToast());
        enter(activity.editText, "4321");
        assertEquals("Pin SALAH", ShadowToast.getTextOfLatestToast());
        // Neither rejected entry stops the service or changes the label.
        assertNull(nextStoppedService());
        assertEquals("NONAKTIFKAN", text().getText().toString());

        // Types 1 through 5, deletes the 5 and presses Enter, testing real key input instead of
        // setText; the digits left must match the saved 1234.
        for (int key : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4,
                KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_ENTER}) {
            activity.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        // A correct PIN closes the popup and stops the service in the same step.
        assertFalse(activity.enter_pin_window.isShowing());
        assertEquals(MyService.class.getName(), nextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.green_bg, backgroundOf(activity.findViewById(R.id.activity_main)));
        assertEquals("AKTIFKAN", text().getText().toString());
    }

    @Test
    public void volumeKeysAreSwallowed() {
        // A true result means the activity consumed the event; both a down and an up event are
        // checked.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
    }

    @Test
    public void settingsOpensFromButtonAndMenu() {
        activity.findViewById(R.id.settings).performClick();
        assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The button and the options-menu item share the id R.id.settings, and both should open
        // Settings.
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOffersTheStoreLink() {
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Bagikan lewat", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the actual SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutOpensTheStorePage() {
        shadowOf(activity).clickMenuItem(R.id.about);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(STORE, view.getDataString());
    }

    void clickRating(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Identifies the rating dialog by its title, including the trailing space.
        assertEquals("Nilai Aplikasi ", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(which).performClick();
        // Runs the click handling the dialog posts.
        idle(0);
    }

    @Test
    public void backAsksForARating() {
        activity.onBackPressed();
        clickRating(DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        // A positive answer opens the store page and finishes the activity.
        assertTrue(activity.isFinishing());

        // Calling setUp again replaces controller and activity, so the negative answer is tried on
        // a fresh screen.
        setUp();
        activity.onBackPressed();
        clickRating(DialogInterface.BUTTON_NEGATIVE);
        // A negative answer starts nothing but still finishes the activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheHomeScreenStopsTheAlarm() {
        tap();
        // Destroys the activity mid-countdown; three more seconds pass and still no service
        // starts, so the countdown died with the activity.
        controller.pause().stop().destroy();
        idle(3);
        assertNull(shadowOf(activity).getNextStartedService());

        setUp();
        arm();
        controller.pause().stop().destroy();
        // Destroying after arming stops the running service.
        assertEquals(MyService.class.getName(), nextStoppedService().getComponent().getClassName());
    }
}
