/*
 * A FaceException with a fixed message, caught together with FaceNotFoundException.
 */
package com.zenrania.headcreation.exceptions

class MultipleHeadFoundException : FaceException("More than one head found")
