package app.decoy;

import java.util.HashMap;

import app.statistic.EventFilter;

/** The event-name screen before an event is sent: the online filter list drops an event by name. */
public class DecoyEvent {
    /**
     * params are not read; the decision rests on the name alone.
     */
    public static boolean isFiltered(String eventName, HashMap<String, Object> params) {
        return EventFilter.getInstance().isFiltered(eventName);
    }

    /**
     * Returns the name unchanged; params are not read.
     */
    public static String getRealEventName(String eventName, HashMap<String, Object> params) {
        return eventName;
    }
}
