package com.valrilia.android.playweather;

import static com.valrilia.android.playweather.Phone.image;
import static com.valrilia.android.playweather.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * message2 texts that the tests count as sport messages (SPORT) or rainy-weather messages
     * (RAIN); only membership is checked, so order does not matter.
     */
    private static final List<String> SPORT = Arrays.asList("crunches", "push-ups?", "legs burn", "jumping-jacks", "dance");
    private static final List<String> RAIN = Arrays.asList("TV-Show", "book", "tea", "hot chocolate", "coffee",
            "board games", "place", "movie");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The rule also points the forecast.url property at its server, so every activity built in a
     * test asks that server.
     */
    @Rule
    public final Phone.Forecast forecast = new Phone.Forecast();

    /**
     * Location is granted before the build, so the activity does not stop at the permission
     * request; setup() takes it through create, start and resume.
     */
    static MainActivity start() {
        Phone.grantLocation();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A later start: the find-me flag is cleared and the place is stored. */
    static MainActivity showStored(String latitude, String longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // With status_gps false, the activity uses the stored latitude and longitude, which are
        // kept as strings, instead of asking for a fix.
        app.getSharedPreferences("btnFind", Context.MODE_PRIVATE).edit().putBoolean("status_gps", false).apply();
        app.getSharedPreferences(MainActivity.dataLocations, Context.MODE_PRIVATE).edit()
                .putString("latitude", latitude).putString("longitude", longitude).apply();
        MainActivity activity = start();
        // The request answers off the main thread, so the helper polls until the temperature label
        // is filled.
        Phone.waitFor(() -> !text(activity, R.id.temperatureLabel).isEmpty());
        return activity;
    }

    static long logs(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(part)).count();
    }

    private SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void theAppStartsFromItsManifestAndAsksForTheLocation() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(app instanceof AnalyticsApplication);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.main_screen));
        // This activity was built without start(), so location is not granted: it asks with
        // request code 10 and registers no listener yet.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        LocationManager manager = Phone.locationManager();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());

        Phone.grantLocation();
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET},
                new int[]{granted, granted, granted});
        // After a granted result for code 10, exactly one listener waits on the network provider.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        controller.pause().stop().destroy();
        // Tearing the activity down removes that listener again.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aFixShowsTheWeatherThereAndIsStored() {
        MainActivity activity = start();
        Phone.fix(51.5, -0.12); // London: rain, 50 °F
        Phone.waitFor(() -> !text(activity, R.id.temperatureLabel).isEmpty());

        // 50 °F is (50 − 32) × 5 / 9 = 10 °C.
        assertEquals("10°", text(activity, R.id.temperatureLabel));
        assertEquals(R.drawable.rain, image(activity, R.id.iconImageView));
        assertFalse(text(activity, R.id.message1).isEmpty());
        assertTrue(image(activity, R.id.messageIconIV) != 0);
        // On holidays, message2 may hold a holiday message, so the rain check applies only on
        // other days.
        if (!Phone.holiday()) {
            assertTrue(RAIN.contains(text(activity, R.id.message2)));
        }
        SharedPreferences location = app.getSharedPreferences(MainActivity.dataLocations, Context.MODE_PRIVATE);
        assertEquals("51.5", location.getString("latitude", null));
        assertEquals("-0.12", location.getString("longitude", null));
        // The default of true makes a missing key fail, so the flag must really have been written
        // as false.
        assertFalse(app.getSharedPreferences("btnFind", Context.MODE_PRIVATE).getBoolean("status_gps", true));
    }

    @Test
    public void laterStartsShowTheStoredPlaceWithoutALookup() {
        MainActivity activity = showStored("30.04", "31.23"); // Cairo: clear-day, 95 °F
        // No listener is registered, because the stored place is used instead of a fix; 95 °F
        // gives (95 − 32) × 5 / 9 = 35 °C.
        assertTrue(shadowOf(Phone.locationManager()).getLocationUpdateListeners().isEmpty());
        assertEquals("35°", text(activity, R.id.temperatureLabel));
        assertEquals(R.drawable.clear_day, image(activity, R.id.iconImageView));
    }

    @Test
    public void unitTwoShowsFahrenheit() {
        // Unit "2" shows the raw °F value, so Cairo shows 95° instead of 35°.
        settings().edit().putString("lstUnit", "2").apply();
        assertEquals("95°", text(showStored("30.04", "31.23"), R.id.temperatureLabel));
    }

    @Test
    public void aClearNightAtZeroDegreesGetsAMessage() {
        // 32 °F is exactly 0 °C.
        MainActivity activity = showStored("64.15", "-21.94"); // Reykjavik: clear-night, 32 °F
        assertEquals("0°", text(activity, R.id.temperatureLabel));
        assertFalse(text(activity, R.id.message2).isEmpty());
    }

    @Test
    public void withinTheHourTheSavedMessageComesBackWithItsIconAndColours() {
        Calendar now = Calendar.getInstance();
        // The current hour and day of year are saved with the messages, so the activity reuses
        // them; the icon name "dance" gives R.mipmap.dance.
        app.getSharedPreferences(MainActivity.hour_shared, Context.MODE_PRIVATE).edit()
                .putInt("last_hour", now.get(Calendar.HOUR_OF_DAY)).putInt("last_day", now.get(Calendar.DAY_OF_YEAR))
                .putString("m1", "Just").putString("m2", "dance").putString("icon", "dance").apply();
        settings().edit().putBoolean("swSport", true).apply();

        MainActivity activity = showStored("30.04", "31.23");
        assertEquals("Just", text(activity, R.id.message1));
        assertEquals("dance", text(activity, R.id.message2));
        assertEquals(R.mipmap.dance, image(activity, R.id.messageIconIV));
        // With sport mode on, the screen takes the light background and green text.
        assertEquals(Color.parseColor("#F5F5F5"), Phone.background(activity));
        assertEquals(Color.parseColor("#8BC34A"), Phone.textColor(activity));
    }

    @Test
    public void sportModeMixesSportMessagesInWithTheSportColours() {
        settings().edit().putBoolean("swSport", true).apply();
        MainActivity activity = start();
        boolean sawSport = false;
        // Sport messages are mixed in among others, so up to 40 fixes are tried. Each try clears
        // the saved hour message, so none is reused, and blanks message2, so waitFor sees a fresh
        // one. The latitude alternates between 44.43 and 44.53, so each fix differs from the one
        // before.
        for (int i = 0; i < 40 && !sawSport; i++) {
            app.getSharedPreferences(MainActivity.hour_shared, Context.MODE_PRIVATE).edit().clear().apply();
            Phone.setText(activity, R.id.message2, "");
            Phone.fix(44.43 + i % 2 * 0.1, 26.1); // Bucharest: clear-day, 68 °F
            Phone.waitFor(() -> !text(activity, R.id.message2).isEmpty());
            sawSport = SPORT.contains(text(activity, R.id.message2));
        }
        // The holidays' messages come before the weather's and sport's.
        assertEquals(!Phone.holiday(), sawSport);
        if (sawSport) {
            assertEquals(Color.parseColor("#F5F5F5"), Phone.background(activity));
            assertEquals(Color.parseColor("#8BC34A"), Phone.textColor(activity));
        }
    }

    @Test
    public void noNetworkGivesTheToastAndNoRequest() throws InterruptedException {
        // A null active network means no connection; with status_gps false, no fix is needed
        // before the check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.getSharedPreferences("btnFind", Context.MODE_PRIVATE).edit().putBoolean("status_gps", false).apply();
        MainActivity activity = start();

        assertEquals(app.getString(R.string.network_unavailable_message), ShadowToast.getTextOfLatestToast());
        // The sleep and idle let any answer that had been requested arrive; an empty label shows
        // that none did.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(activity, R.id.temperatureLabel));
    }

    @Test
    public void aFailedRequestOrAnUnsuccessfulAnswerOpensTheErrorDialog() {
        String address = "http://127.0.0.1:" + forecast.server.getAddress().getPort();
        // A path other than /forecast/ gives the unsuccessful-answer case.
        System.setProperty("forecast.url", address + "/elsewhere/");
        MainActivity notFound = start();
        Phone.fix(51.5, -0.12);
        Phone.waitFor(() -> notFound.getFragmentManager().findFragmentByTag("error_dialog") != null);

        // With the server stopped, the request to /forecast/ on that port fails outright.
        forecast.server.stop(0);
        System.setProperty("forecast.url", address + "/forecast/");
        MainActivity unreachable = start();
        Phone.fix(30.04, 31.23);
        Phone.waitFor(() -> unreachable.getFragmentManager().findFragmentByTag("error_dialog") != null);
    }

    @Test
    public void anAnswerThatDoesNotParseLeavesTheScreenAsItWas() throws IOException {
        MainActivity activity = start();
        Phone.fix(51.5, -0.12);
        Phone.waitFor(() -> !text(activity, R.id.temperatureLabel).isEmpty());

        // A one-line places file makes a second server whose answer the activity fails to parse;
        // it logs a JSONException under its TAG.
        Path places = Files.createTempFile("places", ".csv");
        Files.write(places, "Nowhere,0,0,UTC,rain,warm\n".getBytes(StandardCharsets.UTF_8));
        // Phone.forecast repoints forecast.url, so this fix goes to the new server.
        HttpServer broken = Phone.forecast(places.toString());
        Phone.fix(30.04, 31.23);
        Phone.waitFor(() -> ShadowLog.getLogsForTag(MainActivity.TAG).stream()
                .anyMatch(item -> item.throwable instanceof JSONException));
        shadowOf(Looper.getMainLooper()).idle();
        // The rule stops only its own server, so this one is stopped here.
        broken.stop(0);
        // The London values from the first answer must still be shown.
        assertEquals("10°", text(activity, R.id.temperatureLabel));
        assertEquals(R.drawable.rain, image(activity, R.id.iconImageView));
    }

    @Test
    public void aDisabledProviderOpensTheLocationSettings() {
        MainActivity activity = start();
        // Disabling the network provider while the activity listens makes it open the location
        // settings screen.
        shadowOf(Phone.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void adsOnLoadTheAd() {
        start();
        // Ads are on when swRads was never set, so the ad loads once.
        assertEquals(1, logs("AdView", "loadAd"));
    }

    @Test
    public void adsOffSendTheShareEventOnce() {
        settings().edit().putBoolean("swRads", false).apply();
        // Two starts with ads off still give one Share event, so the event is not sent again on
        // the second start.
        start();
        start();
        assertEquals(1, logs("Tracker", "action=Share"));
        assertEquals(0, logs("AdView", "loadAd"));
    }

    @Test
    public void eachResumeSendsAScreenView() {
        Phone.grantLocation();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // One screen view is sent at setup's resume and one at the second resume.
        controller.pause().resume();
        assertEquals(2, logs("Tracker", "type=screenview} screen=MainActivity"));
    }
}
