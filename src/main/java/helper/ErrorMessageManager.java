/*
 * Keeps a rolling list of the five most recent ad platform errors, each as "platId:message", and
 * renders it as a JSON array for the reports.
 */
package helper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The last ad request errors, for the reports. */
public class ErrorMessageManager {
    private static final ErrorMessageManager instance = new ErrorMessageManager();
    private final List<String> errors = new ArrayList<>();

    public static ErrorMessageManager getInstance() {
        return instance;
    }

    public synchronized void addError(int platId, String message) {
        errors.add(platId + ":" + message);
        // Drops the oldest entry once a sixth is added, so after errors 1 to 6 only 2 to 6 remain.
        if (errors.size() > 5) {
            errors.remove(0);
        }
    }

    public synchronized Object getErrorMsgJson() {
        return new Gson().toJson(errors);
    }
}
