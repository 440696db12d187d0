package com.quadarix.bobblesdk.headcreation.worker

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.builders.ApiParamsBuilder
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.core.pojo.UserCredentials
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.util.UUID
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class HeadSyncDownstreamWorkerTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    private val params = object : ApiParamsBuilder() {
        override fun populateAdvertisementId(hashMap: HashMap<String, String>) {}
        override fun populateCellularData(hashMap: HashMap<String, String>) {}
        override fun populateClientIdParams(hashMap: HashMap<String, String>, key: String?) {}
        override fun populateDeviceIdParams(hashMap: HashMap<String, String>, key: String?) {}
        override fun populateDeviceManufacturer(hashMap: HashMap<String, String>) {}
        override fun populateGPSCoordinates(hashMap: HashMap<String, String>) {}
        override fun populateGeoLocationParams(hashMap: HashMap<String, String>) {}
        override fun populateLimitAdTracking(hashMap: HashMap<String, String>) {}
        override fun populateLocationPermissionStatus(hashMap: HashMap<String, String>) {}
        override fun populateUtmCampaignParams(hashMap: HashMap<String, String>) {}
        override fun populateVersionParams(hashMap: HashMap<String, String>) {}
        override fun populateLocationV2Params(hashMap: HashMap<String, String>) {}
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> none(): T = null as T

    @After
    fun stop() = server.shutdown()

    @Test
    fun theSignedInUsersCharactersAreStoredOnce() {
        val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CrossAppInterface::class.java)) { _, m, _ ->
            when (m.name) {
                "getLoginCredentials" -> UserCredentials("token-1", "user-1")
                "getApiParamsBuilder" -> params
                "getGson" -> Gson()
                else -> if (m.returnType == Boolean::class.javaPrimitiveType) false else null
            }
        } as CrossAppInterface
        BobbleCoreSDK.applicationContext = app
        BobbleCoreSDK.crossAppInterface = host
        BobbleCoreSDK.config = BobbleCoreConfig(host)
        BobbleHeadSDK.setApplicationContext(app)
        BobbleHeadSDK.baseUrl = server.url("/v4").toString()
        server.enqueue(MockResponse().setBody("""{"userCharacters":[{"id":15,"name":"Sam","gender":"female",
            "originalImageURL":"http://heads/raw.jpg","categoryId":1,"relationship":"sister","faceVariants":[
            {"type":1001,"faceFeaturePoints":{"11":{"x":1,"y":2}},"faceImageURL":"http://heads/15.png"}]}]}"""))

        val worker = HeadSyncDownstreamWorker(app, WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(),
            WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, none(), none(), none(), none()))
        val io = Executors.newSingleThreadExecutor()
        assertEquals(ListenableWorker.Result.success(), io.submit<ListenableWorker.Result> { worker.doWork() }.get())
        val request = server.takeRequest()
        assertEquals("/v4/users/characters", request.requestUrl!!.encodedPath)
        assertEquals("Bearer token-1", request.getHeader("Authorization"))
        assertEquals("user-1", request.requestUrl!!.queryParameter("userId"))
        // Category 1 is the user's own character; its head image stays a URL until first use.
        val heads = io.submit<List<String>> {
            HeadDB.getInstance().headDao().getAllHeads().filter { it.headCharacter.serverId == "15" }
                .map { "${it.headCharacter.relation} ${it.headData.single().headPath}" }
        }.get()
        assertEquals(listOf("me http://heads/15.png"), heads)
        // A second run finds the sync done and asks the server nothing.
        assertEquals(ListenableWorker.Result.success(), io.submit<ListenableWorker.Result> { worker.doWork() }.get())
        assertEquals(1, server.requestCount)
    }
}
