package com.quadarix.bobblesdk.content_core.model.expression

import com.quadarix.bobblesdk.content_core.model.commondata.JsonValueAdapter
import com.squareup.moshi.JsonClass

/** Expression data that only the native head processor reads, kept as the JSON value it came as. */
@JsonClass(generateAdapter = true, generator = "jsonvalue")
class BaseScale(val json: Any?)

@JsonClass(generateAdapter = true, generator = "jsonvalue")
class DeformableFeaturePoints(val json: Any?)

@JsonClass(generateAdapter = true, generator = "jsonvalue")
class DeviationData(val json: Any?)

class BaseScaleJsonAdapter : JsonValueAdapter<BaseScale>(::BaseScale, BaseScale::json)

class DeformableFeaturePointsJsonAdapter : JsonValueAdapter<DeformableFeaturePoints>(::DeformableFeaturePoints, DeformableFeaturePoints::json)

class DeviationDataJsonAdapter : JsonValueAdapter<DeviationData>(::DeviationData, DeviationData::json)
