package com.obvevo.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obvevo.dev.bajao.model.Profile;
import com.obvevo.dev.bajao.model.ServerCodeDescriptionParser;

import org.junit.Test;

/** The account service (/myact/ActionListener): sign-up, OTP and sign-in as the screens send them. */
public class AccountServiceTest extends StandInTest {

    @Test
    public void signUpByEmailThenSignInAndAWrongPasswordIsRefused() throws Exception {
        String email = newEmail("ann");
        assertEquals("1", signUp(email, "Ann", "pass123").getCode());
        assertEquals("-1", signUp(email, "Ann", "pass123").getCode());

        Profile profile = signIn(email, "pass123");
        assertEquals("1", profile.getResultCode());
        assertEquals(email, profile.getEmail());

        Profile refused = signIn(email, "wrong99");
        assertEquals("0", refused.getResultCode());
        assertEquals("Invalid user id or password.", refused.getStatus());
    }

    @Test
    public void phoneSignUpWithTheIssuedOtp() throws Exception {
        String phone = String.valueOf(9000000000L + System.nanoTime() % 999999999L);
        ServerCodeDescriptionParser registered = code(httpTask("POST",
                "http://account.musicapp.example/myact/ActionListener?portalid=7&servicename=registration_mobile&respmode=1&reqchannel=3&uregfrom=4&"
                        + "email=" + phone + "@musicapp.example&fname=Bob&lname=Tester&msisdn=" + phone
                        + "&sex=&dob=&country=&pwd=pass123&apikey=YOUR_API_KEY&registerVia=MusicApp-Android"));
        assertEquals("1", registered.getCode());
        String otp = registered.getOTP_value();
        assertFalse(otp.isEmpty());
        assertEquals("0", signIn(phone + "@portal.example", "pass123").getResultCode());

        String otpAuth = "http://account.musicservice.example/myact/ActionListener?portalid=7&servicename=otpauth&userid=" + phone
                + "@musicservice.example&respmode=1&reqchannel=3&msisdn=" + phone + "&otp=";
        assertEquals("0", code(httpTask("POST", otpAuth + (otp.equals("0000") ? "1111" : "0000"))).getCode());
        assertEquals("1", code(httpTask("POST", otpAuth + otp)).getCode());
        assertEquals("1", signIn(phone + "@portal.example", "pass123").getResultCode());
    }
}
