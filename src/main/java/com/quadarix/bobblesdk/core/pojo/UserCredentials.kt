/*
 * Immutable pair of an access token and a user id, compared by value.
 */
package com.quadarix.bobblesdk.core.pojo

data class UserCredentials(val accessToken: String, val userId: String)
