/*
 * Gathers what MainActivityTest, SettingsActivityTest and StartApp share: starting the local
 * forecast server and pointing the process-wide forecast.url property at it, granting location,
 * simulating fixes, polling the main looper until a condition holds, and reading text, images and
 * colours from the activity's views. Because forecast.url is global, the last server started is
 * the one the app asks. The Forecast rule ties one server's life to one test.
 */
package com.valrilia.android.playweather;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import forecast.ForecastServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** What the tests and the start command share: the phone's parts that Robolectric plays. */
final class Phone {

    /** Starts the forecast stand-in with a data file and points the app at it. */
    static HttpServer forecast(String places) throws IOException {
        HttpServer server = ForecastServer.start(places);
        // Each call overwrites the property, so the app asks the most recently started server.
        System.setProperty("forecast.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/forecast/");
        return server;
    }

    /** The forecast stand-in with the given places, started before each test and stopped after it. */
    static class Forecast extends ExternalResource {
        HttpServer server;

        @Override
        protected void before() throws IOException {
            // ForecastServer.PLACES is the default data that the tests' cities come from.
            server = forecast(ForecastServer.PLACES);
        }

        @Override
        protected void after() {
            // stop(0) closes the server without waiting for exchanges still in progress.
            server.stop(0);
        }
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static void fix(double latitude, double longitude) {
        // A network-provider fix reaches the listener that MainActivity registers on that
        // provider.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(locationManager()).simulateLocation(location);
    }

    /** Runs the main looper while the request goes on in OkHttp's threads, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // 10_000_000_000 ns is a 10 second limit.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Idling first runs the callbacks that OkHttp's threads posted, so the condition sees
            // their effect; it is also checked once more before the timeout fails.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int image(Activity activity, int id) {
        // Gives the resource id the drawable was loaded from, for comparing with R.drawable and
        // R.mipmap ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static int textColor(Activity activity) {
        return ((TextView) activity.findViewById(R.id.message2)).getCurrentTextColor();
    }

    static int background(Activity activity) {
        // Throws ClassCastException if the background is not a plain colour.
        return ((ColorDrawable) activity.findViewById(R.id.main_screen).getBackground()).getColor();
    }

    /** Christmas, the Halloween days and Valentine's day, whose messages come before the weather's. */
    static boolean holiday() {
        Calendar date = Calendar.getInstance();
        // Calendar counts months from 0, hence the +1.
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        // For example, 31 October gives month 10 and day 31, and 31 ≥ 30 makes it true. Because
        // this reads the device clock, the result changes with the day the tests run.
        return (month == 12 && day >= 24 && day <= 26) || (month == 10 && day >= 30) || (month == 2 && day == 14);
    }
}
