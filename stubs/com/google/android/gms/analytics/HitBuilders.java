/*
 * Stand-in for Google Analytics' hit builders: each builds the map of a hit for Tracker.send.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> mParams = new LinkedHashMap<>();

        public EventBuilder() {
            // This stub stores plain keys such as type, category and action, whereas the library
            // stores hit parameters under &-prefixed codes such as &t.
            mParams.put("type", "event");
        }

        public EventBuilder setCategory(String category) {
            mParams.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return mParams;
        }
    }

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("type", "screenview");
            return params;
        }
    }
}
