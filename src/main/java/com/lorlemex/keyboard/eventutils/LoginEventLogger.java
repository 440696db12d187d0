/*
 * Logs login and OTP screen events under the "acquisition" category. Each method except
 * logOtpVerification first sets sCurrentEvent to its event name and then sends it, so the field
 * holds the name of the latest such event. Login-screen events use the shared screen name, while
 * OTP events pass "otp" directly.
 */
package com.lorlemex.keyboard.eventutils;

import com.lorlemex.keyboard.singletons.BobbleEvent;

import java.util.Arrays;

import org.json.JSONObject;

public abstract class LoginEventLogger {

    /**
     * Written before each send except in logOtpVerification; within this class it is read only to
     * pass the name to the send it was set for.
     */
    private static String sCurrentEvent = "";
    private static String sEventCategory = "acquisition";
    private static String sScreenName = "login";

    public static void logLandedOnLogin(String source) {
        try {
            JSONObject mJsonObject = new JSONObject();
            String[] asdf = {"phone number","mi","facebook","google"};
            // The list of displayed sources is sent as one bracketed string produced by
            // Arrays.toString, not as a JSON array.
            mJsonObject.put("login_source_displayed", Arrays.toString(asdf));
            sCurrentEvent = "landed_on_login";
            BobbleEvent.getInstance().logEvent(sEventCategory, sCurrentEvent, source, sScreenName, 1, mJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logLoginAttempt(String source, String loginSource) {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("login_source", loginSource);
            // Both values are fixed, so every attempt reports a received token and code 200,
            // whatever the login result.
            mJsonObject.put("is_access_token_received", 1);
            mJsonObject.put("response_code", 200);

            sCurrentEvent = "login_attempt";
            BobbleEvent.getInstance().logEvent(sEventCategory, sCurrentEvent, source, sScreenName, 1, mJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logClickedNextOnLogin() {
        try {
            sCurrentEvent = "clicked_next_on_login";
            BobbleEvent.getInstance().logEvent(sEventCategory, sCurrentEvent, "", sScreenName, 1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEnteredPhoneNumber() {
        try {
            sCurrentEvent = "entered_phone_number";
            BobbleEvent.getInstance().logEvent(sEventCategory, sCurrentEvent, "", sScreenName, 1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logReceivedOtp() {
        sCurrentEvent = "received_otp";
        BobbleEvent.getInstance().logEvent(sEventCategory, sCurrentEvent, "", "otp", 1, "");
    }

    public static void logOtpVerification(boolean is_otp_correct, String responseCode) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("is_otp_correct", is_otp_correct ? 1 : 0);
            // The response code is forwarded as the caller's string, and the boolean flag becomes
            // 1 for true and 0 for false.
            mJsonObject.put("response_code", responseCode);
            BobbleEvent.getInstance().logEvent(sEventCategory, "otp_verification", "", "otp", 1, mJsonObject.toString());
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    public static void logClickedResendOtp() {
        sCurrentEvent = "clicked_resend_otp";
        BobbleEvent.getInstance().logEvent(sEventCategory, sCurrentEvent, "", "otp", 1, "");
    }

    public static void logClickedBackOnOtp() {
        sCurrentEvent = "clicked_back_on_otp";
        BobbleEvent.getInstance().logEvent(sEventCategory, sCurrentEvent, "", "otp", 1, "");
    }
}
