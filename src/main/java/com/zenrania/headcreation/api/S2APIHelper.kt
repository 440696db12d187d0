/*
 * Turns a picked image into a server-made head. createHead downsamples the image with Glide,
 * detects faces, crops the most prominent one, saves it as a PNG, uploads it, then decodes and
 * saves the returned head image. All steps block inside one Single callable, so the caller picks
 * the thread by subscribing. Each stage sends start and success events under its own random id.
 * The captured PendingHeadModel is used to drop results that were replaced, and errors other than
 * expiry are stored on it before being rethrown.
 */
package com.zenrania.headcreation.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.zenrania.headcreation.custom.AndroidFaceDetector
import com.zenrania.headcreation.events.HeadEvents
import com.zenrania.headcreation.exceptions.FaceNotFoundException
import com.zenrania.headcreation.exceptions.HeadExpiredException
import com.zenrania.headcreation.model.PendingHeadModel
import com.zenrania.headcreation.model.headResponse.HeadResponse
import com.zenrania.headcreation.sdk.HeadCreationSDK
import com.zenrania.headcreation.utils.BitmapUtils
import com.zenrania.headcreation.utils.FaceCropHelper
import com.zenrania.headcreation.utils.SaveUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.google.gson.Gson

import io.reactivex.Single

import java.io.File
import java.util.UUID

import org.json.JSONObject

object S2APIHelper {

    /**
     * Target width and height in pixels passed to Glide when downsampling.
     */
    private const val MAX_SIZE = 224

    /**
     * Uploads the cropped face as the multipart field "image" with headers from the SDK's
     * apiParamsFiller, and blocks until a JSON reply arrives.
     */
    private fun apiCall(rawImagePath: File, imageSource: String): HeadResponse {
        val time = System.currentTimeMillis()
        val headers = HashMap<String, String>()
        // When no filler is set, the request is sent with no extra headers.
        HeadCreationSDK.apiParamsFiller?.add(headers)

        val id = UUID.randomUUID().toString()
        HeadEvents.headCreationBackgroundProcessStart("api_call", id, imageSource)

        val androidNetworkingResponse = AndroidNetworking.upload(
            ApiEndpoint.headCreation()
        )
            .addMultipartFile("image", rawImagePath)
            .addHeaders(headers)
            .setPriority(Priority.IMMEDIATE)
            .setOkHttpClient(HeadCreationSDK.okHttpClient)
            .build()
            .executeForJSONObject()

        if (!androidNetworkingResponse.isSuccess) {
            HeadEvents.headCreationBackgroundProcessFailed(
                "api_call",
                id,
                imageSource,
                androidNetworkingResponse.error.errorCode.toString(),
                androidNetworkingResponse.error.message
            )
            val androidNetworkingError = androidNetworkingResponse.error
            // An error body that mentions faceNotDetected becomes FaceNotFoundException; any other
            // failure is logged and the ANError itself is thrown.
            if (androidNetworkingError.errorBody != null && androidNetworkingError.errorBody
                    .contains("faceNotDetected")
            )
                throw FaceNotFoundException()

            HeadCreationSDK.log(
                "S2APIHelper",
                "Failed: ${androidNetworkingResponse.error.prettyPrint()}",
                androidNetworkingResponse.error
            )
            throw androidNetworkingResponse.error

        } else {

            val serverResponse = androidNetworkingResponse.result as JSONObject
            val headResponse = modifyServerResponse(serverResponse)
            val headId = headResponse.head?.id
            // The duration is the elapsed milliseconds sent as text; a start at 1000 and an end at
            // 1750 reports "750".
            HeadEvents.headCreationBackgroundProcessSuccess(
                "api_call", id,
                (System.currentTimeMillis() - time).toString(), headId
            )
            return headResponse
        }
    }


    private fun downSampleBitmap(imageUri: Uri, imageSource: String): Bitmap {
        val id = UUID.randomUUID().toString()
        val time = System.currentTimeMillis()
        HeadEvents.headCreationBackgroundProcessStart("compression", id, imageSource)
        // Decoding as RGB_565 and skipping the memory cache keeps this one-off bitmap small; get()
        // blocks until decoding finishes.
        val bitmap: Bitmap = Glide.with(HeadCreationSDK.applicationContext).asBitmap()
            .load(imageUri).skipMemoryCache(true).format(DecodeFormat.PREFER_RGB_565)
            .submit(MAX_SIZE, MAX_SIZE)
            .get()
        HeadEvents.headCreationBackgroundProcessSuccess(
            "compression",
            id,
            (System.currentTimeMillis() - time).toString()
        )
        return bitmap
    }

