/*
 * Helpers for the carousel screens: counting heads, checking installed packages and permissions,
 * reading deeplink ids, and sending friend invites. The invite path starts in sendInvite, which
 * picks a WhatsApp package through findWhatsAppPackage and isPackageInstalled. It then hands off
 * to launchWhatsAppInvite, or to sendInviteSms when no package is found or the WhatsApp path
 * throws. Both invite paths log analytics in separate coroutines on the SDK application scope
 * before or alongside the user-facing action.
 */
package com.quadarix.bobblesdk.cre_banners.presentation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannersDeeplink
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.domain.entity.InviteFriendItem
import com.quadarix.bobblesdk.cre_banners.events.ContentBannerEvents
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withContext

internal object CarouselUtils {

    /**
     * List order sets which installed WhatsApp variant is picked when the current app is not one
     * of them.
     */
    private val whatsAppPackages = listOf(
        "com.whatsapp",
        "com.gbwhatsapp",
        "com.whatsapp.w4b",
        "com.fmwhatsapp",
        "com.yowhatsapp",
        "com.gbwhatsapp3",
    )

    /**
     * Counts only SELF and FNF heads. A missing module, a null manager or any failure gives 0.
     */
    suspend fun getHeadCount(): Int = try {
        val query = BobbleHeadManager.Config().withHeadCategories(
            HeadCategory.SELF,
            HeadCategory.FNF
        )
        BobbleCoreSDK.getModule(HeadModule::class.java)?.headManager?.getBobbleHeadsCount(query)
            ?.awaitFirst() ?: 0
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        0
    }

    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        val packageManager: PackageManager = context.packageManager
        var found = false
        try {
            packageName?.let {
                // getPackageInfo throws when the package is absent, so found only becomes true if
                // this call returns. A null name leaves it false.
                packageManager.getPackageInfo(it, PackageManager.GET_ACTIVITIES)
                found = true
            }
        } catch (e: Exception) {
            // not installed
        }
        return found
    }

    internal suspend fun findWhatsAppPackage(packageName: String?, context: Context): String? {
        // If the current app is itself a listed variant, it is returned without a lookup.
        // Otherwise the list is scanned on the IO dispatcher, because each check queries the
        // PackageManager. The result is null when none are installed.
        return whatsAppPackages.find { it == packageName } ?: withContext(Dispatchers.IO) {
            whatsAppPackages.find { isPackageInstalled(context, it) }
        }
    }

    internal fun getDeeplinkId(deeplink: BannersDeeplink?, isKeyboard: Boolean): String? {
        return kotlin.runCatching {
            // Returns from the function, so a null deeplink gives an empty string, while a parse
            // failure gives null.
            deeplink ?: return ""
            // The prefix gives Uri.parse a hierarchical string so the query can be read. For
            // example, an app value of "open?deeplinkId=42" yields "42", and a value with no
            // deeplinkId yields null.
            Uri.parse("www.carousel.example/${if (isKeyboard) deeplink.keyboard else deeplink.app}")
                .getQueryParameter("deeplinkId")
        }.getOrNull()

    }

    internal fun getDeeplinkIdFromUrl(deeplink: String): String? {
        return kotlin.runCatching {
            Uri.parse("www.carousel.example/$deeplink").getQueryParameter("deeplinkId")
        }.getOrNull()
    }

    internal fun checkPermission(context: Context, permission: String?): Boolean? {
        // Returns null for a null or empty name. Unknown names, and "notification" below API 33,
        // count as granted and return true.
        return permission?.takeIf { it.isNotEmpty() }?.let {
            val permissionCheck = when (it) {
                "location" -> Manifest.permission.ACCESS_FINE_LOCATION
                "contacts" -> Manifest.permission.READ_CONTACTS
                "notification" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.POST_NOTIFICATIONS
                } else {
                    ""
                }
                else -> ""
            }
            if (permissionCheck.isNotEmpty()) {
                val result = ContextCompat.checkSelfPermission(context, permissionCheck)
                result == PackageManager.PERMISSION_GRANTED
            } else true
        }
    }

    /**
     * A null number does nothing. Otherwise two analytics events are logged asynchronously while
     * the SMS composer opens at once.
     */
    fun sendInviteSms(number: String?, context: Context, isKeyboard: Boolean) {
        number?.let {
            BobbleCoreSDK.applicationScope.launch {
                BobbleCoreSDK.crossAppInterface.getAppInviteMessageAndLink().orEmpty()
                    .let {
                        ContentBannerEvents().logGenericContentShared(
                            it,
                            "other_messaging",
                            isKeyboard
                        )
                    }
            }
            BobbleCoreSDK.applicationScope.launch {
                BobbleCoreSDK.crossAppInterface.getAppInviteMessageAndLink().orEmpty()
                    .let {
                        ContentBannerEvents().logInviteFriends(
                            it,
                            "other_messaging",
                            isKeyboard
                        )
                    }
            }
            // An smsto: URI with ACTION_SENDTO opens an SMS app with the number filled in.
            val uri = Uri.parse(String.format("smsto:%s", it))
            val sendInviteIntent = Intent(Intent.ACTION_SENDTO, uri)
            sendInviteIntent.putExtra(
                "sms_body",
                BobbleCoreSDK.crossAppInterface.getAppInviteMessageAndLink()
            )
            // Needed because the context may not be an Activity, for example when called from the
            // keyboard.
            sendInviteIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(sendInviteIntent)
        }
    }

    /**
     * Despite its name, this only logs the two share events and passes the invite deeplink to
     * onSent with ctaType "invite". Any exception thrown while doing so falls back to an SMS
     * invite.
     */
    fun launchWhatsAppInvite(packageName: String, context: Context, number: String, isKeyboard: Boolean, inviteDeepLink: String, onSent: ((String, CarouselEvents) -> Unit)?) {
        try {
            BobbleCoreSDK.applicationScope.launch {
                BobbleCoreSDK.crossAppInterface.getAppInviteMessageAndLink().orEmpty()
                    .let {
                        ContentBannerEvents().logGenericContentShared(
                            it,
                            packageName,
                            isKeyboard
                        )
                    }
            }
            BobbleCoreSDK.applicationScope.launch {
                BobbleCoreSDK.crossAppInterface.getAppInviteMessageAndLink().orEmpty()
                    .let {
                        ContentBannerEvents().logInviteFriends(
                            it,
                            packageName,
                            isKeyboard
                        )
                    }
            }
            onSent?.invoke(inviteDeepLink, CarouselEvents(ctaType = "invite"))
        } catch (e: Exception) {
            e.printStackTrace()
            sendInviteSms(number, context, isKeyboard)
        }
    }

    /**
     * Tag differs only by whether the carousel runs in the keyboard or in the app.
     */
    fun getCarouselTag(isKeyboard: Boolean) = if (isKeyboard) "kb_sticker_carousel" else "app_sticker_carousel"

    fun sendInvite(
        scope: CoroutineScope?,
        inviteItem: InviteFriendItem,
        context: Context,
        onClick: ((String, CarouselEvents) -> Unit)?,
        fromKeyboard: Boolean
    ) {
        // Nothing happens when scope is null, and all work runs on the Default dispatcher.
        scope?.launch(Dispatchers.Default) {
            // Keeps only the part before "@", so "12345@x" becomes "12345". A null number ends the
            // launch with no invite.
            val number = inviteItem.number?.substringBefore("@") ?: return@launch
            val inviteMessage = BobbleCoreSDK.crossAppInterface.getAppInviteMessageAndLink().orEmpty()
            val inviteDeepLink = BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getBobbleDeepLinks()
                ?.getCreBannersInviteDeeplink(
                    number,
                    inviteMessage
                ).orEmpty()
            val packageName = BobbleCoreSDK.crossAppInterface.getCurrentPackageName(
                fromKeyboard
            )
            val whatsApp = CarouselUtils.findWhatsAppPackage(
                packageName,
                context
            )
            // The WhatsApp path is used when any listed variant is found; otherwise the invite
            // goes by SMS.
            whatsApp?.let {
                CarouselUtils.launchWhatsAppInvite(
                    it,
                    context,
                    number,
                    fromKeyboard,
                    inviteDeepLink,
                    onClick
                )
            } ?: sendInviteSms(number, context, fromKeyboard)
        }
    }
}
