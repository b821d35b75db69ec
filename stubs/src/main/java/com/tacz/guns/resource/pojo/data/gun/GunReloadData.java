// Stand-in for TACZ 1.21.1 com.tacz.guns.resource.pojo.data.gun.GunReloadData (only what the mod calls), plain but working.
package com.tacz.guns.resource.pojo.data.gun;

public class GunReloadData {
    private final FeedType type;
    private final GunReloadFeed feed;

    public GunReloadData(FeedType type, GunReloadFeed feed) {
        this.type = type;
        this.feed = feed;
    }

    public FeedType getType() { return type; }
    public GunReloadFeed getFeed() { return feed; }
}
