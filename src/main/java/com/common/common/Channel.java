package com.common.common;

/**
 * Distribution channel names, as the manifest's UMENG_CHANNEL gives them. A Channel equals its own
 * name, so the code can compare a constant with a channel string.
 */
public final class Channel {
    /**
     * The names are lower case and the comparison is case-sensitive, so "Google" matches none of
     * them.
     */
    public static final Channel GOOGLE = new Channel("google");
    public static final Channel SAMSUNG = new Channel("samsung");
    public static final Channel AMAZON = new Channel("amazon");
    public static final Channel OPPO = new Channel("oppo");

    private final String channel;

    private Channel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public boolean equals(Object o) {
        // A String with the same text counts as equal, so GOOGLE.equals("google") is true.
        // hashCode below matches that String's hash.
        return o instanceof Channel ? channel.equals(((Channel) o).channel) : channel.equals(o);
    }

    @Override
    public int hashCode() {
        return channel.hashCode();
    }
}
