package com.quadarix.bobblesdk.cre_ui.presentation.model

import com.quadarix.bobblesdk.core.enums.Gender

/** Rebinds the content items for a new content metadata. */
object MetadataUpdatePayload

/** Rebinds the head contents of gender after its head changed. */
class GenderUpdatePayload(val gender: Gender)
