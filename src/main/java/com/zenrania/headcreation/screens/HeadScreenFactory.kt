/*
 * Hands out step screens by integer type, creating each on first request and caching it for the
 * rest of this factory's life. Every screen gets the same activity, HeadCreationView, listener and
 * theme flag given here. Because instances are reused, state a screen keeps, such as its lazily
 * built view or the last gender it saw, carries over when the flow returns to that step.
 */
package com.zenrania.headcreation.screens

import androidx.appcompat.app.AppCompatActivity

import com.zenrania.headcreation.custom.HeadCreationView

class HeadScreenFactory(
    private val context: AppCompatActivity,
    private val headCreationView: HeadCreationView,
    private val listener: ActionListener,
    private val isDarkTheme: Boolean
) {

    private var cameraScreen: CameraScreen? = null
    private var ageScreen: AgeScreen? = null
    private var errorScreen: ErrorScreen? = null
    private var genderScreen: GenderScreen? = null
    private var processingScreen: ProcessingScreen? = null
    private var relationshipScreen: RelationshipScreen? = null
    private var finalScreen: FinalScreen? = null

    /**
     * Each branch checks its own field, builds the screen if it is still null and returns the
     * field. For example, get(SCREEN_GENDER) with type 3 creates a GenderScreen on the first call
     * and returns that same instance on every later call. Any type outside 0 to 6 throws an
     * Exception.
     */
    fun get(type: Int): HeadCreationScreen {
        return when(type) {

            SCREEN_CAMERA -> {
                if (cameraScreen == null) {
                    cameraScreen = CameraScreen(context, headCreationView, listener, isDarkTheme)
                }
                // The non-null assertion holds because the field was assigned just above whenever
                // it was null.
                cameraScreen!!
            }

            SCREEN_AGE -> {
                if (ageScreen == null) {
                    ageScreen = AgeScreen(context, headCreationView, listener, isDarkTheme)
                }
                ageScreen!!
            }

            SCREEN_ERROR -> {
                if (errorScreen == null) {
                    errorScreen = ErrorScreen(context, headCreationView, listener, isDarkTheme)
                }
                errorScreen!!
            }

            SCREEN_GENDER -> {
                if (genderScreen == null) {
                    genderScreen = GenderScreen(context, headCreationView, listener, isDarkTheme)
                }
                genderScreen!!
            }

            SCREEN_PROCESSING -> {
                if (processingScreen == null) {
                    processingScreen =
                        ProcessingScreen(context, headCreationView, listener, isDarkTheme)
                }
                processingScreen!!
            }

            SCREEN_RELATIONSHIP -> {
                if (relationshipScreen == null) {
                    relationshipScreen =
                        RelationshipScreen(context, headCreationView, listener, isDarkTheme)
                }
                relationshipScreen!!
            }

            SCREEN_FINAL -> {
                if (finalScreen == null) {
                    finalScreen =
                        FinalScreen(context, headCreationView, listener, isDarkTheme)
                }
                finalScreen!!
            }

            else -> throw Exception("Unknown Screen type")
        }
    }

    /**
     * Type codes accepted by get, each tied to one cached field; callers must use these values
     * rather than other integers.
     */
    companion object {
        const val SCREEN_CAMERA = 0
        const val SCREEN_AGE = 1
        const val SCREEN_ERROR = 2
        const val SCREEN_GENDER = 3
        const val SCREEN_PROCESSING = 4
        const val SCREEN_RELATIONSHIP = 5
        const val SCREEN_FINAL = 6
    }
}
