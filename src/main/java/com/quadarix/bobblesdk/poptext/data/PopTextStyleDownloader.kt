/*
 * Fetches the pop-text style list on a schedule and keeps local copies in step with it. onUpdate
 * calls the endpoint, reports success or failure to the PeriodicUpdater base, and passes a
 * successful response to handleResponse. handleResponse stores the response as JSON and, only when
 * that JSON differs from the stored copy, refreshes PopTextData and downloads each style's font
 * and background image ahead of time. The interval between runs comes from preferences.
 */
package com.quadarix.bobblesdk.poptext.data

import android.webkit.URLUtil
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.It
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.poptext.model.PopTextModel
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import com.quadarix.bobblesdk.poptext.storage.database.FontEntity
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference
import com.quadarix.bobblesdk.poptext.utils.PopTextData

object PopTextStyleDownloader :PeriodicUpdater() {

    override suspend fun onUpdate() {
        try {
            val resp = with(GeneralUtils) { RetrofitBuilder.apiService.getPopTextStyle().toResult() }
            // A Result is either failed or successful, so only one of these two branches runs.
            if(resp.exceptionOrNull() != null) {
                registerFailure()
            }
            if (resp.isSuccess) {
                handleResponse(resp.getOrThrow())
                // handleResponse catches its own exceptions, so success is still registered after
                // they occur.
                registerSuccess()
            }
        } catch (e: Throwable) {
            // Catches exceptions thrown by the call itself or by registerSuccess.
            registerFailure()
        }

    }

    /**
     * The stored interval is in seconds, so 3600 becomes 3,600,000 milliseconds.
     */
    override suspend fun getTimeIntervalInMillis() =
        with(PopTextPreference) { PopTextPreference.pref.getApiCallInterval() } *1000
    private suspend fun handleResponse(response: PopTextModel) {
        try {
            val data = response.keyboardPopTextStyles
            // The timestamp is saved even when the style list comes back empty.
            with(PopTextPreference) { PopTextPreference.pref.setLastTimeApiCalledSuccessfully(
                System.currentTimeMillis()
            ) }
            val backgroundImageCacheDir = FileUtil.join(PopTextSdk.rootDir, "BackgroundPopText")
            FileUtil.mkdirs(backgroundImageCacheDir)
            val fontDownloader = BobbleCoreSDK.fontDownloader

            val cloudDataString = BobbleCoreSDK.gson.toJson(response)

            if (!data.isNullOrEmpty()) {
                val lastTimePopTextApiData =
                    with(PopTextPreference) { PopTextPreference.pref.getCloudPopTextValue() }
                // If the serialized response matches the previous one, all downloads are skipped;
                // a null stored value counts as a change.
                if (lastTimePopTextApiData == null || cloudDataString != lastTimePopTextApiData) {
                    // The JSON is stored before any download starts, so a download that fails is
                    // not retried when the next response is identical.
                    with(PopTextPreference) { PopTextPreference.pref.setCloudPopTextValue(cloudDataString) }
                    PopTextData.updateCloudData()
                    if (It.isNotEmptyList(data)) {
                        data.forEach {
                            // A style without a font URL is skipped entirely, and so is its
                            // background image.
                            it.font?.url?.let { fontUrl ->
                                FontEntity().apply {
                                    name = URLUtil.guessFileName(fontUrl, null, null)
                                    url = fontUrl
                                    backgroundImageUrl = it.backgroundImageURL
                                    supportedLanguages = it.supportedLanguageCodeList?.toString()
                                    // The font is fetched only when the downloader does not have
                                    // it already; with no downloader, nothing is fetched.
                                    if (fontDownloader?.exists(fontUrl) != true) {
                                        fontDownloader?.getFontTypeface(it.font?.url, -1)
                                    }
                                    // The image is downloaded when its URL is blank or when no
                                    // file exists at the recorded path.
                                    if (backgroundImageUrl?.isBlank() == true || !FileUtil.exists(
                                            backgroundImagePath
                                        )
                                    ) {
                                        backgroundImagePath = backgroundImageUrl?.let { url ->
                                            ResourceDownloader.downloadResource(
                                                url, backgroundImageCacheDir, false,
                                                0L, true
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override val id :String get() {
        return "pop-text-style"
    }

}
