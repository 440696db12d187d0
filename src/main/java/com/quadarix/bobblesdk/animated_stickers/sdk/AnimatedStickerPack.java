/*
 * Holds an immutable pack description for the shared content layer, built either from an API
 * response or from a stored database row. Both constructors fill the same fields. The API path
 * derives allowUserDelete when the server leaves it out and always starts unvisited. The database
 * path carries the stored visited flag but has no share URL.
 */
package com.quadarix.bobblesdk.animated_stickers.sdk;

import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedStickerPack;
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel;
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentPack;

public final class AnimatedStickerPack extends BobbleContentPack {
    private final boolean allowUserDelete;
    private final boolean autoDownloaded;
    private final String bannerUri;
    private final String description;
    private final boolean headSupported;
    private final String iconUri;
    private final String name;
    private final int packId;
    private final boolean requireUserHead;
    private final String shareUrl;
    private final boolean visited;

    public AnimatedStickerPack(ApiAnimatedStickerPack apiAnimatedStickerPack, boolean autoDownloaded) {
        this.packId = apiAnimatedStickerPack.getId();
        this.name = apiAnimatedStickerPack.getName();
        this.iconUri = apiAnimatedStickerPack.getIconUri();
        this.bannerUri = apiAnimatedStickerPack.getBannerUri();
        this.description = apiAnimatedStickerPack.getDescription();
        // Must be assigned before allowUserDelete, because the fallback on the next lines reads it
        // through isAutoDownloaded.
        this.autoDownloaded = autoDownloaded;
        Boolean allowUserDelete = apiAnimatedStickerPack.getAllowUserDelete();
        // A missing server value defaults to the opposite of autoDownloaded. For example, null
        // with autoDownloaded true gives false, so an automatically added pack is not
        // user-deletable unless the API says so.
        this.allowUserDelete = allowUserDelete != null ? allowUserDelete.booleanValue() : !isAutoDownloaded();
        this.headSupported = apiAnimatedStickerPack.isHeadSupported();
        this.requireUserHead = apiAnimatedStickerPack.getRequireUserHead();
        this.shareUrl = apiAnimatedStickerPack.getShareURL();
        // A pack built from the API response always starts as not visited.
        this.visited = false;
    }

    @Override
    public String getBanner() {
        return this.bannerUri;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getIcon() {
        return this.iconUri;
    }

    @Override
    public int getId() {
        return this.packId;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getShareUrl() {
        return this.shareUrl;
    }

    @Override
    public boolean isAllowedUserDelete() {
        return this.allowUserDelete;
    }

    @Override
    public boolean isAutoDownloaded() {
        return this.autoDownloaded;
    }

    @Override
    public boolean isHeadSupported() {
        return this.headSupported;
    }

    @Override
    public boolean isRequireUserHead() {
        return this.requireUserHead;
    }

    @Override
    public boolean isVisited() {
        return this.visited;
    }

    public AnimatedStickerPack(AnimatedStickerPackModel databaseModel) {
        this.packId = databaseModel.getId();
        this.name = databaseModel.getName();
        this.iconUri = databaseModel.getIconUri();
        this.bannerUri = databaseModel.getBannerUrl();
        this.description = databaseModel.getDescription();
        this.autoDownloaded = databaseModel.isAutoDownloaded();
        this.allowUserDelete = databaseModel.isAllowUserDelete();
        this.headSupported = databaseModel.isHeadSupported();
        this.requireUserHead = databaseModel.isRequireUserHead();
        // The database model supplies no share URL, so getShareUrl returns null for packs loaded
        // from storage.
        this.shareUrl = null;
        // Visited state comes only from storage, so this constructor is the only one that can
        // yield true.
        this.visited = databaseModel.isVisited();
    }
}
