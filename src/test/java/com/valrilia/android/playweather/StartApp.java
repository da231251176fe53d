package com.valrilia.android.playweather;

import static com.valrilia.android.playweather.Phone.text;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import forecast.ForecastServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the forecast stand-in, then the app as Android starts it from
 * its manifest, hands it the location fix given by -Dlatitude and -Dlongitude (and the places of
 * -Dplaces, if given), and prints what the main screen shows. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // Without -Dplaces, the default places file is used.
        HttpServer server = Phone.forecast(System.getProperty("places", ForecastServer.PLACES));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Phone.grantLocation();
        // The class comes from the manifest's launch intent, as Android finds it.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // A missing -Dlatitude or -Dlongitude makes parseDouble throw NullPointerException.
        Phone.fix(Double.parseDouble(System.getProperty("latitude")), Double.parseDouble(System.getProperty("longitude")));
        Phone.waitFor(() -> !text(activity, R.id.temperatureLabel).isEmpty());
        // The server stops only after the answer is on screen.
        server.stop(0);

        System.out.println("application:  " + app.getClass().getSimpleName() + ", screen: " + activity.getLocalClassName());
        System.out.println("temperature:  " + text(activity, R.id.temperatureLabel));
        System.out.println("message:      " + text(activity, R.id.message1) + " / " + text(activity, R.id.message2));
        System.out.println("message icon: " + name(activity, R.id.messageIconIV));
        System.out.println("weather icon: " + name(activity, R.id.iconImageView));
        // & 0xFFFFFF drops the alpha: an opaque 0xFF673AB7 prints #673AB7.
        System.out.println("background:   " + String.format("#%06X", Phone.background(activity) & 0xFFFFFF));
    }

    private static String name(Activity activity, int id) {
        // Prints the resource name of the image's drawable, such as "rain".
        return activity.getResources().getResourceEntryName(Phone.image(activity, id));
    }
}
