package app.resources

import ai.mint.keyboard.R

/** Raw resources bundled with the app. */
object RawResources {
    /** Placement config used until the server sends one: no placement configured. */
    val defaultPlacementConfig = R.raw.default_placement_config
}
