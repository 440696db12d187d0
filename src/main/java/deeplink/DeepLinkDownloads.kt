package deeplink

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.io.File

/** Where files fetched for deep links are kept: the app cache, which the content file provider shares. */
internal object DeepLinkDownloads {
    fun getDownloadDirectory(): String =
        File(BobbleCoreSDK.applicationContext.cacheDir, "deeplink_downloads").apply { mkdirs() }.absolutePath
}
