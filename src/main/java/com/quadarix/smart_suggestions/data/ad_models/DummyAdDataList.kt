package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

/** Dummy ads as stored by DummyAdStore. */
@JsonClass(generateAdapter = true)
data class DummyAdDataList(val dataList: List<DummyAdData>)
