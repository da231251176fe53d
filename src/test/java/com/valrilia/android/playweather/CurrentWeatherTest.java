/*
 * Checks that CurrentWeather rounds its stored °F value into whole °C and °F, and that it maps
 * icon names to drawables with clear-day as the fallback.
 */
package com.valrilia.android.playweather;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CurrentWeatherTest {

    @Test
    public void fahrenheitIsRoundedIntoBothUnits() {
        CurrentWeather weather = new CurrentWeather();
        weather.setTemperature(35);
        // (35 − 32) × 5 / 9 = 1.67, which rounds to 2; 20 °F gives −6.67, which Math.round takes
        // to −7.
        assertEquals(2, weather.getTemperature());
        weather.setTemperature(20);
        assertEquals(-7, weather.getTemperature());
        weather.setTemperature(67.6);
        assertEquals(68, weather.getTemperatureF());
    }

    @Test
    public void eachIconNameHasItsImageAndAnUnknownOneGetsClearDay() {
        CurrentWeather weather = new CurrentWeather();
        weather.setIcon("partly-cloudy-night");
        assertEquals(R.drawable.cloudy_night, weather.getIconId());
        // "hail" matches no case, so the clear-day default stays.
        weather.setIcon("hail");
        assertEquals(R.drawable.clear_day, weather.getIconId());
    }
}
