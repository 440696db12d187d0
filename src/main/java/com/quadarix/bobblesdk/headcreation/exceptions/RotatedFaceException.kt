package com.quadarix.bobblesdk.headcreation.exceptions

class RotatedFaceException : FaceException("Rotated face detected")
