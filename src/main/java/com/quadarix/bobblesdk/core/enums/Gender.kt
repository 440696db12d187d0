/*
 * Maps free-form gender strings onto three constants, each holding its lowercase value.
 */
package com.quadarix.bobblesdk.core.enums

enum class Gender(val value: String) {
    MALE("male"),
    FEMALE("female"),
    UNISEX("unisex");

    companion object {
        fun from(name: String): Gender {
            return when {
                // Matching ignores case, and "all" also counts as UNISEX. Any other name,
                // including an empty one, falls back to MALE.
                name.equals("unisex", true) || name.equals("all", true) -> UNISEX
                name.equals("female", true) -> FEMALE
                else -> MALE
            }
        }
    }
}
