/*
 * Turns a user photo into a head made by the server. createHead downsamples the image with Glide,
 * detects and crops the face, saves the crop as PNG, uploads it, then decodes the Base64 head
 * image in the reply and saves it. processPremiumHeadImage runs the same local stages but posts
 * the crop as Base64 JSON to the premium endpoint and reads no head back. Both return lazy Singles
 * whose steps all block (Glide get, runBlocking, synchronous network calls, blockingGet), so they
 * need a background scheduler. A passed HeadCreationState is marked uploaded first, then receives
 * either the response or a wrapped exception.
 */
package com.quadarix.bobblesdk.headcreation.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.annotation.Keep
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.google.gson.Gson
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.AppElements
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.custom.FaceManagerFactory
import com.quadarix.bobblesdk.headcreation.events.HeadEvents
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotFoundException
import com.quadarix.bobblesdk.headcreation.exceptions.HeadCreationException
import com.quadarix.bobblesdk.headcreation.exceptions.HeadExpiredException
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleHeadFoundException
import com.quadarix.bobblesdk.headcreation.exceptions.NoInternetException
import com.quadarix.bobblesdk.headcreation.exceptions.RotatedFaceException
import com.quadarix.bobblesdk.headcreation.exceptions.ServerHeadUnknownException
import com.quadarix.bobblesdk.headcreation.model.api.HeadCreationErrorResponse
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.headcreation.pojo.HeadCreationState
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.utils.BitmapWriter
import com.quadarix.bobblesdk.headcreation.utils.FileUtil
import com.quadarix.bobblesdk.headcreation.utils.HeadFileManager
import com.quadarix.bobblesdk.headcreation.worker.HeadDebugUploadWorker
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import org.json.JSONObject

/**
 * ServerHeadCreator is responsible for creating a head by sending the provided image to the server.
 */
@Keep
object ServerHeadCreator {

    /**
     * Target width and height handed to Glide when downsampling: 224 for the standard head flow,
     * 350 for the premium flow.
     */
    private const val MAX_SIZE = 224
    private const val MAX_SIZE_PREMIUM_HEAD = 350
    /**
     * JSON keys of the premium request body built in premiumContentAPICall; when no file is given,
     * only LANGUAGE_CODE is sent.
     */
    const val USER_IMAGE = "userImage"
    const val GENDER = "gender"
    const val AGE_GROUP = "ageGroup"
    const val LANGUAGE_CODE = "languageCode"

    /**
     * Uploads the cropped face as the multipart part "image", with bobbleType as a text part, and
     * blocks until the server answers. A success body is reshaped by modifyServerResponse; a
     * failure is always thrown, never returned.
     */
    private fun apiCall(file: File, bobbleType: Int): HeadResponse {
        val response = AndroidNetworking.upload(HeadApi.headCreationUrl())
            .addMultipartFile("image", file)
            .addQueryParameter(
                BobbleCoreSDK.appController.getApiParamsBuilder()
                    .withDeviceId("instanceId")
                    .withClientId("appId")
                    .withVersion()
                    .build()
            )
            .addMultipartParameter("bobbleType", bobbleType.toString())
            .setPriority(Priority.IMMEDIATE)
            .setOkHttpClient(BobbleHeadSDK.okHttpClient)
            .build()
            .executeForJSONObject()
        if (!response.isSuccess) {
            val errorDetail = response.error
            BLog.d("S2APIHelper", "Failed: " + prettyPrint(errorDetail), response.error)

            // Map the server error code to a head creation exception, falling back to the raw network error
            val exception = try {
                // Any throw while parsing errorBody or reading errorCode, such as a missing or
                // non-JSON body, lands in the catch below, so the raw ANError is thrown instead.
                // Example: a body whose errorCode is "rotatedFaceDetected" becomes
                // RotatedFaceException. "faceAngleNotSatisfied" and "faceNotDetected" both become
                // FaceNotFoundException(true). Any other code, including ones only the premium
                // table knows such as "multipleFacesFound", becomes ServerHeadUnknownException
                // carrying that code.
                val errorResponse = BobbleCoreSDK.gson.fromJson(errorDetail.errorBody, HeadCreationErrorResponse::class.java)
                val headException : HeadCreationException = when (errorResponse.errorCode) {
                    "faceAngleNotSatisfied" -> FaceNotFoundException(true)
                    "rotatedFaceDetected" -> RotatedFaceException()
                    "faceNotDetected" -> FaceNotFoundException(true)
                    else -> ServerHeadUnknownException(errorResponse.errorCode)
                }
                // Copies the ANError's code onto the mapped exception, so handlers keep the
                // HTTP-level code next to the server's reason.
                headException.httpErrorCode = errorDetail.errorCode
                headException
            } catch (e: Throwable) {
                errorDetail
            }
            throw exception
        }
        // result is untyped, so it is cast to JSONObject before the reshaping step.
        return modifyServerResponse(response.result as JSONObject)
    }

