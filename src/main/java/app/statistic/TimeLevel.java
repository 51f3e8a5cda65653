/*
 * Immutable pair of a duration threshold and the level number that goes with it; both are fixed at
 * construction.
 */
package app.statistic;

public class TimeLevel {
    //    单位：分
    private final int duration;
    private final int level;

    public TimeLevel(int duration, int level) {
        this.duration = duration;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public int getDuration() {
        return duration;
    }
}
