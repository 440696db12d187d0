/*
 * Keeps a list of dummy ads in a data store. downloadAdList fetches a JSON array into a file,
 * wraps it as the dataList field of an object and stores it through complexData. getFilteredAds
 * reads that list back. The download runs in the application scope, so the call returns before the
 * store is updated.
 */
package app.prefs

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.DummyAdData
import com.quadarix.smart_suggestions.data.ad_models.DummyAdDataList
import java.io.File
import kotlinx.coroutines.launch
import calsaren.AppListProvider

object DummyAdStore:BobbleDataStore("dummy_ads"){
    val complexData by lazy {
        BobbleDataStore.ComplexData(
            context.dataStore,
            "dummy_ad_data",
            { DummyAdDataList(listOf()) },
            DummyAdDataList::class.java,
            BobbleCoreSDK.moshi,
            false
        )
    }
    suspend fun downloadAdList(url:String)= BobbleCoreSDK.applicationScope.launch {
        try {
            val path = FileUtil.createDirAndGetPath("${DirectAdsSDK.rootDir}${File.separator}dummy_data${File.separator}ad_list.json")
            // checkCache false re-fetches even when the file already exists.
            val (filePath, success) = ResourceDownloader.downloadResourcesSuspend(url, path!!, checkCache = false)
            if (success == true) {
                val file = filePath?.let { FileUtil.readFile(it) }
                // The file's array becomes the value of dataList, e.g. [{...}] turns into
                // {"dataList": [{...}]}, which matches the DummyAdDataList shape.
                val jsonData = "{\n" +
                        "    \"dataList\": $file" +
                        " }"
                complexData.put(jsonData)
            }
        } catch (e: Exception) {
            // Any failure, including a null path, is printed and leaves the stored list unchanged.
            e.printStackTrace()
        }
    }
    suspend fun getFilteredAds(): List<DummyAdData> {
        val response=DummyAdStore.complexData.getOnce()
        response?.dataList?.let {
            // Keep only ads whose app is not already installed
            return it.filter { ad -> !AppListProvider.hasPackage(ad.appId) }
        }
        // Reached when nothing is stored or dataList is null.
        return listOf()
    }

}
