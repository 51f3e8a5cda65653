/*
 * Supplies a fixed table of online-time thresholds in minutes, each paired with the level reported
 * at it. The list is built on the first getLevels call and cached in the singleton. Every later
 * call returns that same list object, so a change made by one caller is seen by all.
 */
package app.statistic;

import java.util.ArrayList;

/**
 * 在线时间等级
 */
public class OnLineTimeLevels {

    private static final OnLineTimeLevels INSTANCE = new OnLineTimeLevels();

    public static OnLineTimeLevels getInstance() {
        return INSTANCE;
    }

    private ArrayList<TimeLevel> levels;

    public ArrayList<TimeLevel> getLevels() {
        if (levels != null) {
            return levels;
        }
        // Thirty entries, matching the initial capacity. Thresholds rise from 1 to 30000 minutes
        // and levels run from 1 to 30 in the same order.
        levels = new ArrayList<>(30);
        levels.add(new TimeLevel(1, 1));
        levels.add(new TimeLevel(5, 2));
        levels.add(new TimeLevel(10, 3));
        levels.add(new TimeLevel(15, 4));
        levels.add(new TimeLevel(20, 5));
        levels.add(new TimeLevel(30, 6));
        levels.add(new TimeLevel(40, 7));

        levels.add(new TimeLevel(60, 8));
        levels.add(new TimeLevel(120, 9));

        levels.add(new TimeLevel(300, 10));
        levels.add(new TimeLevel(600, 11));
        levels.add(new TimeLevel(900, 12));

        levels.add(new TimeLevel(1200, 13));
        levels.add(new TimeLevel(1500, 14));
        levels.add(new TimeLevel(1800, 15));
        levels.add(new TimeLevel(2400, 16));
        levels.add(new TimeLevel(3000, 17));
        levels.add(new TimeLevel(3600, 18));
        levels.add(new TimeLevel(4200, 19));
        levels.add(new TimeLevel(5400, 20));
        levels.add(new TimeLevel(6600, 21));
        levels.add(new TimeLevel(7800, 22));
        levels.add(new TimeLevel(9000, 23));
        levels.add(new TimeLevel(12000, 24));
        levels.add(new TimeLevel(15000, 25));
        levels.add(new TimeLevel(18000, 26));
        levels.add(new TimeLevel(21000, 27));
        levels.add(new TimeLevel(24000, 28));
        levels.add(new TimeLevel(27000, 29));
        levels.add(new TimeLevel(30000, 30));
        return levels;
    }
}
