package com.quadarix.bobblesdk.content_core.interfaces.movie_gif

interface MovieGifModule {
    fun getMovieGifCompatibilityManager(): MovieGifCompatibilityManager
}
