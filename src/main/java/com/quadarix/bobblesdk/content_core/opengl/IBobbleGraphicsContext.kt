package com.quadarix.bobblesdk.content_core.opengl

/** A graphics (GL) context of the native renderer; child contexts share the resources of their parent. */
interface IBobbleGraphicsContext
