/*
 * Drives SettingsActivity under Robolectric by tapping its preference entries as a user would,
 * then builds MainActivity through MainActivityTest's helpers to see each setting take effect.
 * Tapping the switches flips them from their defaults, the unit list and date picker are answered
 * through their dialogs, and Find me is followed into the MainActivity it starts. The
 * Phone.Forecast rule keeps a forecast server running for each test.
 */
package com.valrilia.android.playweather;

import static com.valrilia.android.playweather.MainActivityTest.logs;
import static com.valrilia.android.playweather.MainActivityTest.showStored;
import static com.valrilia.android.playweather.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Phone.Forecast forecast = new Phone.Forecast();

    /** Opens the settings screen and taps the entry with that key, as a user would. */
    private SettingsActivity tap(String key) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        // Every adapter item whose key matches is clicked; performItemClick accepts a null view.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        // Idling runs whatever the click posted, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void theMenuButtonOpensSettings() {
        MainActivity activity = MainActivityTest.start();
        activity.findViewById(R.id.menuImageButton).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sportModeTurnsTheNextMainScreenToSport() {
        tap("swSport");
        // Tapping swSport turns it on from its off default.
        assertTrue(MainActivityTest.start().sport_activity);
    }

    @Test
    public void fahrenheitChosenInTheListShowsOnTheNextMainScreen() {
        tap("lstUnit");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second unit entry, which gives °F: 95°.
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("95°", text(showStored("30.04", "31.23"), R.id.temperatureLabel));
    }

    @Test
    public void adsOffSendTheShareEventInsteadOfAnAd() {
        // Tapping swRads turns ads off from their on default.
        tap("swRads");
        MainActivityTest.start();
        assertEquals(0, logs("AdView", "loadAd"));
        assertEquals(1, logs("Tracker", "action=Share"));
    }

    @Test
    public void aBirthdayPickedForTodayGivesTheBirthdayColours() {
        tap("btnDate");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens at today, so OK stores today's day and month + 1, making the birthday
        // today.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#673AB7"), Phone.background(showStored("30.04", "31.23")));
    }

    @Test
    public void findMeStartsAMainScreenThatLooksTheLocationUp() {
        // Setting the flag false first means the later true read proves the tap wrote it.
        app.getSharedPreferences("btnFind", Context.MODE_PRIVATE).edit().putBoolean("status_gps", false).apply();
        SettingsActivity settings = tap("btnFind");

        assertTrue(app.getSharedPreferences("btnFind", Context.MODE_PRIVATE).getBoolean("status_gps", false));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        Phone.grantLocation();
        // Built from the started intent with location granted, the activity registers one
        // network-provider listener.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals(1, shadowOf(Phone.locationManager()).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }
}
