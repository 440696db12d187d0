package com.quadarix.smart_suggestions.data.enums

/** Where a contact suggestion opens: WhatsApp or the phone's contact app. */
enum class ContactType { WHATSAPP, PHONE }
