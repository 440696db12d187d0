/*
 * Lists the outcomes a kick can have: goal, no goal or not attempted.
 */
package com.lorlemex.keyboard.football.model

enum class KickType {
    GOAL, NOT_GOAL, NOT_ATTEMPTED
}
