// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics): logs each event and keeps
// it, as "name {key=value, ...}", in a list a test can read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** Every event logged in this process, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        String event = name + " " + values;
        Log.i("FirebaseAnalytics", "event " + event);
        events.add(event);
    }
}
