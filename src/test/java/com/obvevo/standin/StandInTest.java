package com.obvevo.standin;

import static org.junit.Assert.fail;

import android.util.Xml;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.request.XmlSaxParser;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.ParserUtil;
import com.obvevo.dev.bajao.model.Profile;
import com.obvevo.dev.bajao.model.ServerCodeDescriptionParser;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Util;
import com.obvevo.test.AppTest;
import com.android.volley.NetworkResponse;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.shadows.ShadowLooper;

/** Drives the app's own request code against the stand-in server and waits for the answers. */
abstract class StandInTest extends AppTest {

    private static final AtomicInteger USERS = new AtomicInteger();

    /** A new e-mail each call: the server keeps its accounts for the whole JVM. */
    static String newEmail(String name) {
        return name + USERS.incrementAndGet() + "x" + System.nanoTime() % 100000 + "@mail.example";
    }

    /** Runs the main looper until the listener or the error listener has filled the box. */
    @SuppressWarnings("unchecked")
    static <T> T await(AtomicReference<Object> box) {
        long deadline = System.currentTimeMillis() + 15000;
        while (box.get() == null) {
            ShadowLooper.idleMainLooper();
            if (System.currentTimeMillis() > deadline) {
                fail("no answer from the stand-in server");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (box.get() instanceof VolleyError) {
            throw new AssertionError("request failed", (VolleyError) box.get());
        }
        return (T) box.get();
    }

    /** The app's XmlSaxRequest with the parser the screen uses, through RequestManager's queue. */
    static <T> T xml(String url, XmlSaxParser<T> parser) {
        AtomicReference<Object> box = new AtomicReference<>();
        RequestManager.addToRequestQueue(new XmlSaxRequest<T>(url, parser, box::set, box::set));
        return await(box);
    }

    /** The app's StringRequest (GET or POST). */
    static String string(int method, String url) {
        AtomicReference<Object> box = new AtomicReference<>();
        RequestManager.addToRequestQueue(new StringRequest(method, url, box::set, box::set));
        return await(box);
    }

    /** The app's HttpTask ("POST" without a body, or "GET"), the way the screens run it. */
    static String httpTask(String method, String url) {
        AtomicReference<Object> box = new AtomicReference<>();
        new HttpTask().setHttpTaskListener(new HttpTaskListener() {
            @Override
            public void onComplete(NetworkResponse response) {
                box.set(new String(response.data));
            }

            @Override
            public void onError(VolleyError error) {
                box.set(error);
            }
        }).execute(method, url);
        return await(box);
    }

    /** An account answer (respmode=1) read by the screens' ServerCodeDescriptionParser. */
    static ServerCodeDescriptionParser code(String body) throws Exception {
        ServerCodeDescriptionParser parser = new ServerCodeDescriptionParser();
        Xml.parse(body, parser);
        return parser;
    }

    /** E-mail sign-up as SignUpFragment sends it. */
    static ServerCodeDescriptionParser signUp(String email, String first, String password) throws Exception {
        String url = "http://account.musicapp.example/myact/ActionListener?portalid=7&servicename=userregis&respmode=1&reqchannel=3&uregfrom=1&"
                + "email=" + email + "&fname=" + Util.encode(first) + "&lname=" + Util.encode("Tester") + "&sex=&dob=&country=&pwd="
                + Util.encode(password) + "&apikey=YOUR_API_KEY&registerVia=MusicApp-Android";
        return code(httpTask("POST", url));
    }

    /** Sign-in as SignInFragment sends it, read by ParserUtil.signIn. */
    static Profile signIn(String userID, String password) {
        String url = "http://account.portal.example/myact/ActionListener?portalid=2&servicename=login"
                + "&userid=" + android.net.Uri.encode(userID) + "&pwd=" + android.net.Uri.encode(password) + "&respmode=2&reqchannel=3";
        return ParserUtil.signIn(string(Request.Method.GET, url));
    }

    /** A signed-up user whose e-mail and name the app keeps, as after sign-in. */
    static String signedInUser(String first) throws Exception {
        String email = newEmail(first.toLowerCase());
        signUp(email, first, "pass123");
        Pref.set(PrefType.EMAIL, email);
        Pref.set(PrefType.FULL_NAME, first + " Tester");
        Pref.set(PrefType.SignInResult, true);
        return email;
    }
}