    /**
     * Re-reads the saved crop from disk, encodes it as PNG and then as Base64 with NO_WRAP, so the
     * string has no line breaks and fits as one JSON value. decodeFile gives null for an
     * unreadable file, which makes the compress call throw.
     */
    private fun convertFileToBase64(file: File) : String {
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        val base64String = Base64.encodeToString(byteArray, Base64.NO_WRAP)
        return base64String
    }

    /**
     * Blocks on Glide's future until the image at uri is decoded toward a 224 by 224 target. Glide
     * rejects get() on the main thread, so this only works from a worker thread. skipMemoryCache
     * forces a fresh decode on every call. PREFER_RGB_565 asks for 2 bytes per pixel, a preference
     * Glide may not honour for images with alpha.
     */
    private fun downSampleBitmap(uri: Uri): Bitmap {
        val bitmap = Glide.with(BobbleHeadSDK.getApplicationContext())
            .asBitmap()
            .load(uri)
            .skipMemoryCache(true)
            .format(DecodeFormat.PREFER_RGB_565)
            .submit(MAX_SIZE, MAX_SIZE).get()
        return bitmap
    }

    /**
     * Same as downSampleBitmap but with the larger 350 target, so the image sent to the premium
     * endpoint keeps more detail.
     */
    private fun downSampleBitmapForPremiumContent(uri: Uri): Bitmap {
        val bitmap = Glide.with(BobbleHeadSDK.getApplicationContext())
            .asBitmap()
            .load(uri)
            .skipMemoryCache(true)
            .format(DecodeFormat.PREFER_RGB_565)
            .submit(MAX_SIZE_PREMIUM_HEAD, MAX_SIZE_PREMIUM_HEAD).get()
        return bitmap
    }

    /**
     * Edits the parsed JSON before Gson binding: if head has faceFeaturePoints, that object is
     * replaced in place by its own JSON text, so Gson sees a string there. getJSONObject throws
     * JSONException when head is missing or faceFeaturePoints isn't an object; createHead then
     * logs this as an API-call failure.
     */
    private fun modifyServerResponse(jsonObject: JSONObject): HeadResponse{
        val head = jsonObject.getJSONObject("head")
        if(head.has("faceFeaturePoints")) {
            head.put("faceFeaturePoints", head.getJSONObject("faceFeaturePoints").toString())
        }
        return Gson().fromJson(jsonObject.toString(), HeadResponse::class.java)
    }

    /**
     * Builds a one-line log message, printing null detail or body as empty text. Example: a 500
     * with neither detail nor body gives "errorDetail: , errorBody: , errorCode: 500".
     */
    private fun prettyPrint(error: ANError): String {
        val errorDetail: String = error.errorDetail ?: ""
        val errorBody: String = error.errorBody ?: ""
        val errorCode: Int = error.errorCode
        return "errorDetail: $errorDetail, errorBody: $errorBody, errorCode: $errorCode"
    }

