/*
 * Holds the version name in a public, non-final static string set by the static initializer.
 */
package version;

public class VersionInfo {

    public static String VERSION_NAME;

    static {
        VERSION_NAME = "3.1.1";
    }
}
