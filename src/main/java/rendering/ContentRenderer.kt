/*
 * Wraps a ContentRenderingContext so that its start can run as an RxJava Completable, and forwards
 * disposal.
 */
package rendering

import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import kotlinx.coroutines.rx2.rxCompletable

class ContentRenderer(
    val renderingContext: ContentRenderingContext,
) {

    fun dispose() {
        renderingContext.dispose()
    }

    /**
     * rxCompletable is cold, so start() runs again on each subscription.
     */
    fun renderNow() = rxCompletable { renderingContext.start() }
}
