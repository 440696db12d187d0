/*
 * Persists head-creation settings in a private SharedPreferences file. Each setting is a property
 * whose getter reads with a default and whose setter writes through one shared editor and applies
 * at once. The file and editor are opened in the init block on first access to the object. Setting
 * the last selected head also notifies HeadCreationFlowCloseListener with the new id.
 */
package com.zenrania.headcreation.prefrences

import android.content.Context
import android.content.SharedPreferences

import com.zenrania.headcreation.listenable.HeadCreationFlowCloseListener
import com.zenrania.headcreation.sdk.HeadCreationSDK

object HeadCreationPrefs {

    /**
     * Opened once in init; every getter reads from it.
     */
    private lateinit var mSharedPreferences: SharedPreferences
    /**
     * A single editor is reused by every setter, and each write is applied immediately, so there
     * is no batching across properties.
     */
    private lateinit var mEditor: SharedPreferences.Editor

    var locale: String?
        get() = mSharedPreferences.getString(APP_LOCALE, null)
        set(value) = mEditor.putString(APP_LOCALE, value).apply()

    /**
     * JvmName keeps Java callers on getIsEnabled/setIsEnabled; when never set, the feature reads
     * as enabled.
     */
    @get:JvmName("getIsEnabled")
    @set:JvmName("setIsEnabled")
    var isEnabled: Boolean
        get() = mSharedPreferences.getBoolean(KILL_SWITCH, true)
        set(enable) = mEditor.putBoolean(KILL_SWITCH, enable).apply()

    @get:JvmName("getIsMascotHeadSeeded")
    @set:JvmName("setIsMascotHeadSeeded")
    var isMascotHeadSeeded: Boolean
        get() = mSharedPreferences.getBoolean(IS_MASCOT_HEAD_SEEDED, false)
        set(isSeeded) {
            mEditor.putBoolean(IS_MASCOT_HEAD_SEEDED, isSeeded).apply()
        }

    @get:JvmName("getIsAnyHeadCreated")
    @set:JvmName("setIsAnyHeadCreated")
    var isAnyHeadCreated: Boolean
        get() = mSharedPreferences.getBoolean(IS_ANY_HEAD_CREATED, false)
        set(isCreated) {
            mEditor.putBoolean(IS_ANY_HEAD_CREATED, isCreated).apply()
        }

    @JvmStatic
    var lastSelectedHead: String
        get() = mSharedPreferences.getString(LAST_SELECTED_HEAD, "-1")!!
        set(lastSelectedHeadId) {
            mEditor.putString(LAST_SELECTED_HEAD, lastSelectedHeadId).apply()
            // This is posted after apply, which updates the in-memory preferences right away, so a
            // listener reading lastSelectedHead already sees the new id.
            HeadCreationFlowCloseListener.post(lastSelectedHeadId)
        }

    @JvmStatic
    var genderOfLastHead: String
        get() = mSharedPreferences.getString(LAST_SELECTED_GENDER_HEAD, "male")!!
        set(gender) {
            mEditor.putString(LAST_SELECTED_GENDER_HEAD, gender).apply()
        }

    @JvmStatic
    var defaultHeadMaleHead: String
        get() = mSharedPreferences.getString(MALE_HEAD_DEFAULT_ID, "-1") ?: "-1"
        set(id) {
            mEditor.putString(MALE_HEAD_DEFAULT_ID, id).apply()
        }

    @JvmStatic
    var defaultHeadFemaleHead: String
        get() = mSharedPreferences.getString(FEMALE_HEAD_DEFAULT_ID, "-2") ?: "-2"
        set(id) {
            mEditor.putString(FEMALE_HEAD_DEFAULT_ID, id).apply()
        }

    @JvmStatic
    var loadingScreenTimeout: Long
        get() = mSharedPreferences.getLong(LOADING_SCREEN_TIMEOUT, 4000)
        set(value) {
            mEditor.putLong(LOADING_SCREEN_TIMEOUT, value).apply()
        }

    @JvmStatic
    fun apply() {
        mEditor.apply()
    }

    private const val PREF_NAME = "head_creation"
    private const val APP_LOCALE = "app_locale"
    private const val KILL_SWITCH = "kill_switch"
    private const val IS_ANY_HEAD_CREATED = "is_any_head_created"
    private const val IS_MASCOT_HEAD_SEEDED = "is_mascot_head_seeded"
    private const val LAST_SELECTED_HEAD = "last_selected_head"
    private const val LAST_SELECTED_GENDER_HEAD = "last_selected_gender_head"
    private const val LOADING_SCREEN_TIMEOUT = "loading_screen_timeout"
    private const val MALE_HEAD_DEFAULT_ID = "male_head_default"
    private const val FEMALE_HEAD_DEFAULT_ID = "female_head_default"

    /**
     * Runs on first use of the object, so HeadCreationSDK.applicationContext must be set before
     * any property here is read or written.
     */
    init {
        mSharedPreferences =
            HeadCreationSDK.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        mEditor = mSharedPreferences.edit()
    }
}
