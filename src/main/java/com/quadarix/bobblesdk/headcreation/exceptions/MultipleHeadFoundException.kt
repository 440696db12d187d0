package com.quadarix.bobblesdk.headcreation.exceptions

class MultipleHeadFoundException : FaceException("More than one head found")
