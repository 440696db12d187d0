/*
 * Handles SMS Retriever broadcasts. On a success status it reads the message text and looks for a
 * number followed by "is your One-time Password", or failing that "is your verification code",
 * then posts the first such number as an SMSReceivedEvent on the app bus. Other actions, a missing
 * status, non-success codes, blank messages and messages with neither phrase produce no event.
 */
package com.lorlemex.keyboard.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.event.SMSReceivedEvent;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = null;
            if (extras != null) {
                // Status stays null when the extras are missing, and that returns early; so extras
                // are non-null in the success case.
                status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            }
            if (status == null) {
                return;
            }

            // Only SUCCESS is handled; any other status code falls through without an event.
            switch(status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    if (ValueUtils.isBlank(message))
                        return;

                    // The match is case-sensitive, and the digits must come right before the
                    // phrase, with optional whitespace; for "4821 is your One-time Password" group
                    // 1 is "4821".
                    Pattern pattern = Pattern.compile("(\\d+)\\s*is your One-time Password");
                    Matcher matcher = pattern.matcher(message);
                    // Extract the one-time code from the message and post it as an event
                    if (matcher.find()) {
                        sendOTPEvent(matcher.group(1));
                        return;
                    }
                    // Tried only when the first phrase is absent, using the same digit capture.
                    Pattern verificationCodePattern = Pattern.compile("(\\d+)\\s*is your verification code") ;
                    Matcher verificationCodeMatcher = verificationCodePattern.matcher(message);
                    // Extract the verification code from the message and post it as an event
                    if (verificationCodeMatcher.find()) {
                        sendOTPEvent(verificationCodeMatcher.group(1));
                        return;
                    }
                    break;
            }
        }
    }

    /**
     * Drops blank codes; otherwise it wraps the code in an event and posts it on the app bus.
     */
    private void sendOTPEvent(String otp) {
        if (ValueUtils.isBlank(otp))
            return;
        SMSReceivedEvent event = new SMSReceivedEvent();
        event.setOTP(otp);
        BobbleApp.getInstance().bus().post(event);
    }
}
