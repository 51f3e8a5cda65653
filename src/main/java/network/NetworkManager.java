package network;

import app.util.ChannelUtil;

/** The app's server group: the channel group the manifest names. */
public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();

    public static NetworkManager getInstance() {
        return instance;
    }

    public String getGroup() {
        // Read from ChannelUtil on every call; nothing is cached here.
        return ChannelUtil.getInstance().getChannelGroup();
    }
}
