/*
 * A FaceException with a fixed message, so FaceException handlers catch it.
 */
package com.zenrania.headcreation.exceptions

class FaceNotFoundException : FaceException("Face not found")
