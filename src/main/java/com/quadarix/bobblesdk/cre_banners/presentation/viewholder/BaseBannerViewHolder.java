/*
 * Abstract base for banner view holders: it passes the view binding to BindingViewHolder, keeps
 * its own reference to it, and leaves bind to each subclass.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder;

import androidx.viewbinding.ViewBinding;

import com.quadarix.bobblesdk.core.adapters.BindingViewHolder;
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents;
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public abstract class BaseBannerViewHolder extends BindingViewHolder {
    private final ViewBinding binding;

    public BaseBannerViewHolder(ViewBinding eBinding) {
        super(eBinding);
        this.binding = eBinding;
    }

    /**
     * Subclasses render carouselItem here; the callbacks take a link string with a CarouselEvents
     * record, or an Integer position-like value, and the scope comes from the caller.
     */
    public abstract void bind(CarouselItem carouselItem, boolean enabled, Function2<? super String, ? super CarouselEvents, Unit> onBannerClick, Function1<? super Integer, Boolean> onItemEvent, Function1<? super Integer, Unit> onSecondaryEvent, CoroutineScope scope);
}
