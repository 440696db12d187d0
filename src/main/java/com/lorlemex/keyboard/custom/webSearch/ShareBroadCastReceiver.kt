/*
 * Receives a broadcast whose data string is a URL, stores it as the share URL on the saved intent
 * data, and emits one of two bus events. It does nothing until the crash-reporter cooldown has
 * elapsed.
 */
package com.lorlemex.keyboard.custom.webSearch

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.util.CrashReporter

class ShareBroadCastReceiver:BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            val url:String? = intent?.dataString

            if (!CrashReporter.isActionCooldownElapsed()) {
                return
            }

            // A null intent data or a null general field both count as general here.
            if(IntentDataStorage.getIntentData()?.isGeneralField != false &&
                ChromeTab.packageName.equals(ChromeTabServiceProvider.getCurrentPackageName())){
               IntentDataStorage.getIntentData()?.shareUrl = url
               BobbleApp.getInstance().bus().emit("share_product_url")
           }else {
               IntentDataStorage.getIntentData()?.shareUrl = url
               BobbleApp.getInstance().bus().emit("openIntentChooser")

           }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }




}
