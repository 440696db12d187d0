package com.lorlemex.keyboard.event;

/**
 * Posted on the app bus by SMSBroadcastReceiver when a login SMS carries a one-time code.
 * VerifyOTPActivity fills the code in and submits it.
 */
public class SMSReceivedEvent {
    private String otp;

    public String getOTP() {
        return otp;
    }

    public void setOTP(String otp) {
        this.otp = otp;
    }
}
