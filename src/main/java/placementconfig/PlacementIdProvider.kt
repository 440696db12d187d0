package placementconfig

import app.prefs.AdsPlacementStore

/** The ad server's placement id for a placement name, from the ids the server last sent. */
object PlacementIdProvider {
    fun getPlacementId(placementName: String): String =
        AdsPlacementStore.placementIds[placementName] ?: AdsPlacementStore.placementIds["DEFAULT"].orEmpty()
}
