/*
 * Helpers for the head creation module: checking whether a context can still be used for image
 * loading, copying a bundled asset into a folder, and checking network connectivity.
 */
package com.zenrania.headcreation.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import com.zenrania.headcreation.sdk.HeadCreationSDK
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object Utils {

    fun isValidContextForGlide(context: Context?): Boolean {
        // Returns false for null, or for an Activity that is destroyed or finishing; any other
        // context passes.
        if (context == null) return false
        //For Activity
        if (context is Activity && (context.isDestroyed || context.isFinishing))
            return false
        return true
    }

    @Throws(IOException::class)
    fun convertAssetsToUri(fileName: String, folderPath: String): String {
        var fileFullPath: String
        HeadCreationSDK.applicationContext.assets.open(fileName).use { inputStream ->
            fileFullPath = folderPath + File.separator + fileName
            // The folder must already exist, and an existing file with the same name is
            // overwritten.
            val file = File(folderPath, fileName)
            val size = 1024
            val buffer = ByteArray(size)
            FileOutputStream(file).use { fos ->
                var read: Int
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                do {
                    read = inputStream.read(buffer, 0, buffer.size)
                    if (read < 0)
                        break
                    fos.write(buffer, 0, read)
                } while (true)
                fos.flush();
                fos.close()
            }
            inputStream.close()
        }
        return fileFullPath
    }

    fun isInternetConnected(context: Context): Boolean {
        return try {
            val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // A missing ConnectivityManager, no active network or any exception all yield false.
            val activeNetwork = cm?.activeNetworkInfo
            activeNetwork != null && activeNetwork.isConnected
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
