/*
 * Checks Util's static helpers against a Robolectric application context. The areas covered are
 * query-string suffixes built from stored preferences, thumbnail URL rewriting, password rules,
 * SAX parsing into the app's handlers, connectivity checks driven through the shadow
 * ConnectivityManager, and a download served by a local HTTP server. Preferences are written
 * through Pref before the calls that read them, so later assertions in a method depend on values
 * set earlier in that same method. The network test builds its own states through shadows, and the
 * download test builds its own server.
 */
package com.obvevo.dev.bajao.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.ArtistParser;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ResultHTTPPostResponceParser;
import com.obvevo.test.AppTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@Config(application = Application.class)
public class UtilTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void querySuffixesCarryDeviceCountryLanguageAndKey() {
        // The country is set before the first call so the suffix can be checked for &CCode=PK; no
        // language preference exists yet at this point.
        Pref.setString(context, PrefType.PREF_COUNTRY_CODE, "PK");
        String phoneData = Util.getPhoneData(context);
        assertTrue(phoneData, phoneData.startsWith("&DeviceId="));
        assertTrue(phoneData, phoneData.contains("&CCode=PK") && phoneData.contains("&apikey="));
        // The base suffix has no language; the variants below append one, and the equality checks
        // after setting a language prove the exact tail.
        assertFalse(phoneData, phoneData.contains("Lang="));
        // no language chosen yet: every language for music, English for ShowTym
        assertTrue(Util.getPhoneDataWithLanguageAll(context).endsWith("&Lang=all"));
        assertTrue(Util.getShowTymPhoneData(context).endsWith("&Lang=EN"));

