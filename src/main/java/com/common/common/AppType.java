package com.common.common;

/**
 * The kind of app the SDK runs in. An AppType equals its own name, so the code can compare a
 * constant with the name it keeps (ChannelConfig.appType.name).
 */
public final class AppType {
    /**
     * Both constants are built here; the private constructor allows no others.
     */
    public static final AppType C_GAME_APP = new AppType("C_GAME_APP");
    public static final AppType SDK = new AppType("SDK");

    public final String name;

    private AppType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // A plain String equal to name also counts as equal. hashCode uses name's hash, so the two
        // agree.
        if (o instanceof AppType) {
            return name.equals(((AppType) o).name);
        }
        // name.equals(null) is false, so null never matches.
        return name.equals(o);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
