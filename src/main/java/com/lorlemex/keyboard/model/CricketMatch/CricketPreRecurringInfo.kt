/*
 * Display record for one rotating pre-match card: a type key, title texts, two team icons with
 * descriptions, a deeplink action and an image.
 */
package com.lorlemex.keyboard.model.CricketMatch

import androidx.annotation.Keep
import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions

@Keep
data class CricketPreRecurringInfo(
    val compartmentType: String,
    val title: String? = null,
    val subTitle: String? = null,

    val team1Icon: String? = null,
    val team1Desc: String? = null,

    val team2Icon: String? = null,
    val team2Desc: String? = null,

    val cricketDefaultActions: SportsBarDeeplinkActions? = null,

    val imageUrl: String? = null
) {

}