    /**
     * Decodes the Base64 head image, writes it as a PNG named by the head id in the "heads"
     * folder, and waits on blockingGet for the write to finish. The !! on decodeByteArray turns
     * bytes that aren't an image into a NullPointerException. Both callers pass the cropped upload
     * file, so localRawImagePath points at that crop, not at the user's original photo.
     */
    private fun processHeadResponse(rawImagePath: File, headResponse: HeadResponse): HeadResponse {
        // Fails with IllegalArgumentException before any decoding or disk write when validate
        // rejects the response.
        if (!headResponse.validate()) {
            throw IllegalArgumentException("Corrupt data received from server")
        }
        val encodedImage = headResponse.head!!.image!!.data
        val imageBytes = Base64.decode(encodedImage, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)!!
        headResponse.localHeadPath = BitmapWriter.savePngAsync(
            bitmap, headResponse.head!!.id!!, "heads"
        ).blockingGet() as File?
        headResponse.localRawImagePath = rawImagePath
        return headResponse
    }

    /**
     * Random UUID names keep every crop in "heads_raw" distinct, so repeated runs don't overwrite
     * one another. blockingGet makes the write finish before the file is uploaded.
     */
    private fun saveBitmapToFile(bitmap: Bitmap) : File {
        return BitmapWriter.savePngAsync(
            bitmap, UUID.randomUUID().toString(), "heads_raw"
        ).blockingGet() as File
    }

