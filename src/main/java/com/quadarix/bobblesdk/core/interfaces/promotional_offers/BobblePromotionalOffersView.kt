package com.quadarix.bobblesdk.core.interfaces.promotional_offers

/**
 * The promotional offers view, created through DependencyResolver when its module is present.
 */
interface BobblePromotionalOffersView
