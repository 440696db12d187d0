/*
 * Subclassing ArrayList gives the item list a concrete, non-generic type.
 */
package com.drasator

class LottieAnimationSettings : ArrayList<LottieAnimationSettingItem>()