        Pref.setString(context, PrefType.TYPE_LANGUAGE, "hindi");
        // Once TYPE_LANGUAGE is set, the music suffix becomes the base suffix plus &Lang=hindi in
        // place of the all default, and the ShowTym suffix is its language-free form plus the same
        // tail.
        assertEquals(phoneData + "&Lang=hindi", Util.getPhoneDataWithLanguageAll(context));
        assertEquals(Util.getShowTymPhoneDataWithoutLanguage(context) + "&Lang=hindi", Util.getShowTymPhoneData(context));
        assertFalse(Util.getShowTymPhoneDataWithoutLanguage(context).contains("Lang="));
        String retailer = Util.getPhoneDataForRetailer(context);
        // The retailer form uses a lower-case deviceid key and must leave out msisdn.
        assertTrue(retailer, retailer.startsWith("&deviceid=") && !retailer.contains("msisdn"));
    }

    @Test
    public void thumbnailSizeGoesBeforeTheExtension() {
        // The size goes before the last dot and is upper-cased, so 501.jpg with 100x100 gives
        // 501_100X100.jpg; the dot in the c.d directory is left alone.
        assertEquals("http://img.example/c.d/501_100X100.jpg", Util.getThumbnailUrl("http://img.example/c.d/501.jpg", "100x100"));
        // A null size returns the URL unchanged.
        assertEquals("http://img.example/c/501.jpg", Util.getThumbnailUrl("http://img.example/c/501.jpg", null));
        // A last segment with no extension also comes back unchanged, even when a size is given.
        assertEquals("http://img.example/avatar/ab12", Util.getThumbnailUrl("http://img.example/avatar/ab12", "100x100"));
    }

    @Test
    public void passwordNeedsLengthLetterAndDigit() {
        // music42 has seven characters with letters and a digit, so it passes and yields no
        // message.
        assertTrue(Util.isValidPassword("music42"));
        assertNull(Util.getPasswordValidationMessage("music42"));
        // Each case breaks one rule: ab1 is too short, musicians has no digit, 12345678 has no
        // letter, music 42 has a space, and the last is 21 characters long; every rejection must
        // also give a non-null message.
        for (String bad : new String[]{"ab1", "musicians", "12345678", "music 42", "a1234567890123456789x"}) {
            assertFalse(bad, Util.isValidPassword(bad));
            assertNotNull(bad, Util.getPasswordValidationMessage(bad));
        }
    }

    @Test
    public void parseFeedsTheHandlerFromTextAndBytes() {
        String xml = "<Response><Result>Playlist created</Result></Response>";
        ResultHTTPPostResponceParser fromText = new ResultHTTPPostResponceParser();
        // The string overload feeds the handler, which keeps the Result element's text for
        // getResult.
        Util.parse(xml, fromText);
        assertEquals("Playlist created", fromText.getResult());

        // the byte form, into a handler that matches on localName
        ArtistParser fromBytes = new ArtistParser();
        // This is the byte-array overload; the handler matches on localName, which a
        // namespace-aware parser fills in, while a non-aware one may leave it empty.
        Util.parse("<Artists><ArtistInfo><ArtistId>7</ArtistId><Name>Asha</Name></ArtistInfo></Artists>"
                .getBytes(StandardCharsets.UTF_8), fromBytes);
        assertEquals("Asha", fromBytes.getParseObject().get(0).getName());
    }

    @Test
    public void networkChecksFollowTheConnectedNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobileOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        // Each type gets its own NetworkInfo, so the Wi-Fi and mobile checks see opposite states
        // in each half of the test.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileOff);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        // PREF_NETWORK "1" (Wi-Fi only) passes, "2" (mobile data only) does not
        assertTrue(Util.isNetworkAvailable(context));
        assertTrue(Util.isWifiAvailable(context));
        assertFalse(Util.isMobileDataAvailable(context));

        NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // The states swap: mobile is connected and active and Wi-Fi is disconnected, which flips
        // both per-type answers.
        shadowOf(manager).setActiveNetworkInfo(mobile);
        assertFalse(Util.isWifiAvailable(context));
        assertTrue(Util.isMobileDataAvailable(context));

        // With no active network, both the general check and CheckInternet report offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(Util.isNetworkAvailable(context));
        assertFalse(Util.CheckInternet(context));
    }

    @Test
    public void downloadWritesTheSongAndReportsItsPath() throws Exception {
        // 200,000 bytes hold the low eight bits of each index, so any byte out of place fails the
        // array comparison at the end.
        byte[] song = new byte[200_000];
        for (int i = 0; i < song.length; i++)
            song[i] = (byte) i;
        // Port 0 lets the system choose a free port, which is read back below to build the content
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a/501.mp3", exchange -> {
            // Sending the exact length gives the response a Content-Length, so the client knows
            // the total size.
            exchange.sendResponseHeaders(200, song.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(song);
            }
        });
        server.start();
        try {
            Content content = new Content();
            content.setContentId("501");
            content.setHttpUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/a/501.mp3");
            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<String> path = new AtomicReference<>();
            AtomicLong progress = new AtomicLong();
            // The listener is called off the test thread, so results cross over through the
            // atomics and the latch. An error also releases the latch, and its null path then
            // fails the next check.
            Util.download(context, content, new Response.DownloadListener<Content>() {
                @Override
                public void onProgress(Content item, String url, long transferredBytes, long totalSize) {
                    progress.set(transferredBytes);
                }

                @Override
                public void onDownloadComplete(Content item, String url, String localPath) {
                    path.set(localPath);
                    done.countDown();
                }

                @Override
                public void onDownloadError(Content item, String url, VolleyError error) {
                    done.countDown();
                }
            });
            // A false result here means neither completion nor error arrived within ten seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertNotNull("completed", path.get());
            // The saved file must not carry an image extension.
            assertFalse(path.get().endsWith(".jpg"));
            assertArrayEquals(song, Files.readAllBytes(new File(path.get()).toPath()));
            // The last progress report must equal the full 200,000 bytes.
            assertEquals(song.length, progress.get());
            assertTrue(Util.isExist(path.get()));
        } finally {
            server.stop(0);
        }
    }
}
