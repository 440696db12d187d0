package com.quadarix.bobblesdk.moviegif.domain.service

/** The movie GIF Retrofit service; MovieGifApiClient creates it and no endpoint of it is called. */
interface MovieGifService
