/*
 * Maps list items to banner view holders by the carousel's type string, for a list that injects
 * items. getItemViewType turns the type into an int code, and onCreateViewHolder inflates the
 * binding and holder for that code. onBindViewHolder then gives the holder callbacks that open
 * deeplinks and read or record state per position. Two pieces of state sit on the adapter and
 * outlive any single holder: viewStates (positions marked viewed) and selectedItems (positions
 * marked selected). Both are keyed by int position and nothing here clears them. isItemSpanFull
 * reports true for every item.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.adapter;

import android.view.ViewGroup;

import com.quadarix.bobblesdk.core.adapters.BindingViewHolder;
import com.quadarix.bobblesdk.core.utils.ViewUtilKtKt;
import com.quadarix.bobblesdk.cre_banners.databinding.CarouselBannerBinding2;
import com.quadarix.bobblesdk.cre_banners.databinding.CarouselBannerBinding3;
import com.quadarix.bobblesdk.cre_banners.databinding.ItemEmptyBannerBinding;
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents;
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem;
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.BaseBannerViewHolder;
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.CarouselViewHolder;
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.CarouselViewHolder2;
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.CarouselViewHolder3;
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.EmptyBannerViewHolder;
import com.quadarix.bobblesdk.cre_banners.presentation.viewholder.PermissionCarouselViewHolder;
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjectorAdapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

public final class BannerAdapter2 implements ItemInjectorAdapter {
    /**
     * Read at bind time: isKeyboard goes to both holder families, and getScope only to
     * BaseBannerViewHolder.
     */
    private final BannerItemInjector.InjectorConfig bannerConfig;
    /**
     * Called with a deeplink string and its CarouselEvents when a bound banner asks to open a
     * link.
     */
    private final Function2 openDeeplink;
    /**
     * Codes returned by getItemViewType. -1 covers items that are not CarouselItem and any
     * unmatched type string, and it gets the empty holder.
     */
    private final int viewTypeUnknown = -1;
    private final int viewTypeGeneric = 1;
    private final int viewTypeFullImage = 2;
    private final int viewTypeSotd = 3;
    private final int viewTypePermissions = 4;
    private final int viewTypeHeads = 5;
    /**
     * Only markViewed writes here, and it always stores true, so a lookup gives either true or
     * null, never false.
     */
    private final HashMap<Integer, Boolean> viewStates =new HashMap<>();
    /**
     * One set shared by the generic, permissions, sotd and heads holders. LinkedHashSet keeps
     * insertion order and ignores duplicate positions, so marking position 2 twice leaves a single
     * entry.
     */
    private final Set<Integer> selectedItems = new LinkedHashSet();

    public BannerAdapter2(BannerItemInjector.InjectorConfig bannerConfig2, Function2 openDeeplink2) {
        Intrinsics.checkNotNullParameter(bannerConfig2, "bannerConfig");
        Intrinsics.checkNotNullParameter(openDeeplink2, "openDeeplink");
        this.bannerConfig = bannerConfig2;
        this.openDeeplink = openDeeplink2;
    }

    /**
     * Static accessor used by the local selection callbacks in onCreateViewHolder.
     */
    public static final Set getSelectedItems(BannerAdapter2 adapter) {
        return adapter.selectedItems;
    }

    /**
     * Static accessor used by the local deeplink callbacks in onBindViewHolder.
     */
    public static final Function2 getOpenDeeplink(BannerAdapter2 adapter) {
        return adapter.openDeeplink;
    }

    /**
     * Returns null, not false, for a position never marked. For example, isViewed(3) before
     * markViewed(3) gives null, and afterwards gives true.
     */
    public final Boolean isViewed(int position) {
        return this.viewStates.get(Integer.valueOf(position));
    }

    public final void markViewed(int position) {
        this.viewStates.put(Integer.valueOf(position), true);
    }

    /**
     * Exact, case-sensitive string match: a type of "Generic" or a null type falls through to
     * viewTypeUnknown.
     */
    public int getItemViewType(Object item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item instanceof CarouselItem) {
            String type = ((CarouselItem) item).getCarousel().getType();
            if (Intrinsics.areEqual(type, "full_image")) {
                return this.viewTypeFullImage;
            }
            if (Intrinsics.areEqual(type, "generic")) {
                return this.viewTypeGeneric;
            }
            if (Intrinsics.areEqual(type, "sotd")) {
                return this.viewTypeSotd;
            }
            if (Intrinsics.areEqual(type, "heads")) {
                return this.viewTypeHeads;
            }
            if (Intrinsics.areEqual(type, "permissions")) {
                return this.viewTypePermissions;
            }
        }
        return this.viewTypeUnknown;
    }

    public BindingViewHolder onCreateViewHolder(int viewType, ViewGroup parent, boolean attachToParent) {
        BindingViewHolder permissionCarouselViewHolder;
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Generic and permissions both map to PermissionCarouselViewHolder on
        // CarouselBannerBinding3.
        if (viewType == this.viewTypeGeneric || viewType == this.viewTypePermissions) {
            CarouselBannerBinding3 binding = CarouselBannerBinding3.inflate(ViewUtilKtKt.getLayoutInflater(parent), parent, attachToParent);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
            // Lets the holder ask whether a position is already in the shared selectedItems set.
            final class GenericSelectedCheck extends Lambda implements Function1 {
                public final Boolean check(int position) {
                    return BannerAdapter2.getSelectedItems(BannerAdapter2.this).contains(position);
                }

                @Override
                public Object invoke(Object o) {
                    // Unboxes the position from the untyped Function1 argument; an argument that
                    // is not a Number throws ClassCastException.
                    return check(((Number) o).intValue());
                }

                GenericSelectedCheck() {
                    super(1);
                }
            }
            // Lets the holder add a position to selectedItems; adding one already present changes
            // nothing.
            final class GenericSelectedMarker extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    invoke(((Number) o).intValue());
                    // Returns Unit because this function is called through the Kotlin Function1
                    // interface.
                    return Unit.INSTANCE;
                }

                public final void invoke(int position) {
                    BannerAdapter2.getSelectedItems(BannerAdapter2.this).add(position);
                }

                GenericSelectedMarker() {
                    super(1);
                }
            }
            permissionCarouselViewHolder = new PermissionCarouselViewHolder(binding, new GenericSelectedCheck(), new GenericSelectedMarker());
        } else if (viewType == this.viewTypeFullImage) {
            // The full-image holder takes no selection callbacks; onBindViewHolder binds it in its
            // second branch.
            CarouselBannerBinding2 binding = CarouselBannerBinding2.inflate(ViewUtilKtKt.getLayoutInflater(parent), parent, attachToParent);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
            permissionCarouselViewHolder = new CarouselViewHolder(binding);
        }else if (viewType == this.viewTypeSotd) {
            // Uses the same binding class as generic but a different holder, CarouselViewHolder3,
            // with its own pair of callbacks over the same shared set.
            CarouselBannerBinding3 binding = CarouselBannerBinding3.inflate(ViewUtilKtKt.getLayoutInflater(parent), parent, attachToParent);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
            final class SotdSelectedCheck extends Lambda implements Function1 {
                public final Boolean check(int position) {
                    return BannerAdapter2.getSelectedItems(BannerAdapter2.this).contains(position);
                }

                @Override
                public Object invoke(Object o) {
                    return check(((Number) o).intValue());
                }

                SotdSelectedCheck() {
                    super(1);
                }
            }
            final class SotdSelectedMarker extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    invoke(((Number) o).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(int position) {
                    BannerAdapter2.getSelectedItems(BannerAdapter2.this).add(position);
                }

                SotdSelectedMarker() {
                    super(1);
                }
            }
            permissionCarouselViewHolder = new CarouselViewHolder3(binding, new SotdSelectedCheck(), new SotdSelectedMarker());
        } else if (viewType == this.viewTypeHeads) {
            // Heads uses CarouselViewHolder2, again reading and writing the same selectedItems set
            // as the other selectable types.
            CarouselBannerBinding3 binding = CarouselBannerBinding3.inflate(ViewUtilKtKt.getLayoutInflater(parent), parent, attachToParent);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
            final class HeadsSelectedCheck extends Lambda implements Function1 {
                public final Boolean check(int position) {
                    return BannerAdapter2.getSelectedItems(BannerAdapter2.this).contains(position);
                }

                @Override
                public Object invoke(Object o) {
                    return check(((Number) o).intValue());
                }

                HeadsSelectedCheck() {
                    super(1);
                }
            }
            final class HeadsSelectedMarker extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    invoke(((Number) o).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(int position) {
                    BannerAdapter2.getSelectedItems(BannerAdapter2.this).add(position);
                }

                HeadsSelectedMarker() {
                    super(1);
                }
            }
            permissionCarouselViewHolder = new CarouselViewHolder2(binding, new HeadsSelectedCheck(), new HeadsSelectedMarker());
        } else {
            // Fallback for viewTypeUnknown and any other code: an empty banner holder.
            ItemEmptyBannerBinding binding = ItemEmptyBannerBinding.inflate(ViewUtilKtKt.getLayoutInflater(parent), parent, attachToParent);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
            permissionCarouselViewHolder = new EmptyBannerViewHolder(binding);
        }
        return permissionCarouselViewHolder;
    }

    public void onBindViewHolder(BindingViewHolder vh, int position, Object item, List<? extends Object> payload) {
        Intrinsics.checkNotNullParameter(vh, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(payload, "payload");
        // Checked first, so a holder that is a BaseBannerViewHolder takes this branch even if it
        // would also match the next one.
        if (vh instanceof BaseBannerViewHolder) {
            if (item instanceof CarouselItem) {
                // Wraps openDeeplink for the holder. A null link or null event data fails
                // checkNotNullParameter before anything is forwarded. This handler, the two viewed
                // callbacks, the keyboard flag and the config scope are passed to bind.
                final class BannerDeeplinkHandler extends Lambda implements Function2 {
                    public final void handle(String deepLink, CarouselEvents eventData) {
                        Intrinsics.checkNotNullParameter(deepLink, "deepLink");
                        Intrinsics.checkNotNullParameter(eventData, "eventData");
                        BannerAdapter2.getOpenDeeplink(BannerAdapter2.this).invoke(deepLink, eventData);
                    }

                    @Override
                    public Object invoke(Object o, Object o1) {
                        handle((String) o, (CarouselEvents) o1);
                        return Unit.INSTANCE;
                    }

                    BannerDeeplinkHandler() {
                        super(2);
                    }
                }
                // Reads viewStates through isViewed, so the holder sees null for positions not yet
                // marked.
                final class BannerViewedCheck extends Lambda implements Function1 {
                    public final Boolean check(int index) {
                        return BannerAdapter2.this.isViewed(index);
                    }

                    @Override
                    public Object invoke(Object o) {
                        return check(((Number) o).intValue());
                    }

                    BannerViewedCheck() {
                        super(1);
                    }
                }
                // Writes true into viewStates for the given index through markViewed.
                final class BannerViewedMarker extends Lambda implements Function1 {
                    @Override
                    public Object invoke(Object o) {
                        invoke(((Number) o).intValue());
                        return Unit.INSTANCE;
                    }

                    public final void invoke(int index) {
                        BannerAdapter2.this.markViewed(index);
                    }

                    BannerViewedMarker() {
                        super(1);
                    }
                }
                ((BaseBannerViewHolder) vh).bind((CarouselItem) item, this.bannerConfig.isKeyboard(), new BannerDeeplinkHandler(),new BannerViewedCheck(),new BannerViewedMarker(),this.bannerConfig.getScope());
                return;
            }
            // A base banner holder paired with an item that is not a CarouselItem is left unbound.
            return;
        }else if ((vh instanceof CarouselViewHolder) && (item instanceof CarouselItem)) {
            // Binds the full-image holder with the same three kinds of callback as the branch
            // above, plus the keyboard flag but no scope.
            final class FullImageDeeplinkHandler extends Lambda implements Function2 {
                public final void handle(String deepLink, CarouselEvents eventData) {
                    Intrinsics.checkNotNullParameter(deepLink, "deepLink");
                    Intrinsics.checkNotNullParameter(eventData, "eventData");
                    BannerAdapter2.getOpenDeeplink(BannerAdapter2.this).invoke(deepLink, eventData);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    handle((String) o, (CarouselEvents) o1);
                    return Unit.INSTANCE;
                }

                FullImageDeeplinkHandler() {
                    super(2);
                }
            }
            // Same null-or-true viewed lookup as BannerViewedCheck, over the same viewStates map.
            final class FullImageViewedCheck extends Lambda implements Function1 {
                public final Boolean check(int index) {
                    return BannerAdapter2.this.isViewed(index);
                }

                @Override
                public Object invoke(Object o) {
                    return check(((Number) o).intValue());
                }

                FullImageViewedCheck() {
                    super(1);
                }
            }
            // Marks the index viewed in the same shared map, so both holder families see each
            // other's marks.
            final class FullImageViewedMarker extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    invoke(((Number) o).intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(int index) {
                    BannerAdapter2.this.markViewed(index);
                }

                FullImageViewedMarker() {
                    super(1);
                }
            }
            ((CarouselViewHolder) vh).bind((CarouselItem) item, this.bannerConfig.isKeyboard(), new FullImageDeeplinkHandler(), new FullImageViewedCheck(), new FullImageViewedMarker());
        }

    }


    /**
     * Ignores the item apart from the null check; every row is reported as full span.
     */
    public boolean isItemSpanFull(Object item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return true;
    }

}
