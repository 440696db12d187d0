/*
 * Turns exceptions thrown while fetching ads into AdsError values that carry a FetchError
 * category, and reports those failures. mapToAdsFailure does the classification, and logAdsFailure
 * then reports the resulting AdsError through the event logger.
 */
package calsaren

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionEventLogger
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionException
import kotlinx.coroutines.TimeoutCancellationException
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Every failure is logged as an internal ads-received event with null ad fields and the error
 * message. Only unknown and IO errors are also sent to the cross-app exception log, wrapped with
 * the original throwable.
 */
fun AdsError.logAdsFailure(eventLogger: SmartSuggestionEventLogger, placementId: String, adsRequestIdentifier: String){
    if(error is FetchError.UnknownError || error is FetchError.IoError)
        BobbleCoreSDK.crossAppInterface.logException("ADS_EXCEPTION", SmartSuggestionException(error, this.throwable))
    eventLogger.logInternalAdsReceived(placementId, null, null, null, null, error.message, adsRequestIdentifier)
}

fun Throwable.mapToAdsFailure(): AdsError {
    // Order matters: TimeoutCancellationException is a CancellationException, so it must be tested
    // before the general cancellation branch or timeouts would be reported as coroutine
    // cancellations.
    return when(this){
        is TimeoutCancellationException -> AdsError(this, FetchError.TimeoutError())
        is IOException -> AdsError(this, FetchError.IoError())
        is HttpException -> {
            // A non-null HTTP message is snake-cased into a CustomError. A null message falls
            // through to the generic HttpError.
            this.message?.toSnakeCase()?.let {
                AdsError(this, FetchError.CustomError(it))
            } ?: AdsError(this, FetchError.HttpError())
        }
        is SmartSuggestionException -> AdsError(this, FetchError.CustomError(this.message ?: "custom_error"))
        is CancellationException -> AdsError(this, FetchError.CoroutineCancelledError())
        else -> AdsError(this, FetchError.UnknownError())
    }
}
