/*
 * A plain Exception with a fixed message, so FaceException handlers do not catch it.
 */
package com.zenrania.headcreation.exceptions

class HeadExpiredException : Exception("Head expired")
