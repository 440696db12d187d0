package obmeren

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract
import calsaren.SuspendLazy
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.enums.AppType
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.domain.SmartSuggestionActions
import com.quadarix.smart_suggestions.user_preference.model.MediationAlgoSettings
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import suggestions.ContactSuggestionItem

@RunWith(RobolectricTestRunner::class)
class ContactSuggestionProviderTest {
    class Contacts : ContentProvider() {
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE phone (_id INTEGER, display_name TEXT, data1 TEXT, photo_uri TEXT, contact_id INTEGER)")
            listOf("Anna Bell", "Mary Ann", "Joann").forEachIndexed { i, name ->
                execSQL("INSERT INTO phone VALUES (?, ?, ?, NULL, ?)", arrayOf(i, name, "55$i", i + 10))
            }
        }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            db.query("phone", projection, selection, args, null, null, order)
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun typedWordMatchesContactsWhereALaterWordStartsWithIt() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        BobbleCoreSDK.applicationContext = app
        DirectAdsSDK.applicationContext = app
        DirectAdsSDK.moshi = BobbleCoreSDK.moshi
        DirectAdsSDK.adsAppInterface = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SmartSuggestionActions::class.java)) { _, _, _ -> null } as SmartSuggestionActions
        val config = SuggestionProvider.Config("com.host", "p", "en", 1000L, AppType.CONTACT, "contact", MediationAlgoSettings(), "id")
        val noDictionary = object : com.quadarix.smart_suggestions.domain.ContactSuggestionProvider {
            override suspend fun getSuggestionsForContactSearch(query: String) = emptyList<String>()
        }
        val provider = ContactSuggestionProvider(config, CoroutineScope(Dispatchers.Default), noDictionary, true, true)
        provider.getInitialData()

        val result = ArraySet<SmartSuggestionItem>()
        provider.getIntentData(5, SuggestionProvider.TypingStateInfo("ann", SuspendLazy { emptyMap() }, null, SmartSearchVariant.VERTICAL, null, emptyList(), emptyList()), result)

        assertEquals(listOf("Mary Ann"), result.map { (it as ContactSuggestionItem).contactData.name })
    }
}
