/*
 * Holds shared keys, values and codes for head creation: gender, relationship and age-range keys,
 * the two mascot ids, the database and sticker folder names, and head source codes -1, 0 and 1.
 */
package com.zenrania.headcreation.utils

object HeadConstants {

    const val ROOM_DATABASE_NAME = "CAMERA_DATABASE"
    const val HEAD_TYPE = "bobbleType"
    const val GENDER = "gender"
    const val GENDER_FEMALE = "female"
    const val GENDER_MALE = "male"
    const val GENDER_UNISEX = "unisex"
    const val RELATIONSHIP = "relationship"
    const val MIN_AGE = "minAge"
    const val MAX_AGE = "maxAge"
    const val MASCOT_MALE_ID = "-1"
    const val MASCOT_FEMALE_ID = "-2"
    const val OTF_STICKER_FOLDER = "otf"
    const val HEAD_ID = "headId"
    const val HEAD_SOURCE_UNKNOWN = -1
    const val HEAD_SOURCE_USER = 0
    const val HEAD_SOURCE_MASCOT = 1
}