    /**
     * Nothing runs until subscription, and each subscription repeats every stage in a fixed order:
     * compress, detect, crop and save, upload, decode. Each stage logs start, then success or
     * failure. A failing stage logs a HeadCreationException, wrapping other errors for the log
     * only, and rethrows the original. Subscribers therefore see the original exception type,
     * while pendingHeadModel, if given, always receives a HeadCreationException wrapper.
     */
    fun createHead(
        imageUri: Uri, bobbleType: Int, imageSource: String,
        pendingHeadModel: HeadCreationState? = null, isFromKeyboard: Boolean? = null, existingHeadModels: List<HeadData>? = null, isUserTriggered: Boolean
    ): Single<HeadResponse> {
        // Holds the saved crop once it exists, so the outer catch can delete it. A failure before
        // the save leaves it null and nothing is deleted. On success the file is kept, because
        // localRawImagePath points at it.
        var headImage: File? = null
        return Single.fromCallable {
            // One event object per run carries the source, type, existing models and pending id
            // into every step log.
            val processEvent = HeadEvents.HeadCreationBackgroundProcess(
                imageSource, bobbleType, isFromKeyboard, existingHeadModels, pendingHeadModel?.id
            )
            // Declared outside the stages so the outer catch can still reach the downsampled
            // bitmap for the debug upload after a later stage fails.
            var bitmapForHeadCreation: Bitmap? = null
            try {
                // Marks the pending state before any work starts, so the mark is already set even
                // if compression fails.
                pendingHeadModel?.setUploaded()
                // Step 1: Compression
                var bitmap: Bitmap
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_COMPRESSION,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_START
                )
                try {
                    bitmap = downSampleBitmap(imageUri)
                } catch (e: HeadCreationException) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_COMPRESSION,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        e
                    )
                    throw e
                } catch (e: Exception) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_COMPRESSION,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        HeadCreationException(e)
                    )
                    throw e
                }
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_COMPRESSION,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_SUCCESS
                )
                bitmapForHeadCreation = bitmap

                // Step 2: Face Detection
                val faceManager = runBlocking { FaceManagerFactory.createFaceManager() }
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_FACE_DETECTION,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_START
                )
                val faceDetectionResult = try {
                    // Detection gets a copy of the bitmap, leaving the original in
                    // bitmapForHeadCreation intact for the failed-image upload. The !! on config
                    // throws when the bitmap reports no config, and that is logged as a detection
                    // failure.
                    runBlocking { faceManager.detectFace(bitmap.copy(bitmap.config!!, bitmap.isMutable), 2, false) }
                } catch (e: HeadCreationException) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_FACE_DETECTION,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        e
                    )
                    throw e
                } catch (e: Exception) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_FACE_DETECTION,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        HeadCreationException(e)
                    )
                    throw e
                }
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_FACE_DETECTION,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_SUCCESS
                )

                // Step 3: Crop Image
                val file: File
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_CROP_IMAGE,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_START
                )
                try {
                    // A null result from cropFace becomes a NullPointerException via !!, logged as
                    // a crop failure. The crop replaces bitmap and is written to disk, and that
                    // file, not the bitmap, is what gets uploaded.
                    bitmap = runBlocking { faceManager.cropFace(faceDetectionResult) }!!
                    file = saveBitmapToFile(bitmap)
                } catch (e: HeadCreationException) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_CROP_IMAGE,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        e
                    )
                    throw e
                } catch (e: Exception) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_CROP_IMAGE,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        HeadCreationException(e)
                    )
                    throw e
                }
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_CROP_IMAGE,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_SUCCESS
                )
                // From here on, any failure deletes this crop file in the outer catch.
                headImage = file

                // Step 4: API Call
                val response: HeadResponse
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_API_CALL,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_START
                )
                try {
                    // Server rejections arrive here already mapped to HeadCreationException
                    // subtypes. Failures whose body couldn't be mapped arrive as ANError and take
                    // the second catch.
                    response = apiCall(file, bobbleType)
                } catch (e: HeadCreationException) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_API_CALL,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        e
                    )
                    throw e
                } catch (e: Exception) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_API_CALL,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        HeadCreationException(e)
                    )
                    throw e
                }
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_API_CALL,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_SUCCESS
                )

                // Step 5: Decode Server Response
                var headResponse: HeadResponse
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_DECODE_SERVER_RESPONSE,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_START
                )
                try {
                    // Without a pending model, the response is simply saved and returned. With
                    // one, the model must still be the current instance before anything is stored
                    // on it.
                    if (pendingHeadModel != null) {
                        // A newer head creation has replaced this one, so its result is discarded
                        if (pendingHeadModel != HeadCreationState.instance) {
                            // The crop is removed at once because an expired result is never used.
                            // The expiry is then logged as a failed decode step.
                            HeadFileManager.INSTANCE.deleteFileIfExists(file)
                            throw HeadExpiredException()
                        }
                        headResponse = processHeadResponse(file, response)
                        // The response is stored before the completion listener fires, so the
                        // listener can read it. headId and bobbleType are set before the success
                        // log below; bobbleType falls back to 0 when the head is absent.
                        pendingHeadModel.setResponse(headResponse)
                        processEvent.headId = headResponse.head?.id
                        processEvent.bobbleType = headResponse.head?.type ?: 0
                        pendingHeadModel.getCompletionListener().onCompleted()
                    } else {
                        headResponse = processHeadResponse(file, response)
                    }
                } catch (e: HeadCreationException) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_DECODE_SERVER_RESPONSE,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        e
                    )
                    throw e
                } catch (e: Exception) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_DECODE_SERVER_RESPONSE,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        HeadCreationException(e)
                    )
                    throw e
                }
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_DECODE_SERVER_RESPONSE,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_SUCCESS
                )
                // The Single's success value: the response with its saved head path and crop path
                // filled in.
                headResponse
            } catch (e: Exception) {
                BobbleCoreSDK.appController.logException("ServerHeadCreator", e)
                BLog.d("S2APIHelper", "Error in creating head", e)
                // A debug copy of the downsampled input is saved only when all of these hold: the
                // run is user-triggered, the error is a FaceNotFoundException whose isServer is
                // false, the head-creation preference is on, and compression had produced a
                // bitmap.
                if(isUserTriggered && (e is FaceNotFoundException) && !e.isServer){
                    if(HeadCreationPrefs.INSTANCE.isEnableHeadCreation()){
                        bitmapForHeadCreation?.let {
                            HeadDebugUploadWorker.saveFailedImage(
                                it,
                            )
                        }
                    }
                }
                // Deletes the crop on every failure that happens after it was saved, expiry
                // included.
                headImage?.let { FileUtil.delete(it) }
                // An expired request leaves the model untouched, since a newer state replaced it.
                // Any other failure reaches the model wrapped in HeadCreationException, even if it
                // already is one.
                if (e !is HeadExpiredException && pendingHeadModel != null) {
                    pendingHeadModel.setException(HeadCreationException(e))
                }
                // Rethrowing makes the Single emit the original exception, not the wrapper given
                // to the model.
                throw e
            }
        }
    }

    /**
     * Posts a JSON body to the premium endpoint and blocks for the reply. gender comes from
     * pendingHeadModel.tag and ageGroup from its name, each empty when absent; languageCode is the
     * keyboard language element, or empty. On success the reply body is never read: it sets the
     * head-flow-opened flag and returns HeadResponse(null), so callers get no head data.
     */
    fun premiumContentAPICall(file: File? = null, pendingHeadModel: HeadCreationState? = null) : HeadResponse{
        val languageCode =
            BobbleCoreSDK.appController.getAppElement(AppElements.KB_LANGUAGE_CODE) ?: ""
        val gender = pendingHeadModel?.tag ?: ""
        val ageGroup = pendingHeadModel?.name ?: ""
        var requestPayload = JSONObject()

        // With a crop file, the body holds gender, ageGroup, languageCode and the crop as a Base64
        // PNG string under userImage.
        file?.let {
            val cropFile = it
            requestPayload.put(GENDER, gender)
            requestPayload.put(AGE_GROUP, ageGroup)
            requestPayload.put(LANGUAGE_CODE, languageCode)
            requestPayload.put(USER_IMAGE, convertFileToBase64(cropFile))

        }

        // Without a file, the body holds only languageCode.
        if(file == null)
            requestPayload.put(LANGUAGE_CODE, languageCode)

        // The token header is added only for a non-null, non-empty token, as "Bearer " followed by
        // the token. Otherwise the request goes out without it.
        val prefs = BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()
        // Unlike apiCall, deviceType=android is added, and the param builder gets "deviceId" and
        // "clientId" where apiCall passes "instanceId" and "appId".
        val request = AndroidNetworking.post(HeadApi.premiumContentUrl())
            .addJSONObjectBody(requestPayload)
            .addQueryParameter("deviceType", "android")
            .addQueryParameter(
                BobbleCoreSDK.appController.getApiParamsBuilder()
                    .withDeviceId("deviceId")
                    .withClientId("clientId")
                    .withVersion()
                    .build()
            )
            .setPriority(Priority.IMMEDIATE)
            .setOkHttpClient(BobbleHeadSDK.okHttpClient)
        if(prefs!=null && prefs.isNotEmpty()){
            request.addHeaders("x-premium-access-token", "Bearer $prefs")
        }
        val astResponse = request.build().executeForJSONObject()
        BLog.d("S2APIHelper", "" + astResponse.isSuccess)
        if (!astResponse.isSuccess) {
            val errorDetail = astResponse.error
            BLog.d("S2APIHelper", "Failed: " + prettyPrint(errorDetail), astResponse.error)

            // Map the server error code to a head creation exception, falling back to the raw network error
            val exception = try {
                // Same mapping as apiCall with a wider table: "noFaceFound" and
                // "lightingConditionNotSatisfied" also become FaceNotFoundException(true), and
                // "multipleFacesFound" becomes MultipleHeadFoundException. A missing or unparsable
                // body again throws the raw ANError.
                val errorResponse = BobbleCoreSDK.gson.fromJson(errorDetail.errorBody, HeadCreationErrorResponse::class.java)
                val headException : HeadCreationException = when (errorResponse.errorCode) {
                    "faceAngleNotSatisfied" -> FaceNotFoundException(true)
                    "rotatedFaceDetected" -> RotatedFaceException()
                    "noFaceFound" -> FaceNotFoundException(true)
                    "multipleFacesFound" -> MultipleHeadFoundException()
                    "faceNotDetected" -> FaceNotFoundException(true)
                    "lightingConditionNotSatisfied" -> FaceNotFoundException(true)
                    else -> ServerHeadUnknownException(errorResponse.errorCode)
                }
                headException.httpErrorCode = errorDetail.errorCode
                headException
            } catch (e: Throwable) {
                errorDetail
            }
            throw exception
        }
        // Set only after a successful reply. The returned HeadResponse carries no head, so
        // processHeadResponse is never applied to premium results.
        BobbleHeadSDK.setHeadFlowOpened(true)
        return HeadResponse(null)
    }

    /**
     * Runs createHead's compress, detect and crop stages at the 350 target, then hands the crop to
     * premiumContentAPICall instead of the head upload. There is no decode stage, expiry check or
     * debug-image save. On success the head-less response goes to the model and the Single emits
     * true.
     */
    fun processPremiumHeadImage(
        imageUri: Uri?, imageSource: String, pendingHeadModel: HeadCreationState? = null,
        isFromKeyboard: Boolean? = null,  isUserTriggered: Boolean
    ): Single<Boolean> {
        var headImage: File? = null
        return Single.fromCallable {
            // This check sits outside the try, so a missing uri or model fails the Single with
            // NoInternetException without event logs, crop cleanup or setException.
            if (imageUri == null || pendingHeadModel == null) {
                throw NoInternetException()
            }
            // bobbleType and existing models are passed as null because this flow uses neither.
            val processEvent = HeadEvents.HeadCreationBackgroundProcess(
                imageSource, null, isFromKeyboard, null, pendingHeadModel.id
            )
            try {
                var bitmap: Bitmap
                val headModel = pendingHeadModel
                // Marked before any processing, as in createHead.
                headModel.setUploaded()
                // Step 1: Compression
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_COMPRESSION,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_START
                )
                try {
                    bitmap = downSampleBitmapForPremiumContent(imageUri)
                } catch (e: HeadCreationException) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_COMPRESSION,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        e
                    )
                    throw e
                } catch (e: Exception) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_COMPRESSION,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        HeadCreationException(e)
                    )
                    throw e
                }
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_COMPRESSION,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_SUCCESS
                )

                // Step 2: Face Detection
                val faceManager = runBlocking { FaceManagerFactory.createFaceManager() }
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_FACE_DETECTION,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_START
                )
                val faceDetectionResult = try {
                    runBlocking { faceManager.detectFace(bitmap.copy(bitmap.config!!, bitmap.isMutable), 2, false) }
                } catch (e: HeadCreationException) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_FACE_DETECTION,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        e
                    )
                    throw e
                } catch (e: Exception) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_FACE_DETECTION,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        HeadCreationException(e)
                    )
                    throw e
                }
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_FACE_DETECTION,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_SUCCESS
                )

                // Step 3: Crop Image
                val file: File
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_CROP_IMAGE,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_START
                )
                try {
                    bitmap = runBlocking { faceManager.cropFace(faceDetectionResult) }!!
                    file = saveBitmapToFile(bitmap)
                } catch (e: HeadCreationException) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_CROP_IMAGE,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        e
                    )
                    throw e
                } catch (e: Exception) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_CROP_IMAGE,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        HeadCreationException(e)
                    )
                    throw e
                }
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_CROP_IMAGE,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_SUCCESS
                )
                // From here on, any failure deletes this crop file in the catch below.
                headImage = file

                // Step 4: API Call
                val response: HeadResponse
                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_API_CALL,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_START
                )
                try {
                    // The pending model supplies gender and ageGroup for the request body.
                    response = premiumContentAPICall(file, pendingHeadModel)
                } catch (e: HeadCreationException) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_API_CALL,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        e
                    )
                    throw e
                } catch (e: Exception) {
                    processEvent.logProcessStep(
                        HeadEvents.HeadCreationBackgroundProcess.Step.STEP_API_CALL,
                        HeadEvents.HeadCreationBackgroundProcess.State.STATE_FAILED,
                        HeadCreationException(e)
                    )
                    throw e
                }

                processEvent.logProcessStep(
                    HeadEvents.HeadCreationBackgroundProcess.Step.STEP_API_CALL,
                    HeadEvents.HeadCreationBackgroundProcess.State.STATE_SUCCESS
                )
                // The model receives the head-less response only after the API step is logged as a
                // success.
                headModel.setResponse(response)
                true
            } catch (e: Exception) {
                BobbleCoreSDK.appController.logException("ServerHeadCreator", e)
                BLog.d("S2APIHelper", "Error in creating head", e)
                headImage?.let { FileUtil.delete(it) }
                if (e !is HeadExpiredException) {
                    // pendingHeadModel is known non-null here because of the early check, so every
                    // failure inside the try reaches the model wrapped in HeadCreationException.
                    pendingHeadModel.setException(HeadCreationException(e))
                }
                throw e
            }
        }
    }
}
