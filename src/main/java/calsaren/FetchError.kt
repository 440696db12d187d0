/*
 * Models fetch failures as a closed set of subclasses, each carrying a message string; every
 * subclass except CustomError defaults that message to a fixed key.
 */
package calsaren

/**
 * Being sealed, a when-expression over FetchError can list every subclass and needs no else
 * branch.
 */
sealed class FetchError(val message: String) {
  class CustomError(customException: String) : FetchError(customException)

  class HttpError(httpMessage: String = "http_exception") : FetchError(httpMessage)

  class IoError(ioMessage: String = "io_exception") : FetchError(ioMessage)

  class UnknownError(unknownMessage: String = "unknown_exception") : FetchError(unknownMessage)

  class CoroutineCancelledError(coroutineMessage: String = "coroutine_cancelled") :
    FetchError(coroutineMessage)

  class TimeoutError(timeoutMessage: String = "time_out_cancellation") :
    FetchError(timeoutMessage)
}
