/*
 * Wraps a Carousel in one of three variants that add a stories list, a contacts list, or nothing,
 * each passing its item up as carousel.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

sealed class CarouselItem(val carousel: Carousel) {

    data class CarouselItemStories(private val item: Carousel, val stories: List<*>) : CarouselItem(item)
    data class CarouselItemHeads(private val item: Carousel, val contacts: List<*>) : CarouselItem(item)
    data class CarouselItemGeneral(private val item: Carousel) : CarouselItem(item)
}
