// Stand-in for com.adjust.sdk.Adjust (Adjust SDK, v4 API): logs each tracked event and keeps it in a list a
// test can read; the device's Adjust id is made at random, once per process.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static final String ADID = UUID.randomUUID().toString().replace("-", "");

    /** Every event tracked in this process, in order. */
    public static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<AdjustEvent>());

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "event " + event);
        events.add(event);
    }

    public static String getAdid() {
        return ADID;
    }
}
