/*
 * Exception subclass that only passes its message to Exception.
 */
package com.quadarix.bobblesdk.content_core.exceptions

class ContentNotSupportedException(msg: String) : Exception(msg)