    private fun modifyServerResponse(serverResponse: JSONObject): HeadResponse {
        val headJsonObject = serverResponse.getJSONObject("head")
        @Suppress("BlockingMethodInNonBlockingContext")
        if (headJsonObject.has("faceFeaturePoints")) {
            headJsonObject.put(
                "faceFeaturePoints",
                headJsonObject.getJSONObject("faceFeaturePoints").toString()
            )
        }
        return Gson().fromJson(
            serverResponse.toString(),
            HeadResponse::class.java
        )
    }

    private fun processHeadResponse(rawImagePath: File, headResponse: HeadResponse): HeadResponse {
        // validate() must pass before the non-null assertions below; otherwise
        // IllegalArgumentException is thrown.
        if (!headResponse.validate()) {
            throw IllegalArgumentException("Corrupt data received from server")
        }
        // The head image arrives Base64-encoded, and flag 0 is Base64.DEFAULT.
        val headImageBytes: ByteArray =
            Base64.decode(headResponse.head!!.image!!.data, 0)
        val bitmap =
            BitmapFactory.decodeByteArray(headImageBytes, 0, headImageBytes.size)
        @Suppress("BlockingMethodInNonBlockingContext")
        val localHeadPathResult =
            BitmapUtils.saveBitmapAsPNG(
                bitmap,
                headResponse.head!!.id!!,
                "head_creation",
                "heads"
            )
        // blockingGet waits for the PNG to be written under the head's id. Both the saved head
        // path and the uploaded raw file are stored on the response.
        headResponse.localHeadPath = localHeadPathResult.blockingGet()
        headResponse.localRawImagePath = rawImagePath
        return headResponse
    }

    private fun saveBitmapToFile(bitmap: Bitmap): File {
        // A random UUID name gives each cropped upload its own file under heads_raw.
        val sourceBitmapFileName = UUID.randomUUID().toString()
        val localSourcePathResult =
            BitmapUtils.saveBitmapAsPNG(
                bitmap,
                sourceBitmapFileName,
                "head_creation",
                "heads_raw"
            )
        return localSourcePathResult.blockingGet()!!
    }

    fun createHead(imageUri: Uri, imageSource: String): Single<HeadResponse> {
        // Captured before any work starts, so a later replacement of PendingHeadModel.instance can
        // be detected once the upload returns.
        val pendingHeadModel = PendingHeadModel.instance

        return Single.fromCallable {
            try {

                //downsample the input image
                val fourToOneImage: Bitmap = downSampleBitmap(imageUri, imageSource)

                //detect the faces in the image
                val id = UUID.randomUUID().toString()
                val time = System.currentTimeMillis()
                HeadEvents.headCreationBackgroundProcessStart("face_detection", id, imageSource)
                val faces = AndroidFaceDetector.detect(fourToOneImage, 2, false).blockingGet()
                HeadEvents.headCreationBackgroundProcessSuccess(
                    "face_detection",
                    id,
                    (System.currentTimeMillis() - time).toString()
                )

                //crop the detected most prominent face
                val croppedFaceBitmap = FaceCropHelper.cropMostProminentFace(
                    fourToOneImage,
                    faces.first,
                    imageSource
                )

                //save the cropped face bitmap to internal storage
                val rawImagePath = saveBitmapToFile(croppedFaceBitmap)

                //call the head creation API
                val headResponse = apiCall(rawImagePath, imageSource)
                //check if pending model has been updated in between. If yes, then throw HeadExpired
                if (pendingHeadModel != PendingHeadModel.instance) {
                    // The raw file of the replaced request is deleted, and HeadExpiredException is
                    // thrown without storing an error on the model.
                    SaveUtils.delete(rawImagePath)
                    throw HeadExpiredException()
                }
                //process the head response
                val outputHeadResponse = processHeadResponse(rawImagePath, headResponse)
                // The result is attached to the captured model, and the database insert is awaited
                // before the Single emits.
                pendingHeadModel.headResponse = outputHeadResponse
                //insert the output in local database
                pendingHeadModel.insertInDatabaseIfPossible().blockingAwait()
                return@fromCallable outputHeadResponse
            } catch (e: Exception) {
                HeadCreationSDK.log("S2APIHelper", "Error in creating head", e)
                //set error in pending head model
                if (e !is HeadExpiredException) {
                    pendingHeadModel.error = e
                }
                throw e
            }
        }
    }

    /**
     * Builds one log line in which a null detail or body prints as empty; with both null and code
     * 500 it gives "errorDetail: , errorBody: , errorCode: 500".
     */
    private fun ANError.prettyPrint(): String {
        val builder = StringBuilder()
        builder.append("errorDetail: ")
            .append(if (errorDetail == null) "" else errorDetail)
            .append(", errorBody: ")
            .append(if (errorBody == null) "" else errorBody)
            .append(", errorCode: ")
            .append(errorCode)
        return builder.toString()
    }

}
