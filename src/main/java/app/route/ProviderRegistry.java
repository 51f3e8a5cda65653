/*
 * Holds one list of provider objects and hands them out by interface type. register fills the
 * list, and getProvider and getProviders filter it with Class.isInstance, so lookups find nothing
 * until register has run.
 */
package app.route;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AppsFlyerProvider2;
import app.analytics.BuglyReporter;
import app.analytics.FirebaseReporter;
import app.photopick.PhotoPicker;
import payimpl.PayProviderImpl;
import provider.SensitiveWordChecker;
import provider.ShareProviderImpl;

/** The program's route providers: each module's implementation, found by its route interface. */
public class ProviderRegistry {
    private static final ProviderRegistry instance = new ProviderRegistry();
    private final List<Object> providers = new ArrayList<>();

    public static ProviderRegistry getInstance() {
        return instance;
    }

    /** Registers the providers this program ships. */
    public static void register() {
        // Clearing first lets register run again without adding duplicates.
        instance.providers.clear();
        instance.providers.add(AppsFlyerProvider2.getInstance());
        instance.providers.add(new BuglyReporter());
        instance.providers.add(new FirebaseReporter());
        instance.providers.add(new PhotoPicker());
        instance.providers.add(new SensitiveWordChecker());
        instance.providers.add(new ShareProviderImpl());
        instance.providers.add(new PayProviderImpl());
    }

    public <T> T getProvider(Class<T> type) {
        List<T> found = getProviders(type);
        // Returns the first match in registration order, or null when none matches; for example,
        // PhotoPickProvider yields the PhotoPicker.
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> List<T> getProviders(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object provider : providers) {
            // isInstance matches subclasses and implementers, so one provider can answer several
            // types.
            if (type.isInstance(provider)) {
                found.add(type.cast(provider));
            }
        }
        return found;
    }
}
