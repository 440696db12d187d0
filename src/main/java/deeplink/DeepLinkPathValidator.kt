package deeplink

import com.lorlemex.keyboard.deeplink.DeepLinkPath
import com.lorlemex.keyboard.deeplink.DeepLinkSubPath

/** A path is valid when it names a DeepLinkPath (lowercase). */
internal object DeepLinkPathValidator {
    fun isValidPath(path: String): Boolean = DeepLinkPath.values().any { it.pathName == path }
}

/** A sub-path is valid when it is one of its path's DeepLinkSubPaths. */
internal object DeepLinkSubPathValidator {
    fun isValidSubPath(path: String, subPath: String): Boolean =
        DeepLinkSubPath.values().any { it.path.pathName == path && it.subPathName == subPath }
}
