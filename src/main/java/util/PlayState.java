/*
 * Static pause flag paired with a level. pause sets the flag and level 3, and resume clears the
 * flag and sets level 7. The level starts at 4, and setLevel and setTag overwrite their values
 * without checks.
 */
package util;

public class PlayState {
    private static int level = 4;
    private static String tag = "";
    private static boolean paused = false;

    public PlayState() {
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void pause() {
        paused = true;
        setLevel(3);
    }

    public static void resume() {
        paused = false;
        setLevel(7);
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }
}
