// Stand-in for the Google Analytics SDK: a tracker that keeps its hits in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private String screenName;
    final List<Map<String, String>> hits = new ArrayList<>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        // The SDK keys the screen name "&cd", not "screen".
        hit.put("screen", screenName);
        hits.add(hit);
    }
}
