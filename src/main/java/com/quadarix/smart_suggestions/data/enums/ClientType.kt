package com.quadarix.smart_suggestions.data.enums

/** The app the strip runs in; it picks the event logger. */
enum class ClientType { BHARAT, BOBBLE, MINT }
