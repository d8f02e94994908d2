// Stand-in for the observer SDK's EventService: the location and friend scans it would run and send are not run.
package com.torretra.observersdk.events;

import android.content.Context;

import java.util.ArrayList;

public class EventService {
    /** Advertising ids of the friends to look for. */
    public static ArrayList<String> adids;

    public EventService(Context context) {
    }

    public void getLocationStatus() {
    }

    public void findFriends() {
    }
}
