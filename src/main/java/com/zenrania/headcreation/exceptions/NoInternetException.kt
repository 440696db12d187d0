/*
 * A plain Exception with a fixed message, outside the FaceException hierarchy.
 */
package com.zenrania.headcreation.exceptions

class NoInternetException : Exception("No internet")
