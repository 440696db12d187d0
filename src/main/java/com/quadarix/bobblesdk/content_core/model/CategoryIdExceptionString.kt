package com.quadarix.bobblesdk.content_core.model

class CategoryIdExceptionString : Exception("Only string category ids are supported")
