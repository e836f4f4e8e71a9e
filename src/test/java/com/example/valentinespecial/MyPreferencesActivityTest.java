/*
 * Opens MyPreferencesActivity under Robolectric and works it as a user would, tapping rows and
 * picking dialog items. It then checks what lands in shared preferences, which toasts appear,
 * which activities start and the engine's loop delay. click idles the main looper after the tap so
 * posted dialog and listener work has run. pick depends on click having opened the list's dialog
 * before it reads getDialog.
 */
package com.example.valentinespecial;

import static com.example.valentinespecial.LivemainTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPreferencesActivityTest {
    /**
     * The toast text expected whenever a full-version choice is picked.
     */
    static final String FULL_VERSION = "Feature Available in Full version";
    MyPreferencesActivity activity;

    @Before
    public void open() {
        // setup runs create, start and resume, so the preference screen exists before each test.
        activity = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
    }

    /** Taps a preference's row, as the user does. */
    void click(String key) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        // Only the screen's direct preferences are searched. The matching index is passed as the
        // tapped row's position, and a key with no match taps nothing.
        for (int i = 0; i < screen.getPreferenceCount(); i++)
            if (screen.getPreference(i).getKey().equals(key))
                screen.onItemClick(activity.getListView(), null, i, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a value in a list preference's dialog. */
    void pick(String key, String value) {
        click(key);
        ListPreference list = (ListPreference) activity.findPreference(key);
        // clickOnItem takes a position, so the wanted value is turned into its index in the list
        // first.
        shadowOf((AlertDialog) list.getDialog()).clickOnItem(list.findIndexOfValue(value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithEveryPreference() {
        for (String key : new String[] {"background", "hearts", "imageList", "touch", "color_touch", "fps1",
                "scroll", "choose", "work", "pro"})
            assertNotNull(key, activity.findPreference(key));
    }

    @Test
    public void choosingWritesHeartsAndWorkTurnsItOff() {
        // Each tap on "choose" toggles it and mirrors it into MYPREFS "hearts" as 1 or 0. Tapping
        // "work" while it is on clears both.
        CheckBoxPreference choose = (CheckBoxPreference) activity.findPreference("choose");
        click("choose");
        assertTrue(choose.isChecked());
        assertEquals(1, prefs("MYPREFS").getInt("hearts", -1));
        click("choose");
        assertFalse(choose.isChecked());
        assertEquals(0, prefs("MYPREFS").getInt("hearts", -1));

        click("choose");
        click("work");
        assertFalse(choose.isChecked());
        assertEquals(0, prefs("MYPREFS").getInt("hearts", -1));
    }

    @Test
    public void fullVersionChoicesShowTheNoticeAndAreSaved() {
        // Full-version values are still saved but show the notice. Resetting the toasts before
        // each pick means the check only sees that pick's toast.
        pick("background", "4");
        assertEquals(FULL_VERSION, ShadowToast.getTextOfLatestToast());
        assertEquals("4", prefs("settings").getString("background", null));
        for (String image : new String[] {"3", "4", "5"}) {
            ShadowToast.reset();
            pick("imageList", image);
            assertEquals(FULL_VERSION, ShadowToast.getTextOfLatestToast());
            assertEquals(image, prefs("settings").getString("imageList", null));
        }

        ShadowToast.reset();
        // Values "2" for both lists save with no toast at all.
        pick("background", "2");
        pick("imageList", "2");
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("2", prefs("settings").getString("background", null));
    }

    @Test
    public void proOpensTheFullVersionDialog() {
        click("pro");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(alertfeature.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent that "pro" started, so it runs as the tap
        // would have opened it. Pressing OK dismisses the dialog, and dismissal finishes the
        // activity.
        alertfeature alert = Robolectric.buildActivity(alertfeature.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message.contains("own background picture") && message.contains("floating images 3 to 5"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing());
    }

    @Test
    public void backClosesTheScreenWithoutAnAd() {
        // Back only finishes the screen: nothing else is started and no dialog appears.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pickedSpeedIsStoredAndSetsTheLoopDelay() throws Exception {
        // The engine is started first so that its loop picks up the new speed.
        Livemain.valEngine engine = LivemainTest.start();
        click("fps1");
        SpeedPreference speed = (SpeedPreference) activity.findPreference("fps1");
        // Setting the bar and pressing OK stores the progress as an int, 24.
        speed.bar.setProgress(24);
        ((AlertDialog) speed.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, prefs("settings").getInt("fps1", -1));

        engine.onVisibilityChanged(true);
        // After the engine is shown again, its next step is due 1000/(24+1) = 40 ms ahead.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertEquals(1000 / 25, delay);
    }
}
