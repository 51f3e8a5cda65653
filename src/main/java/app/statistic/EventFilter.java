/*
 * Holds a list of event names read from a JSON config value and answers whether a given name is in
 * it. The list lives in a volatile array that updateFilter replaces as a whole and isFiltered
 * reads.
 */
package app.statistic;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import app.util.DevLog;

public class EventFilter {
    private static EventFilter INSTANCE = new EventFilter();

    public static EventFilter getInstance() {
        return INSTANCE;
    }

    private EventFilter() {
    }

    private volatile String[] filterEvents;

    public boolean isFiltered(String eventName) {
        // Copying to a local keeps one array for the whole loop, even if updateFilter swaps it
        // meanwhile.
        String[] _filterEvents = filterEvents;
        if (_filterEvents == null || _filterEvents.length == 0) {
            return false;
        }
        for (int i = 0; i < _filterEvents.length; i++) {
            if (eventName.equals(_filterEvents[i])) {
                return true;
            }
        }
        return false;
    }

    public void updateFilter(JsonElement eventFilter) {
        DevLog.logDebug("StatisticFilterFromConfig", "eventFilter:" + eventFilter);
        // A null element or an empty string clears the filter, so isFiltered then answers false
        // for every name.
        if (eventFilter == null) {
            filterEvents = null;
            return;
        }
        String events = eventFilter.getAsString();
        if (!TextUtils.isEmpty(events)) {
            filterEvents = events.replace("", ",").split(",");
        } else {
            filterEvents = null;
        }
    }
}
