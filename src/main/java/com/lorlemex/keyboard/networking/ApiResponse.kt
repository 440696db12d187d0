/*
 * Wraps the outcome of a network call as a status, a payload, an error payload and a message. The
 * Factory builds ERROR and SUCCESS responses and sets no setCookie, which only the constructor can
 * fill. equals, hashCode and toString cover all five fields, including the private ones, so two
 * responses are equal only when every field matches.
 */
package com.lorlemex.keyboard.networking

class ApiResponse(
    val status: Status, val data: Any?,
    val errorData: Any?,
    private val message: String?,
    private val setCookie: String? = null
) {
    enum class Status {
        SUCCESS, ERROR, LOADING
    }

    companion object Factory {

        fun error(message: String, data: Any?, errorData: Any?): ApiResponse {
            return ApiResponse(Status.ERROR, data, errorData, message)
        }

        fun success(data: Any?): ApiResponse {
            return ApiResponse(Status.SUCCESS, data, null, null)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiResponse) return false

        if (status != other.status) return false
        if (data != other.data) return false
        if (errorData != other.errorData) return false
        if (message != other.message) return false
        if (setCookie != other.setCookie) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in as 31 * result plus its hash, with 0 for null, over the same
        // fields that equals compares.
        var result = status.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (errorData?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (setCookie?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ApiResponse(status=$status, data=$data, errorData=$errorData, message=$message, setCookie=$setCookie)"
    }

}
