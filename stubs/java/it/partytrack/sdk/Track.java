// Stand-in for the PartyTrack SDK's Track: takes the events and logs each one (tag "partytrack")
// as `event(id)`.
package it.partytrack.sdk;

import android.util.Log;

public final class Track {

    private Track() {
    }

    public static void event(int eventId) {
        Log.i("partytrack", "event(" + eventId + ")");
    }
}
