package com.valrilia.android.playweather;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Sport mode, ads, the unit, the user's birthday and "Find me". The switches and the unit are
 * kept by the preference screen in the default shared preferences, where MainActivity reads them.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        // The keys must match those in R.xml.settings, or findPreference gives null here.
        findPreference("btnDate").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Calendar today = Calendar.getInstance();
                // The picker opens on today, so confirming without a change stores today as the
                // birthday.
                new DatePickerDialog(SettingsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The birthday goes to its own file named "btnDate", apart from the
                        // default preferences the screen keeps.
                        SharedPreferences.Editor editor = getSharedPreferences("btnDate", MODE_PRIVATE).edit();
                        editor.putInt("birthday_day", dayOfMonth);
                        // The picker counts months from 0, MainActivity from 1.
                        editor.putInt("birthday_month", month + 1);
                        editor.apply();
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
                // Returning true marks the click as handled.
                return true;
            }
        });

        findPreference("btnFind").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                //MainActivity reads the flag in onCreate, so the main screen is started anew
                SharedPreferences.Editor editor = getSharedPreferences("btnFind", MODE_PRIVATE).edit();
                // apply updates the in-memory preferences at once, so the new main screen reads
                // true before the disk write ends.
                editor.putBoolean("status_gps", true);
                editor.apply();

                Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                // Without SINGLE_TOP, a MainActivity already on the stack is finished and made
                // again, so its onCreate runs.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        });
    }
}
