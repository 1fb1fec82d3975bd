/*
 * Exercises Settings: the labels for PIN state and tone, the PIN popup (setting, checks, removal
 * behind the checkbox, cancel and back), and the tone popup's radio group. One test then starts
 * the alarm through MyServiceTest to confirm that the saved tone reaches the service. Each test
 * resets the YourPreference singleton and keeps the fresh instance in prefs, so saves made by the
 * activity and by the test meet in one object.
 */
package com.galtemex.jangansentuh.hpsaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    YourPreference prefs;

    @Before
    public void setUp() {
        // Resetting before getInstance makes prefs the same instance the activity will use.
        ReflectionHelpers.setStaticField(YourPreference.class, "yourPreference", null);
        prefs = YourPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a new Settings each time, so reopening after a save shows labels read from the new
     * state.
     */
    Settings open() {
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    static String label(Settings settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    static Settings openPinPopup(Settings settings) {
        settings.findViewById(R.id.pass_layout).performClick();
        assertTrue(settings.password_window.isShowing());
        return settings;
    }

    @Test
    public void showsPinStateAndChosenTone() {
        Settings settings = open();
        assertEquals("PIN belum diatur", label(settings, R.id.sugg_pass));
        // Nothing saved shows Nada1; saved index 3 shows Nada4, so labels are the index plus one.
        assertEquals("Nada1", label(settings, R.id.sugg_tones));
        prefs.saveData("password", 1234);
        prefs.save_tone("nada", 3);
        settings = open();
        assertEquals("PIN diatur", label(settings, R.id.sugg_pass));
        assertEquals("Nada4", label(settings, R.id.sugg_tones));
    }

    @Test
    public void settingAPinNeedsFourDigits() {
        Settings settings = openPinPopup(open());
        // The removal checkbox is disabled while no PIN is saved.
        assertFalse(settings.checkBox.isEnabled());
        MainActivityTest.enter(settings.txt_edit, "123");
        assertEquals("Panjang PIN minimal harus 4 digit", ShadowToast.getTextOfLatestToast());
        // A stored value of 0 means no PIN; the short entry leaves it at 0.
        assertEquals(0, prefs.getData("password"));
        MainActivityTest.enter(settings.txt_edit, "0000");
        assertEquals("PIN tidak boleh hanya angka 0", ShadowToast.getTextOfLatestToast());
        // The all-zero entry is rejected and the checkbox stays disabled.
        assertFalse(settings.checkBox.isEnabled());
        MainActivityTest.enter(settings.txt_edit, "1234");
        assertEquals("Kode PIN berhasil disimpan", ShadowToast.getTextOfLatestToast());
        assertEquals(1234, prefs.getData("password"));
        // A successful save enables the removal checkbox.
        assertTrue(settings.checkBox.isEnabled());
    }

    @Test
    public void removingThePinNeedsTheTickAndTheRightPin() {
        prefs.saveData("password", 1234);
        Settings settings = openPinPopup(open());
        MainActivityTest.enter(settings.txt_edit, "1234");
        // With a PIN saved and the box unticked, even the correct PIN only prompts for the tick.
        assertEquals("Centang Kotak untuk Hapus Password Saat Ini", ShadowToast.getTextOfLatestToast());
        settings.checkBox.setChecked(true);
        // Eleven digits is longer than any int can hold, and this entry is expected to be reported
        // as a wrong PIN with 1234 still stored.
        MainActivityTest.enter(settings.txt_edit, "12345678901");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertEquals(1234, prefs.getData("password"));
        MainActivityTest.enter(settings.txt_edit, "1234");
        assertEquals("PIN Berhasil Dihapus", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs.getData("password"));
        // After removal, the checkbox goes back to disabled.
        assertFalse(settings.checkBox.isEnabled());
    }

    @Test
    public void cancelAndBackCloseThePinPopup() {
        Settings settings = openPinPopup(open());
        settings.cancel.performClick();
        assertFalse(settings.password_window.isShowing());
        // Back while the popup is showing only closes it; the activity does not finish.
        openPinPopup(settings).onBackPressed();
        assertFalse(settings.password_window.isShowing());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void choosingAToneSavesItAndTheNextAlarmPlaysIt() {
        prefs.save_tone("nada", 2);
        Settings settings = open();
        settings.findViewById(R.id.tones_layout).performClick();
        RadioGroup group = settings.tone_window.getContentView().findViewById(R.id.radio_group);
        // Saved index 2 is expected to check R.id.a3.
        assertEquals(R.id.a3, group.getCheckedRadioButtonId());
        // check() fires the group's listener, which saves at once and closes the popup with no
        // confirm step; checking R.id.a7 is expected to store 6.
        group.check(R.id.a7);
        assertEquals(6, prefs.get_tone("nada"));
        assertEquals("Nada7", label(settings, R.id.sugg_tones));
        assertEquals("Nada Disimpan", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.tone_window.isShowing());

        // Used only as a helper: its setUp is not run, so the singleton keeps tone 6 and the
        // service plays beep6.
        MyServiceTest alarm = new MyServiceTest();
        assertEquals(MyServiceTest.sound(R.raw.beep6), shadowOf(alarm.startAlarm().mediaPlayer).getDataSource());
    }

    @Test
    public void textSizeReadsBackAsStored() {
        prefs.put_text_size("size", 18);
        assertEquals("18", prefs.get_text_size("size"));
    }
}
