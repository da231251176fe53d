/*
 * Drives the single weather screen: it gets a position either from live network-provider location
 * updates or from coordinates saved in preferences, requests the current conditions for it over
 * HTTP, and parses the JSON into a CurrentWeather. When the response arrives, updateDisplay runs
 * on the UI thread and either restores the message cached for the current hour or lets
 * messageFinder pick a new one from the date, the saved birthday, the weather icon, the
 * temperature and the sport setting. Each picker writes two text lines through messageSetter and
 * an icon through setMessageIcon, which also records the chosen icon key in the action field so
 * the choice can be cached. Background and text colors come from color_main or color_special, and
 * sport() paints its own colors after the seasonal ones. Preferences also decide whether an ad
 * loads, and they hold the birthday, the temperature unit and the last shown message.
 */
package com.valrilia.android.playweather;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Latest parsed conditions. It is assigned on the HTTP callback thread in getForecast and read
     * by messageFinder and updateDisplay, so it stays null until the first successful response has
     * been parsed.
     */
    private CurrentWeather mCurrentWeather;
    /**
     * Last fix delivered to the location listener. Both start at 0 and are written only in
     * onLocationChanged, which also saves them to the dataLocations preference file as strings.
     */
    double longitude = 0, latitude = 0;
    /**
     * Looked up and loaded only when the ads preference is on, so every lifecycle method checks it
     * for null before pausing, resuming or destroying it.
     */
    AdView mAdView;
    AdRequest mAdRequest;
    private TextView mTemperatureLabel;
    private ImageView mIconImageView;
    private TextView mMessage1;
    private TextView mMessage2;
    private ImageView mMessageIcon;
    /**
     * Mirrors the swSport preference. It is read in onCreate and again in onResume, so a change
     * made in settings applies to the next message pick. When true, most weather branches split
     * the pick between their own category and sport().
     */
    boolean sport_activity;
    /**
     * Created together with mLocationListener in getLocation. configureLocation and onDestroy both
     * use the pair, so getLocation has to run first.
     */
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;
    /**
     * Key of the last icon resolved by setMessageIcon, stored even when it matched no resource.
     * updateDisplay saves it so the same icon can be shown again within the hour.
     */
    String action;
    /**
     * Loaded from the btnFind file under status_gps. True, which is also the default on a first
     * launch, selects the live-location path instead of the saved coordinates.
     */
    Boolean statusFind;
    /**
     * Handle to the file named by dataLocations, written by the listener and read in onCreate.
     * hourData below is the handle to the hour_shared file used by updateDisplay.
     */
    SharedPreferences locationData;
    SharedPreferences hourData;
    /**
     * Birthday day of month and month number, 1 to 12, as saved in the btnDate file. The default 0
     * can never equal a calendar day of month, which starts at 1, so no birthday branch or
     * birthday color applies until a date is saved.
     */
    int b_day, b_month;
    /**
     * Obtained from AnalyticsApplication in onCreate. It is used for the one-time Share event and
     * for the screen-view hit sent on every onResume.
     */
    private Tracker mTracker;

    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Used only as a preference file name, not as content. The listener writes the latitude and
     * longitude keys there, and onCreate reads them back when live location is off.
     */
    public static String dataLocations = "Shared string for latitude and longitude";
    /**
     * Preference file name for the cached message: the last_hour, last_day, m1, m2 and icon keys
     * that let updateDisplay keep one message per hour.
     */
    public static String hour_shared = "My shared string for hour";


    /**
     * Wires up the views and the settings button, then chooses the location source, reads the
     * sport flag, sets up analytics and ads, and loads the birthday. getForecast may start before
     * sport_activity and the birthday are read. That is harmless, because the display update it
     * triggers is posted to the UI thread from the HTTP callback and cannot run until onCreate has
     * returned.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which find nothing until a layout has
        // been set.
        setContentView(R.layout.activity_main);

        mTemperatureLabel = findViewById(R.id.temperatureLabel);
        mIconImageView = findViewById(R.id.iconImageView);
        mMessage1 = findViewById(R.id.message1);
        mMessage2 = findViewById(R.id.message2);
        mMessageIcon = findViewById(R.id.messageIconIV);

        //if settings button is pressed overwrite this menu to go to the settings activity
        configureMenu();

        //Check Shared Preferences if the user has used the findMe button or not
        SharedPreferences shareFindIndicator = getSharedPreferences("btnFind", MODE_PRIVATE);
        // Defaults to true, so a first launch with no stored value takes the live-location path.
        statusFind = shareFindIndicator.getBoolean("status_gps", true);

        //If the user has used the find me button then check for location permissions
        if (statusFind) {
            // Creates the manager and listener before the permission check. Both configureLocation
            // and the later onRequestPermissionsResult call requestLocationUpdates on the manager
            // created here.
            getLocation();

            //if permissions are not granted ask for them and stop here
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 10 is the one onRequestPermissionsResult handles. Returning here
                // skips the sport, analytics, ad and birthday setup for this creation, though
                // onResume still reads the sport flag and the birthday afterwards.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET}, 10);
                return;
            }else{

                //If the permissions are granted move on
                //configure location
                configureLocation();

                //Update findMe button
                statusFind = false;
                // Clearing the flag means later launches skip live updates and use the coordinates
                // the listener saved, for as long as status_gps stays false.
                SharedPreferences.Editor editor = shareFindIndicator.edit();
                editor.putBoolean("status_gps", statusFind);
                editor.apply();
            }
        }else{

            //Otherwise get the forecast for the last stored location
            //read shared prefences and store the latitude and longitude to strings
            locationData = getSharedPreferences(dataLocations, MODE_PRIVATE);
            //read the stored string
            String lat = locationData.getString("latitude", "0");
            // The default "0" parses to 0.0, so with no saved fix the forecast is requested for
            // latitude 0, longitude 0.
            String lon = locationData.getString("longitude", "0");

            //change this to the correct format for using it
            double lat_d = Double.parseDouble(lat);
            // parseDouble throws NumberFormatException for text that is not a number. The values
            // the listener writes come from String.valueOf(double), which it reads back exactly.
            double lon_d = Double.parseDouble(lon);

            //get forecast for the stored location
            getForecast(lat_d, lon_d);
        }

        //Get Shared preferences to check if we want the app to revolve around sport activity or not
        SharedPreferences getPrefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // Read from the default preference file that the settings screen uses, unlike the named
        // files read elsewhere in this class.
        boolean sport = getPrefs.getBoolean("swSport", false);
        if (sport) {
            sport_activity = true;
        } else {
            sport_activity = false;
        }

        //get an instance of the application class
        AnalyticsApplication application = (AnalyticsApplication) getApplication();

        //Make a tracker variable for all the events we are looking for
        mTracker = application.getDefaultTracker();

        //get shared preferences if the user has ads on or off
        boolean swAds = getPrefs.getBoolean("swRads", true);

        //if he has ads on show an ad, else check the share button
        if (swAds) {
            //show ad
            mAdView = findViewById(R.id.adView);
            // An empty AdRequest is built and loaded right away. mAdView is only assigned in this
            // branch.
            mAdRequest = new AdRequest.Builder().build();
            mAdView.loadAd(mAdRequest);
        } else {

            //check if the user has used the share button
            SharedPreferences checkShareData = getSharedPreferences("checkShareData", MODE_PRIVATE);
            // Defaults to true, so the Share event below is sent once per stored flag: the branch
            // sets checkShare to false right after sending it, and later launches take the inner
            // else instead.
            boolean checkShare = checkShareData.getBoolean("checkShare", true);
            if (checkShare) {

                //If the user has shared the application remove the add that could not be clicked and
                //log that the user has shared the app
                if (mTracker != null) {
                    // A custom event with category Action and action Share; it is skipped if the
                    // application returned no tracker.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Share")
                            .build());
                }
                if (mAdView != null) {
                    mAdView.destroy();
                }

                //also update the share so you dont overwrite the tracker if the user press the share button again
                SharedPreferences.Editor editor = checkShareData.edit();
                editor.putBoolean("checkShare", false);
                editor.apply();
            } else {
                //if the user has pressed the share button before destroy the ad so you cant click it
                if (mAdView != null) {
                    mAdView.destroy();
                }
            }
        }

        //get the birthday date set by the user from the shared preferences
        SharedPreferences sharedDate = getSharedPreferences("btnDate", MODE_PRIVATE);
        // The same keys are read again in onResume, so a birthday saved from another screen is
        // picked up when this screen returns.
        b_day = sharedDate.getInt("birthday_day", 0);
        b_month = sharedDate.getInt("birthday_month", 0);
    }

    /**
     * Pauses the ad before handing control to the superclass. onResume does the mirror image,
     * resuming the ad after the superclass call.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Besides resuming the ad and sending a screen-view hit under the name MainActivity, it
        // refreshes the birthday and the sport flag. The message on screen is not recomputed here,
        // so the new values only matter the next time updateDisplay picks a new message.
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        if (mTracker != null) {
            mTracker.setScreenName("MainActivity");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        //get shared preferences for the birthday set by the user
        SharedPreferences sharedDate = getSharedPreferences("btnDate", MODE_PRIVATE);
        b_day = sharedDate.getInt("birthday_day", 0);
        b_month = sharedDate.getInt("birthday_month", 0);

        //get if the user has activated the sport category
        boolean sport = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("swSport", false);
        if (sport) {
            sport_activity = true;
        } else {
            sport_activity = false;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the ad before the activity is torn down. Removing the listener stops further
        // location callbacks, which would otherwise start forecasts for a destroyed screen.
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Location updates are only registered after a find-me start, so the manager may be null.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }

    /**
     * Only creates the manager and the listener; nothing is registered here. configureLocation
     * registers this listener with the network provider.
     */
    private void getLocation() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                /**
                 * Set the longitude and latitude of he user
                 * get forecast
                 */
                latitude = location.getLatitude();
                // The forecast request that follows is queued and returns at once, so the
                // coordinates are saved below right away, before any response arrives.
                longitude = location.getLongitude();

                //Get forecast of the current location
                getForecast(latitude, longitude);

                /**
                 *  Store the user's location last known in the shared preferences
                 *  get an editor to add new data to the shared
                 */
                locationData = getSharedPreferences(dataLocations, MODE_PRIVATE);
                SharedPreferences.Editor editor = locationData.edit();

                /**
                 * The latitude and longitude are stored as strings
                 * in the shared preferences
                 */
                String lat = String.valueOf(latitude);
                // String.valueOf keeps the full double text, for example 12.5 becomes "12.5" and
                // -3.25 becomes "-3.25", which onCreate turns back into doubles. Preferences have
                // no double type, hence strings.
                String lon = String.valueOf(longitude);
                editor.putString("latitude", lat);
                editor.putString("longitude", lon);
                editor.apply();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {
                //create intent to open the location settings
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Runs whenever the network provider is switched off while the listener is
                // registered, and sends the user to the system location settings screen.
                startActivity(intent);
            }
        };
    }

    /**
     * The click handler opens SettingsActivity. When the user comes back, onResume re-reads the
     * sport and birthday preferences that may have changed there.
     */
    private void configureMenu() {
        ImageButton mMenuImageButton = findViewById(R.id.menuImageButton);
        mMenuImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Registers mLocationListener for NETWORK_PROVIDER with a minimum time of 0 ms and a minimum
     * distance of 3000 m, so after a fix the next one is delivered only once the device has moved
     * at least 3 km. It relies on getLocation having created the manager and listener.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void configureLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET}, 10);
        }
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 3000, mLocationListener);
    }

    /**
     * Sets seasonal or special-day colors first, then overwrites the two text lines and the icon
     * with a single pick. The checks run in a fixed order: 24 to 26 December, 30 October, 31
     * October, 14 February, the saved birthday, and only then the weather. A birthday on 25
     * December therefore shows a Christmas message, yet color_main gives it birthday colors
     * because it tests the birthday first. The weather section reads mCurrentWeather, so this
     * method must only run after a response has been parsed.
     */
    private void messageFinder() {

        //set color of the main_view here
        color_main();

        // One Random serves every pick in this method. The category helpers create their own.
        Random r = new Random();
        //get the current date
        Calendar date = Calendar.getInstance();
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, January being 0, so after this increment the month runs
        // from 1 to 12, the same numbering as b_month and color_main.
        month++;

        /**
         * 3 messages for Christmas
         */
        if ((day >= 24 && day <= 26) && (month == 12)) {

            //Different messages for Christmas
            int t1 = r.nextInt(3) + 1;
            // nextInt(3) yields 0 to 2, so t1 is 1, 2 or 3 with equal chance and the default case
            // is never reached. Every random pick in this class uses the same +1 pattern.
            switch (t1) {
                case 1:
                    messageSetter("Take a photo of", "Santa Claus");
                    mMessageIcon.setImageResource(setMessageIcon("santa"));
                    break;
                case 2:
                    messageSetter("Get a present for a", "stranger");
                    mMessageIcon.setImageResource(setMessageIcon("gift"));
                    break;
                case 3:

                    messageSetter("Find", "Rudolf");
                    mMessageIcon.setImageResource(setMessageIcon("rudolf"));
                    break;
                default:

                    break;
            }
        } else if ((day == 30) && (month == 10)) {

            //Message for the day before halloween
            messageSetter("Find the perfect", "costume");
            mMessageIcon.setImageResource(setMessageIcon("halloween2"));
        } else if ((day == 31) && (month == 10)) {

            //Message for halloween
            messageSetter("Get your friends", "terrified");
            mMessageIcon.setImageResource(setMessageIcon("halloween1"));
        } else if ((day == 14) && (month == 2)) {

            //Different messages for Valentines Day
            int t2 = r.nextInt(4) + 1;
            // Four equally likely picks; the first three share the hearts icon and the last uses
            // cook2.
            switch (t2) {
                case 1:
                    messageSetter("Get a chocolate for your", "love");
                    mMessageIcon.setImageResource(setMessageIcon("hearts"));
                    break;
                case 2:
                    messageSetter("Frame a photo for someone you", "love");
                    mMessageIcon.setImageResource(setMessageIcon("hearts"));
                    break;
                case 3:

                    //Valentines day messages
                    messageSetter("Write a", "love letter");
                    mMessageIcon.setImageResource(setMessageIcon("hearts"));
                    break;
                case 4:

                    messageSetter("Cook for someone you", "love");
                    mMessageIcon.setImageResource(setMessageIcon("cook2"));
                    break;
                default:

                    break;
            }
        } else if ((b_day == day) && (b_month == month)) {

            //Different messages for birthday
            int bd = r.nextInt(3) + 1;
            // Reached only when no fixed holiday matched today. All three lines use the birthday
            // icon, so the icon alone does not tell them apart.
            switch (bd) {
                case 1:
                    messageSetter("Happy birthday", "to you");
                    mMessageIcon.setImageResource(setMessageIcon("birthday"));
                    break;
                case 2:
                    messageSetter("Eat more", "cake");
                    mMessageIcon.setImageResource(setMessageIcon("birthday"));
                    break;
                case 3:

                    //Different messages for birthdays
                    messageSetter("Today is your day", "happy birthday");
                    mMessageIcon.setImageResource(setMessageIcon("birthday"));
                    break;
                default:

                    break;
            }
        } else {

            //get current temperature for further use
            int temp = mCurrentWeather.getTemperature();

            //get the weather condition
            String icon = mCurrentWeather.getIcon();

            /**
             * Pick messages by weather condition and temperature
             */
            //if weather is "clear-day" and temperature is between 15c to 25c
            if (icon.equals("clear-day") && (temp >= 15 && temp <= 25)) {
                //if the user has turned the active mode activated from the settings
                if (sport_activity) {

                    //different messages from sunny or sport
                    int s_s = r.nextInt(2) + 1;
                    // Two-way split: 1 and 2 each have one chance in two, so with sport on about
                    // half of the clear-day messages come from sport(), which also repaints the
                    // colors set by color_main.
                    switch (s_s) {
                        case 1:

                            //sunny messages
                            sunny();
                            break;
                        case 2:

                            //active messages
                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    sunny();
                }
            } else if ((icon.equals("clear-day")) && (temp > 25)) {
                // Strictly above 25, because 25 belongs to the sunny band above. For example 25
                // under clear-day gives sunny(), and 26 gives hot().
                if (sport_activity) {
                    int s_h = r.nextInt(2) + 1;
                    switch (s_h) {
                        case 1:

                            hot();
                            break;
                        case 2:
                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    hot();
                }
            } else if ((icon.equals("clear-day")) && (temp < 15)) {
                // Below 15 on a clear day counts as cold, so cold() and its indoor lines are used
                // even when the sky is clear.
                if (sport_activity) {
                    int s_c = r.nextInt(2) + 1;
                    switch (s_c) {
                        case 1:

                            cold();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    cold();
                }
            } else if ((icon.equals("partly-cloudy-day")) && (temp >= 25)) {
                // Here the hot band starts at 25 inclusive, unlike clear-day, so 25 under
                // partly-cloudy-day goes to hot().
                if (sport_activity) {
                    int s_h = r.nextInt(2) + 1;
                    switch (s_h) {
                        case 1:

                            hot();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    hot();
                }
            } else if ((icon.equals("partly-cloudy-day")) && (temp >= 15 && temp < 25)) {
                // 15 to 24: the upper bound is exclusive because 25 already went to hot() above.
                if (sport_activity) {
                    int s_s = r.nextInt(2) + 1;
                    switch (s_s) {
                        case 1:

                            sunny();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    sunny();
                }
            } else if ((icon.equals("partly-cloudy-day")) && (temp < 15)) {
                if (sport_activity) {
                    int s_c = r.nextInt(2) + 1;
                    switch (s_c) {
                        case 1:

                            cold();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    cold();
                }
            } else if ((icon.equals("cloudy")) && (temp >= 20)) {
                // Cloudy weather uses a single split at 20: 20 and above goes to sunny(), lower to
                // cold().
                if (sport_activity) {
                    int s_s = r.nextInt(2) + 1;
                    switch (s_s) {
                        case 1:

                            sunny();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    sunny();
                }
            } else if ((icon.equals("cloudy")) && (temp < 20)) {
                // Below 20 under cloudy, so for example 18 picks from cold(), or between cold()
                // and sport() when sport is on.
                if (sport_activity) {
                    int s_c = r.nextInt(2) + 1;
                    switch (s_c) {
                        case 1:

                            cold();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    cold();
                }
            } else if ((icon.equals("wind")) && (temp >= 20)) {
                // Wind uses the same split at 20 as cloudy, with 20 itself on the sunny side.
                if (sport_activity) {
                    int s_s = r.nextInt(2) + 1;
                    switch (s_s) {
                        case 1:

                            sunny();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    sunny();
                }
            } else if ((icon.equals("wind")) && (temp < 20)) {
                // Wind below 20 leads to cold(), or to a two-way split with sport() when sport is
                // on.
                if (sport_activity) {
                    int s_c = r.nextInt(2) + 1;
                    switch (s_c) {
                        case 1:

                            cold();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    cold();
                }
            } else if (icon.equals("rain") && (temp <= 15)) {
                // Rain at or below 15 degrees; both rain bands pick between rain() and sport() in
                // the same way.
                if (sport_activity) {
                    int s_r = r.nextInt(2) + 1;
                    switch (s_r) {
                        case 1:

                            rain();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    rain();
                }
            } else if (icon.equals("rain") && (temp > 15)) {
                if (sport_activity) {
                    int s_r = r.nextInt(2) + 1;
                    switch (s_r) {
                        case 1:

                            rain();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    rain();
                }
            } else if ((icon.equals("sleet"))) {
                // Sleet has no temperature test and always maps to snow(), or a snow/sport split
                // when sport is on.
                if (sport_activity) {
                    int s_s = r.nextInt(2) + 1;
                    switch (s_s) {
                        case 1:

                            snow();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    snow();
                }
            } else if ((icon.equals("snow")) && (temp <= -10)) {
                // Snow at or below -10. With the band below, every snow temperature is covered.
                if (sport_activity) {
                    int s_s = r.nextInt(2) + 1;
                    switch (s_s) {
                        case 1:

                            snow();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    snow();
                }
            } else if ((icon.equals("snow")) && (temp > -10)) {
                if (sport_activity) {
                    int s_s = r.nextInt(2) + 1;
                    switch (s_s) {
                        case 1:

                            snow();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    snow();
                }
            } else if ((icon.equals("fog"))) {
                // A three-way split when sport is on: fog(), cold() and sport() each get one
                // chance in three. With sport off, only fog() is used.
                if (sport_activity) {
                    int s_f = r.nextInt(3) + 1;
                    switch (s_f) {
                        case 1:

                            fog();
                            break;
                        case 2:

                            cold();
                            break;
                        case 3:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    fog();
                }
            } else if ((icon.equals("clear-night")) && (temp >= 10 && temp <= 20)) {

                //if the user has turned the active mode activated from the settings
                if (sport_activity) {
                    // The four clear-night bands, 10 to 20, 1 to 9, 0 and below, and above 20,
                    // cover every integer temperature, and each leads to clear_night() or sport().
                    // Only an icon string not listed in this chain leaves the previous lines, icon
                    // and action in place.
                    int s_cn = r.nextInt(2) + 1;
                    switch (s_cn) {
                        case 1:

                            clear_night();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    clear_night();
                }
            } else if ((icon.equals("clear-night")) && (temp < 10 && temp > 0)) {
                if (sport_activity) {
                    int s_cn = r.nextInt(2) + 1;
                    switch (s_cn) {
                        case 1:

                            clear_night();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    clear_night();
                }
            } else if ((icon.equals("clear-night")) && (temp <= 0)) {
                if (sport_activity) {
                    int s_cn = r.nextInt(2) + 1;
                    switch (s_cn) {
                        case 1:

                            clear_night();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    clear_night();
                }
            } else if ((icon.equals("clear-night")) && (temp > 20)) {
                if (sport_activity) {
                    int s_cn = r.nextInt(2) + 1;
                    switch (s_cn) {
                        case 1:

                            clear_night();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    clear_night();
                }
            } else if ((icon.equals("partly-cloudy-night")) && (temp >= 10 && temp <= 20)) {
                // The four partly-cloudy-night bands mirror the clear-night ones, using
                // pclear_night() in place of clear_night().
                if (sport_activity) {
                    int s_pcn = r.nextInt(2) + 1;
                    switch (s_pcn) {
                        case 1:

                            pclear_night();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    pclear_night();
                }
            } else if ((icon.equals("partly-cloudy-night")) && (temp < 10 && temp > 0)) {
                if (sport_activity) {
                    int s_pcn = r.nextInt(2) + 1;
                    switch (s_pcn) {
                        case 1:

                            pclear_night();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    pclear_night();
                }
            } else if ((icon.equals("partly-cloudy-night")) && (temp <= 0)) {
                if (sport_activity) {
                    int s_pcn = r.nextInt(2) + 1;
                    switch (s_pcn) {
                        case 1:

                            pclear_night();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    pclear_night();
                }
            } else if ((icon.equals("partly-cloudy-night")) && (temp > 20)) {
                if (sport_activity) {
                    int s_pcn = r.nextInt(2) + 1;
                    switch (s_pcn) {
                        case 1:

                            pclear_night();
                            break;
                        case 2:

                            sport();
                            break;
                        default:

                            break;
                    }
                } else {
                    pclear_night();
                }
            }
        }
    }

    /**
     * Only sets the text. updateDisplay later reads these two views back to cache the message, so
     * whatever is written here is what gets stored.
     */
    private void messageSetter(String m1, String m2) {
        //Set text to display message
        mMessage1.setText(m1);
        mMessage2.setText(m2);
    }

    /**
     * Paints the main_screen background and the text color of the second message line from today's
     * date; this method does not set the first line's color. The birthday comes first, then the
     * month picks a season: 12, 1 and 2 are winter, with 24 to 26 December and 14 February
     * overriding; 3 to 5 spring; 6 to 8 summer; 9 to 11 fall, with 30 and 31 October overriding.
     * Each month 1 to 12 lands in one branch, so each call sets both colors.
     */
    private void color_main() {
        //get the current date
        Calendar date = Calendar.getInstance();
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        // Same zero-based correction as in messageFinder, so both methods agree on which month is
        // which.
        month++;

        String  c1, c2;
        //Special color for user's birthday
        if ((b_day == day) && (b_month == month)) {
            // Taken only when a birthday has been saved and matches today; with the 0 defaults
            // this test is false for every date.
            c1 = "#673AB7";
            c2 = "#FF4081";

            color_special(c1, c2);
        } else if ((month == 1) || (month == 2) || (month == 12)) {
            //Special color for Christmas
            if ((day >= 24 && day <= 26) && (month == 12)) {
                c1 = "#F44336";
                c2 = "#4CAF50";

                color_special(c1, c2);
            } else if ((day == 14) && (month == 2)) {
                //Special color for Valentines day
                c1 = "#FFCDD2";
                c2 = "#F44336";

                color_special(c1, c2);
            } else {
                //color for Winter
                View mainview = findViewById(R.id.main_screen);
                //set the color for day
                mainview.setBackgroundColor(Color.parseColor("#00BCD4"));
                //change the color of the text
                mMessage2.setTextColor(Color.WHITE);
            }
        } else if ((month == 3) || (month == 4) || (month == 5)) {
            //color for Spring
            View mainview = findViewById(R.id.main_screen);
            //set the color for day
            mainview.setBackgroundColor(Color.parseColor("#FFEB3B"));
            //change the color of the text
            mMessage2.setTextColor(Color.parseColor("#4CAF50"));
        } else if ((month == 6) || (month == 7) || (month == 8)) {
            //color for Summer
            View mainview = findViewById(R.id.main_screen);
            //set the color for day
            mainview.setBackgroundColor(Color.parseColor("#FFC107"));
            //change the color of the text
            mMessage2.setTextColor(Color.parseColor("#F44336"));
        } else if ((month == 9) || (month == 10) || (month == 11)) {
            //Special color for the day before Halloween 30/10
            if ((day == 30) && (month == 10)) {
                // 30 and 31 October get the same color pair through separate branches.
                c1 = "#FF5722";
                c2 = "#795548";

                color_special(c1, c2);
            } else if ((day == 31) && (month == 10)) {
                //Special color for Halloween 31/10
                c1 = "#FF5722";
                c2 = "#795548";

                color_special(c1, c2);
            } else {
                //color for Fall (september-november)
                View mainview = findViewById(R.id.main_screen);
                //set the color for day
                mainview.setBackgroundColor(Color.parseColor("#FF9800"));
                //change the color of the text
                mMessage2.setTextColor(Color.parseColor("#795548"));
            }
        }
    }

    /**
     * c1 becomes the main_screen background and c2 the text color of the second message line.
     * Color.parseColor accepts #RRGGBB strings like these and throws IllegalArgumentException for
     * text it cannot parse.
     */
    private void color_special(String c1, String c2) {
        //Special colors for the days
        View mainview = findViewById(R.id.main_screen);
        //set the color for day
        mainview.setBackgroundColor(Color.parseColor(c1));
        //change the color of the text
        mMessage2.setTextColor(Color.parseColor(c2));
    }

    /**
     * Maps a key to a mipmap resource id. When no case matches, the id stays 0. Every picker
     * passes its key through here, which is how updateDisplay learns which icon to store. Several
     * keys, such as gift, book, walk and hotdrink, back more than one message.
     */
    private int setMessageIcon(String icon_action) {
        int icon_id = 0;

        switch (icon_action) {
            case "invisible":
                icon_id = R.mipmap.invisible;
                break;
            case "house":
                icon_id = R.mipmap.house;
                break;
            case "bath":
                icon_id = R.mipmap.bath;
                break;
            case "bike":
                icon_id = R.mipmap.bike;
                break;
            case "birthday":
                icon_id = R.mipmap.birthday;
                break;
            case "boardgames":
                icon_id = R.mipmap.boardgames;
                break;
            case "book":
                icon_id = R.mipmap.book;
                break;
            case "chair":
                icon_id = R.mipmap.chair;
                break;
            case "coffee":
                icon_id = R.mipmap.coffee;
                break;
            case "cook":
                icon_id = R.mipmap.cook;
                break;
            case "cook2":
                icon_id = R.mipmap.cook2;
                break;
            case "crunches":
                icon_id = R.mipmap.crunches;
                break;
            case "dance":
                icon_id = R.mipmap.dance;
                break;
            case "fireplace":
                icon_id = R.mipmap.fireplace;
                break;
            case "flower":
                icon_id = R.mipmap.flower;
                break;
            case "frame":
                icon_id = R.mipmap.frame;
                break;
            case "friends":
                icon_id = R.mipmap.friends;
                break;
            case "future":
                icon_id = R.mipmap.future;
                break;
            case "gift":
                icon_id = R.mipmap.gift;
                break;
            case "halloween1":
                icon_id = R.mipmap.haloween1;
                break;
            case "halloween2":
                icon_id = R.mipmap.haloween2;
                break;
            case "hearts":
                icon_id = R.mipmap.hearts;
                break;
            case "hotdrink":
                icon_id = R.mipmap.hotdrink;
                break;
            case "icecream":
                icon_id = R.mipmap.icecream;
                break;
            case "jacks":
                icon_id = R.mipmap.jacks;
                break;
            case "letter":
                icon_id = R.mipmap.letter;
                break;
            case "list":
                icon_id = R.mipmap.list;
                break;
            case "meditate":
                icon_id = R.mipmap.meditate;
                break;
            case "movie":
                icon_id = R.mipmap.movie;
                break;
            case "museum":
                icon_id = R.mipmap.museum;
                break;
            case "oven":
                icon_id = R.mipmap.oven;
                break;
            case "park":
                icon_id = R.mipmap.park;
                break;
            case "picnic":
                icon_id = R.mipmap.picnic;
                break;
            case "pool":
                icon_id = R.mipmap.pool;
                break;
            case "pushups":
                icon_id = R.mipmap.pushups;
                break;
            case "roller":
                icon_id = R.mipmap.roller;
                break;
            case "rudolf":
                icon_id = R.mipmap.rudolf;
                break;
            case "santa":
                icon_id = R.mipmap.santa;
                break;
            case "snowfight":
                icon_id = R.mipmap.snowfight;
                break;
            case "snowman":
                icon_id = R.mipmap.snowman;
                break;
            case "squats":
                icon_id = R.mipmap.squats;
                break;
            case "star":
                icon_id = R.mipmap.stars2;
                break;
            case "telescope":
                icon_id = R.mipmap.telescope;
                break;
            case "tomorrow":
                icon_id = R.mipmap.tomorrow;
                break;
            case "tv":
                icon_id = R.mipmap.tv;
                break;
            case "video":
                icon_id = R.mipmap.video;
                break;
            case "walk":
                icon_id = R.mipmap.walk;
                break;
            case "watergun":
                icon_id = R.mipmap.watergun;
                break;
            case "youtube":
                icon_id = R.mipmap.youtube;
                break;
            case "zoo":
                icon_id = R.mipmap.zoo;
                break;
            case "shower":
                icon_id = R.mipmap.shower;
                break;
        }
        // Set after the switch, so an unmatched key, for example the "Error" default that
        // updateDisplay reads when no icon is stored, is recorded as is.
        action = icon_action;
        return icon_id;
    }

    /**
     * Applies its own colors right away, after the color_main call in messageFinder, so a sport
     * pick always replaces the seasonal or special-day colors. The five second lines chosen here
     * are exactly the strings updateDisplay checks to restore these colors for a cached message.
     */
    private void sport() {
        String c1 = "#F5F5F5";
        String c2 = "#8BC34A";
        //Special colors for sport
        color_special(c1, c2);

        Random r = new Random();

        // Five equally likely picks, 1 to 5. Each pairs an exercise line with its own icon key.
        int s = r.nextInt(5) + 1;
        switch (s) {
            case 1:
                messageSetter("Make some", "crunches");
                mMessageIcon.setImageResource(setMessageIcon("crunches"));
                break;
            case 2:

                //Different messages for active-weather
                messageSetter("Can you make some", "push-ups?");
                mMessageIcon.setImageResource(setMessageIcon("pushups"));
                break;
            case 3:
                messageSetter("Make some squats until your", "legs burn");
                mMessageIcon.setImageResource(setMessageIcon("squats"));
                break;
            case 4:
                messageSetter("It's time for some", "jumping-jacks");
                mMessageIcon.setImageResource(setMessageIcon("jacks"));
                break;
            case 5:
                messageSetter("Just", "dance");
                mMessageIcon.setImageResource(setMessageIcon("dance"));
                break;
            default:

                break;
        }
    }

    /**
     * Five equally likely picks. The swim line and the pool line share the pool icon.
     */
    private void hot() {
        Random r = new Random();

        int h = r.nextInt(5) + 1;
        switch (h) {
            case 1:

                //Different messages for hot weather
                messageSetter("Eat an", "ice-cream");
                mMessageIcon.setImageResource(setMessageIcon("icecream"));
                break;
            case 2:
                messageSetter("It's a good day for a", "swim");
                mMessageIcon.setImageResource(setMessageIcon("pool"));
                break;
            case 3:
                messageSetter("Take a cold", "shower");
                mMessageIcon.setImageResource(setMessageIcon("shower"));
                break;
            case 4:
                messageSetter("Go to the", "pool");
                mMessageIcon.setImageResource(setMessageIcon("pool"));
                break;
            case 5:

                messageSetter("It is time for a", "water-fight");
                mMessageIcon.setImageResource(setMessageIcon("watergun"));
                break;
            default:

                break;
        }
    }

    /**
     * Ten equally likely picks. The bike and walk icons each back more than one line, so the
     * cached icon key alone does not identify the text, which is why updateDisplay stores both
     * lines as well.
     */
    private void sunny() {
        Random r = new Random();

        int s = r.nextInt(10) + 1;
        switch (s) {
            case 1:
                messageSetter("You should ride the", "bike");
                mMessageIcon.setImageResource(setMessageIcon("bike"));
                break;
            case 2:
                messageSetter("It's a good day for", "roller-skates");
                mMessageIcon.setImageResource(setMessageIcon("roller"));
                break;
            case 3:

                //Different messages for sunny weather
                messageSetter("Get out for a long", "walk");
                mMessageIcon.setImageResource(setMessageIcon("walk"));
                break;
            case 4:
                messageSetter("Get a blanket and go to a", "picnic");
                mMessageIcon.setImageResource(setMessageIcon("picnic"));
                break;
            case 5:
                messageSetter("For the next 5 minutes", "run");
                mMessageIcon.setImageResource(setMessageIcon("walk"));
                break;
            case 6:
                messageSetter("The Sun loves you! Get some", "Vitamin D");
                mMessageIcon.setImageResource(setMessageIcon("walk"));
                break;
            case 7:
                messageSetter("Leave the car,", "take the bike");
                mMessageIcon.setImageResource(setMessageIcon("bike"));
                break;
            case 8:
                messageSetter("Go out for a walk in the", "park");
                mMessageIcon.setImageResource(setMessageIcon("park"));
                break;
            case 9:
                messageSetter("Go to the", "zoo");
                mMessageIcon.setImageResource(setMessageIcon("zoo"));
                break;
            case 10:
                messageSetter("Go to the", "museum");
                mMessageIcon.setImageResource(setMessageIcon("museum"));
                break;
            default:

                break;
        }
    }

    /**
     * Fifteen equally likely picks, used for cooler weather and, with sport on, for one third of
     * fog. Case 15 repeats the fourth Valentine line and its cook2 icon.
     */
    private void cold() {
        Random r = new Random();

        int c = r.nextInt(15) + 1;
        switch (c) {
            case 1:

                //Different messages for cold
                messageSetter("Make yourself a", "gift");
                mMessageIcon.setImageResource(setMessageIcon("gift"));
                break;
            case 2:
                messageSetter("Frame a photo with your", "friends");
                mMessageIcon.setImageResource(setMessageIcon("friends"));
                break;
            case 3:
                messageSetter("Write a letter to a close", "friend");
                mMessageIcon.setImageResource(setMessageIcon("letter"));
                break;
            case 4:
                messageSetter("Bake something", "sweet");
                mMessageIcon.setImageResource(setMessageIcon("oven"));
                break;
            case 5:
                messageSetter("Find a gift for a close", "friend");
                mMessageIcon.setImageResource(setMessageIcon("gift"));
                break;
            case 6:
                messageSetter("Read a motivational", "book");
                mMessageIcon.setImageResource(setMessageIcon("book"));
                break;
            case 7:
                messageSetter("Look at funny", "videos");
                mMessageIcon.setImageResource(setMessageIcon("youtube"));
                break;
            case 8:
                messageSetter("Make a funny", "video");
                mMessageIcon.setImageResource(setMessageIcon("video"));
                break;
            case 9:
                messageSetter("Make a funny video with your", "friends");
                mMessageIcon.setImageResource(setMessageIcon("video"));
                break;
            case 10:
                messageSetter("Buy something for your", "home");
                mMessageIcon.setImageResource(setMessageIcon("house"));
                break;
            case 11:
                messageSetter("Buy flowers for your favorite", "room");
                mMessageIcon.setImageResource(setMessageIcon("flower"));
                break;
            case 12:
                messageSetter("Blanket, hot drink and a", "book");
                mMessageIcon.setImageResource(setMessageIcon("book"));
                break;
            case 13:
                messageSetter("Cook with your", "friends");
                mMessageIcon.setImageResource(setMessageIcon("cook"));
                break;
            case 14:
                messageSetter("Give a flower to a", "stranger");
                mMessageIcon.setImageResource(setMessageIcon("flower"));
                break;
            case 15:

                messageSetter("Cook for someone you", "love");
                mMessageIcon.setImageResource(setMessageIcon("cook2"));
                break;
            default:

                break;
        }
    }

    /**
     * Eight equally likely picks, used for both rain bands. The tea and hot chocolate lines share
     * the hotdrink icon.
     */
    private void rain() {
        Random r = new Random();

        int ra = r.nextInt(8) + 1;
        switch (ra) {
            case 1:
                messageSetter("Sit down and watch a", "TV-Show");
                mMessageIcon.setImageResource(setMessageIcon("tv"));
                break;
            case 2:
                messageSetter("Read a good", "book");
                mMessageIcon.setImageResource(setMessageIcon("book"));
                break;
            case 3:
                messageSetter("Drink a cup of", "tea");
                mMessageIcon.setImageResource(setMessageIcon("hotdrink"));
                break;
            case 4:
                messageSetter("Drink a cup of", "hot chocolate");
                mMessageIcon.setImageResource(setMessageIcon("hotdrink"));
                break;
            case 5:

                //Different messages for rain
                messageSetter("Drink a cup of", "coffee");
                mMessageIcon.setImageResource(setMessageIcon("coffee"));
                break;
            case 6:
                messageSetter("It's time for", "board games");
                mMessageIcon.setImageResource(setMessageIcon("boardgames"));
                break;
            case 7:
                messageSetter("Invite your friends at your", "place");
                mMessageIcon.setImageResource(setMessageIcon("house"));
                break;
            case 8:
                messageSetter("Get a break and watch a", "movie");
                mMessageIcon.setImageResource(setMessageIcon("movie"));
                break;
            default:

                break;
        }
    }

    /**
     * Six equally likely picks, used for sleet and for both snow bands.
     */
    private void snow() {
        Random r = new Random();

        int sn = r.nextInt(6) + 1;
        switch (sn) {
            case 1:

                //Different messages for snow
                messageSetter("Drink a", "hot chocolate");
                mMessageIcon.setImageResource(setMessageIcon("hotdrink"));
                break;
            case 2:
                messageSetter("Get a blanket and watch", "TV");
                mMessageIcon.setImageResource(setMessageIcon("tv"));
                break;
            case 3:
                messageSetter("Take a", "bubble bath");
                mMessageIcon.setImageResource(setMessageIcon("bath"));
                break;
            case 4:
                messageSetter("Make a", "snowman");
                mMessageIcon.setImageResource(setMessageIcon("snowman"));
                break;
            case 5:
                messageSetter("Snow fight!", "Now!");
                mMessageIcon.setImageResource(setMessageIcon("snowfight"));
                break;
            case 6:
                messageSetter("Start a fire in the", "fireplace");
                mMessageIcon.setImageResource(setMessageIcon("fireplace"));
                break;
            default:

                break;
        }
    }

    /**
     * Two equally likely picks, both telling the user to stay home.
     */
    private void fog() {
        Random r = new Random();

        int f = r.nextInt(2) + 1;
        switch (f) {
            case 1:

                //Different messages for fog
                messageSetter("You can't see anything", "Stay inside");
                mMessageIcon.setImageResource(setMessageIcon("invisible"));
                break;
            case 2:
                messageSetter("You better stay safe,", "home");
                mMessageIcon.setImageResource(setMessageIcon("house"));
                break;
            default:

                break;
        }
    }

    /**
     * Three equally likely picks. The first two share the star key, which resolves to the stars2
     * resource.
     */
    private void clear_night() {
        Random r = new Random();

        int cn = r.nextInt(3) + 1;
        switch (cn) {
            case 1:
                messageSetter("You can see the", "stars");
                mMessageIcon.setImageResource(setMessageIcon("star"));
                break;
            case 2:

                messageSetter("Watch the", "stars");
                mMessageIcon.setImageResource(setMessageIcon("star"));
                break;
            case 3:
                messageSetter("Watch the Moon through a", "telescope");
                mMessageIcon.setImageResource(setMessageIcon("telescope"));
                break;
            default:

                break;
        }
    }

    /**
     * Five equally likely picks. The journal line reuses the book icon.
     */
    private void pclear_night() {
        Random r = new Random();

        int pcn = r.nextInt(5) + 1;
        switch (pcn) {
            case 1:
                messageSetter("Make a list of things you", "like");
                mMessageIcon.setImageResource(setMessageIcon("list"));
                break;
            case 2:
                messageSetter("Write in your", "journal");
                mMessageIcon.setImageResource(setMessageIcon("book"));
                break;
            case 3:
                messageSetter("Make a to do list for", "tomorrow");
                mMessageIcon.setImageResource(setMessageIcon("tomorrow"));
                break;
            case 4:
                messageSetter("Think about your", "future");
                mMessageIcon.setImageResource(setMessageIcon("future"));
                break;
            case 5:
                messageSetter("Relax for 10 minutes and", "meditate");
                mMessageIcon.setImageResource(setMessageIcon("meditate"));
                break;
            default:
                break;
        }
    }

    /**
     * Handles only request code 10, the code used by onCreate and configureLocation. Only the
     * first entry is checked, which is ACCESS_FINE_LOCATION in the request order, and an empty
     * result array counts as a refusal. getLocation already ran in onCreate before the request, so
     * the manager and listener exist. This path does not clear status_gps, so the next launch
     * takes the live-location path again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    configureLocation();
                }
                break;
            }
        }
    }

    private void getForecast(double latitude, double longitude) {
        String apiKey = "YOUR_FORECAST_API_KEY";
        // Built from the forecast.url system property, or the built-in base when it is unset, then
        // the key, a slash and "latitude,longitude". For latitude 12.5 and longitude -3.25 the
        // part after the key is "/12.5,-3.25", since doubles are appended with Double.toString.
        String forecastUrl = System.getProperty("forecast.url", "https://api.forecast.io/forecast/") + apiKey + "/" + latitude + "," + longitude;

        // Without a connection nothing is requested, only the toast from isNetworkAvailable
        // appears, and the screen keeps whatever it showed.
        if (isNetworkAvailable()) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(forecastUrl)
                    .build();
            final Call call = client.newCall(request);
            // The call is queued, so getForecast returns at once and the callbacks run on an
            // OkHttp background thread, not the UI thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Runs when no response was received at all; mCurrentWeather is left
                    // unchanged.
                    alertUserAboutError();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        // The body is read before the status is checked so it can be logged in
                        // both cases. Reading it can itself throw IOException, which is caught
                        // below.
                        String jsonData = response.body().string();
                        Log.v(TAG, jsonData);
                        if (response.isSuccessful()) {
                            // Parsed on the background thread. Only the view update is moved to
                            // the UI thread, because views may only be changed there.
                            mCurrentWeather = getCurrentDetails(jsonData);

                            //Update the display on the UI thread
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateDisplay();
                                }
                            });
                        } else {
                            // A response with an unsuccessful status shows the error dialog and
                            // leaves mCurrentWeather as it was.
                            alertUserAboutError();
                        }
                    } catch (IOException e) {
                        // Read and parse errors are only logged; no dialog is shown and the
                        // display is not updated.
                        Log.e(TAG, "Exception caught", e);
                    } catch (JSONException e) {
                        Log.e(TAG, "Exception caught", e);
                    }
                }
            });
        }
    }

    /**
     * Needs a top-level "timezone" string and a "currently" object with "icon" and "temperature".
     * The org.json getters throw JSONException when any of these is missing or of the wrong type,
     * and getForecast catches it. The time zone is only logged. The temperature is passed to
     * CurrentWeather as the raw double.
     */
    private CurrentWeather getCurrentDetails(String jsonData) throws JSONException {
        JSONObject forecast = new JSONObject(jsonData);
        String timezone = forecast.getString("timezone");
        Log.i(TAG, "From JSON: " + timezone);

        JSONObject currently = forecast.getJSONObject("currently");

        CurrentWeather currentWeather = new CurrentWeather();
        currentWeather.setIcon(currently.getString("icon"));
        currentWeather.setTemperature(currently.getDouble("temperature"));

        return currentWeather;
    }

    /**
     * Keeps one message per hour. It compares the current hour of day and day of year with the
     * values stored when the last message was picked. If both differences are below 1, the stored
     * lines and icon key are shown again; otherwise messageFinder picks a new message and the new
     * lines, key, hour and day are stored. In both cases the temperature label and the weather
     * icon are refreshed from mCurrentWeather.
     */
    private void updateDisplay() {
        //get current hour
        Calendar c = Calendar.getInstance();
        // DAY_OF_YEAR starts at 1, so it is always greater than the stored default of 0 on the
        // very first run, and a fresh message is picked.
        int iHour = c.get(Calendar.HOUR_OF_DAY);
        int iDay = c.get(Calendar.DAY_OF_YEAR);

        //get shared preferences of your hour option
        hourData = getSharedPreferences(hour_shared, MODE_PRIVATE);
        int iHour_return = hourData.getInt("last_hour", 0);
        int iDay_return = hourData.getInt("last_day", 0);

        //first check if 1 hour has passed
        int iHour_dif = iHour - iHour_return;
        // Example: stored hour 14 on day 100. At 14:50 on day 100 both differences are 0 and the
        // cached message stays; at 15:05 the hour difference is 1 and a new one is picked. Across
        // midnight, stored 23 on day 100 against 0 on day 101 gives -23 and 1, and the day
        // difference alone triggers a new pick.
        int iDay_dif = iDay - iDay_return;

        /**
         * IF NEITHER THE HOUR NOR THE DAY HAS ADVANCED SINCE THE LAST MESSAGE
         * GET THE MESSAGE FROM THE SHARED PREFERENCES
         * OTHERWISE FIND A NEW MESSAGE AND CONFIGURE THE DISPLAY
         */
        if ((iHour_dif < 1) && (iDay_dif < 1)) {
            //get last saved data from the shared preferences
            hourData = getSharedPreferences(hour_shared, MODE_PRIVATE);
            // These defaults apply only when nothing was stored. The icon default "Error" matches
            // no key in setMessageIcon.
            String m1 = hourData.getString("m1", "Let me find something");
            String m2 = hourData.getString("m2", "for you");
            String icon_action = hourData.getString("icon", "Error");

            mMessage1.setText(m1);
            mMessage2.setText(m2);
            // Passing the stored key back through setMessageIcon also resets action to it, so
            // action matches what is on screen.
            mMessageIcon.setImageResource(setMessageIcon(icon_action));

            // The cached path cannot call sport() without choosing a new line, so it recognises a
            // sport message by its second line and repaints the sport colors. color_special gets
            // c2 and then c1, which gives the same background and text colors that sport() uses.
            if (sport_activity == true) {
                if (m2.equals("crunches") || m2.equals("push-ups?") || m2.equals("legs burn") || m2.equals("jumping-jacks") || m2.equals("dance")) {
                    String c1 = "#8BC34A";
                    String c2 = "#F5F5F5";
                    //Special colors for sport
                    color_special(c2, c1);
                } else {
                    // Not one of the sport lines, so the seasonal or special-day colors are
                    // recomputed for today.
                    color_main();
                }
            } else {
                // With sport off, even a stored sport line gets the seasonal colors.
                color_main();
            }
        } else {

            /**
             * ELSE FIND A NEW MESSAGE
             * THEN REPLACE THE MESSAGE, ICON, AND ICON ACTION IN THE SHARED PREFERENCES
             * UPDATE THE CONFIGURATIONS OF THE DISPLAY
             */

            //find a message
            messageFinder();

            //get current hour and current day
            int iHour_shr = c.get(Calendar.HOUR_OF_DAY);
            // Read from the same Calendar instance c, so these equal iHour and iDay: the stored
            // pair is the moment this update began.
            int iDay_shr = c.get(Calendar.DAY_OF_YEAR);

            //read info from messages
            String m1 = mMessage1.getText().toString();
            // The lines are read back from the views, not returned by messageFinder, and the icon
            // key comes from action, which setMessageIcon set during the pick.
            String m2 = mMessage2.getText().toString();
            String icon_action = action;

            //add read info to the shared preferences
            //get an editor to add new data to the shared
            SharedPreferences.Editor editor = hourData.edit();
            //store current hour in shared preferences
            editor.putInt("last_hour", iHour_shr);
            editor.putInt("last_day", iDay_shr);
            //add string of m1 and m2
            editor.putString("m1", m1);
            editor.putString("m2", m2);
            //add the icon action
            editor.putString("icon", icon_action);
            // apply writes in the background, and all five values go in this one edit, so the
            // hour, day, lines and key are saved together.
            editor.apply();
        }

        SharedPreferences getUnitPref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // lstUnit is stored as a string. "1", also the default, shows getTemperature and "2" shows
        // getTemperatureF; any other value leaves the label as it was.
        String unit = getUnitPref.getString("lstUnit", "1");
        if (unit.equals("1")) {

            mTemperatureLabel.setText(mCurrentWeather.getTemperature() + "°");
        } else if (unit.equals("2")) {
            int temp = mCurrentWeather.getTemperatureF();
            mTemperatureLabel.setText(temp + "°");
        }


        // getIconId supplies the drawable resource chosen by CurrentWeather. A null theme is
        // passed, so the drawable is loaded without theme attributes.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), mCurrentWeather.getIconId(), null);
        mIconImageView.setImageDrawable(drawable);
    }

    /**
     * A missing active network, where getActiveNetworkInfo returns null, is treated the same as
     * one that exists but is not connected: both show a long toast and return false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        } else {
            Toast.makeText(this, R.string.network_unavailable_message, Toast.LENGTH_LONG).show();
        }
        return isAvailable;
    }

    private void alertUserAboutError() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        // Shown through the framework fragment manager under the tag "error_dialog". getForecast
        // calls this from its OkHttp callback for both transport failures and unsuccessful
        // responses.
        dialog.show(getFragmentManager(), "error_dialog");
    }
}
