package com.quadarix.bobblesdk.headcreation.exceptions

class NoInternetException : HeadCreationException("No internet connection")
