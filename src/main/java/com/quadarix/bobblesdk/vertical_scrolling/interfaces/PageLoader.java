package com.quadarix.bobblesdk.vertical_scrolling.interfaces;

import kotlin.coroutines.Continuation;

public interface PageLoader {
   /**
    * Kotlin suspend function seen from Java: the result is either the loaded page or the coroutine
    * suspension marker.
    */
   Object loadPage(Object request, String categoryId, int page, Continuation continuation);
}
