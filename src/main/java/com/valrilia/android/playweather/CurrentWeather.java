package com.valrilia.android.playweather;

/**
 * The current weather from the forecast service, which gives the temperature in °F. The
 * messages and the default unit work in °C.
 */
public class CurrentWeather {
    private String mIcon;
    private double mTemperature;

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setTemperature(double temperature) {
        mTemperature = temperature;
    }

    //temperature in °C, rounded
    public int getTemperature() {
        // Example: 35 °F gives (35 − 32) × 5 / 9 = 1.67, rounded to 2; 20 °F gives −6.67, rounded
        // to −7.
        return (int) Math.round((mTemperature - 32) * 5 / 9);
    }

    //temperature in °F, rounded
    public int getTemperatureF() {
        return (int) Math.round(mTemperature);
    }

    /**
     * The drawable for the service's icon name. A name the service may add later gets the
     * clear-day image.
     */
    public int getIconId() {
        // "clear-day" has no case of its own; it and every unknown name end on this default.
        int iconId = R.drawable.clear_day;

        // setIcon must come first: a switch on a null name throws NullPointerException.
        switch (mIcon) {
            case "clear-night":
                iconId = R.drawable.clear_night;
                break;
            case "rain":
                iconId = R.drawable.rain;
                break;
            case "snow":
                iconId = R.drawable.snow;
                break;
            case "sleet":
                iconId = R.drawable.sleet;
                break;
            case "wind":
                iconId = R.drawable.wind;
                break;
            case "fog":
                iconId = R.drawable.fog;
                break;
            case "cloudy":
                iconId = R.drawable.cloudy;
                break;
            case "partly-cloudy-day":
                iconId = R.drawable.partly_cloudy;
                break;
            case "partly-cloudy-night":
                iconId = R.drawable.cloudy_night;
                break;
        }
        return iconId;
    }
}
