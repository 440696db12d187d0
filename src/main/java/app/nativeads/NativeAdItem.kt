package app.nativeads

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd
import java.util.UUID

/** Holder for a single Mi ad along with its tracking identifier. */
class NativeAdItem(
    val nativeAd: INativeAd,
    val apiRequestIdentifier: String = "${UUID.randomUUID()}"
)
