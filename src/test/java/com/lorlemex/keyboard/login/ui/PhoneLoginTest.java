package com.lorlemex.keyboard.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.mint.keyboard.R;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.UserPrefs;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Phone login as the user goes through it: the number typed, the code asked for, the code typed. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
        System.clearProperty("mint.api.baseUrl");
    }

    /** Taps within the app's 1.2 s tap cooldown (kept across screens) are dropped: tap again later until the request goes. */
    private RecordedRequest tapUntilSent(View button) throws InterruptedException {
        RecordedRequest sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
            button.performClick();
            sent = server.takeRequest(1, TimeUnit.SECONDS);
        }
        return sent;
    }

    /** On the code screen, a new code is asked for and no answer comes (the app's bus carries that outcome): the user is told so. */
    @Test
    public void aCodeRequestLeftWithoutAnAnswerIsToldOnTheCodeScreen() {
        VerifyOTPActivity verify = Robolectric.buildActivity(VerifyOTPActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // past the app's 2 s gap between messages
        BobbleApp.getInstance().bus().emit("errorFromGenerateVerification:unknownError:0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(verify.getString(R.string.zero_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTypedNumberGoesWithTheCodeRequestAndTheLogin() throws Exception {
        System.setProperty("mint.api.baseUrl", server.url("/").toString());
        UserPrefs.getInstance().setRegistered(true);
        UserPrefs.getInstance().applyChanges();
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{\"accessToken\":\"token-1\"}"));

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneNumberInput)).setText("98765 43210");
        RecordedRequest codeRequest = tapUntilSent(login.findViewById(R.id.buttonVerifyPhoneNumber));
        assertEquals("POST /v4/users/generateVerificationCode", codeRequest.getMethod() + " " + codeRequest.getRequestUrl().encodedPath());
        String body = codeRequest.getBody().readUtf8();
        assertTrue(body, body.contains("phoneNumber=9876543210"));

        Intent otpScreen = null;
        for (int i = 0; i < 200 && otpScreen == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            otpScreen = shadowOf(login).getNextStartedActivity();
            if (otpScreen == null) Thread.sleep(50);
        }
        assertNotNull(otpScreen);
        assertEquals(VerifyOTPActivity.class.getName(), otpScreen.getComponent().getClassName());
        VerifyOTPActivity verify = Robolectric.buildActivity(VerifyOTPActivity.class, otpScreen).setup().get();
        ((EditText) verify.findViewById(R.id.otpInput)).setText("1234");
        RecordedRequest loginRequest = tapUntilSent(verify.findViewById(R.id.buttonVerifyOTP));
        assertEquals("POST /v4/users/login", loginRequest.getMethod() + " " + loginRequest.getRequestUrl().encodedPath());
        body = loginRequest.getBody().readUtf8();
        assertTrue(body, body.contains("phoneNumber=9876543210") && body.contains("verificationCode=1234") && body.contains("loginType=phone"));
    }
}
