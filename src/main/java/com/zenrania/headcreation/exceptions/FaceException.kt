/*
 * Abstract base that lets callers catch the two face-related errors below with one handler.
 */
package com.zenrania.headcreation.exceptions

abstract class FaceException(msg: String) : Exception(msg)
