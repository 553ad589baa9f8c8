/*
 * Static helpers used across the app: connectivity checks, the query strings appended to service
 * URLs, text and date formatting, password rules, URL building, model conversions, SAX parsing,
 * keyboard and list layout helpers, and background file downloads. The query strings are assembled
 * from small private builders. getDeviceData supplies the device id, number, make, model and
 * signal, and the public variants add the country, api key or language. The downloads share one
 * private fetch, which streams a URL to a file on a background executor and reports progress,
 * completion or error to a listener.
 */
package com.obvevo.dev.bajao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.error.MailformUrlError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.VolleyError;
import com.android.volley.misc.AsyncTask;
import com.obvevo.android.player.NetworkUtil;
import com.obvevo.android.player.util.ThumbUtil;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.Dedication;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

/**
 * The app's static helpers. The UI helpers it shares with the rest of the app (encode,
 * displayMessage(Context, ..), showCrouton, setSubtitle, redirectOffline) are inherited from
 * UiUtil.
 */
public abstract class Util extends UiUtil {

    private static final String API_KEY = "YOUR_API_KEY";

    /**
     * This build is the regular (online) app; the retailer build sets OFFLINE_BUILD instead.
     */
    private static final boolean OFFLINE_APP = false;

    private static final String SERVER_DATE = "MM/dd/yyyy";

    private static final String DISPLAY_DATE = "dd-MM-yyyy";

    /**
     * The bounds are inclusive: passwords of exactly 6 and exactly 20 characters pass the length
     * checks.
     */
    private static final int MIN_PASSWORD = 6;

    private static final int MAX_PASSWORD = 20;

    public static boolean isNetworkAvailable(Context context) {
        // Any network counts here, as NetworkUtil decides; the Wi-Fi and mobile checks below each
        // look at one type only.
        return NetworkUtil.isNetworkAvailable(context);
    }

    /**
     * True when the Wi-Fi network is connected (PREF_NETWORK "1" needs it).
     */
    public static boolean isWifiAvailable(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * True when the mobile data network is connected (PREF_NETWORK "2" needs it).
     */
    public static boolean isMobileDataAvailable(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo gives null on a device without this network type, and that counts as not
        // connected.
        NetworkInfo info = manager.getNetworkInfo(type);
        return info != null && info.isConnected();
    }

    /**
     * Another name for isNetworkAvailable, with the same result.
     */
    public static boolean CheckInternet(Context context) {
        return isNetworkAvailable(context);
    }

    public static void showMsgBoxOffline(Context context) {
        // The dialog has only an OK button, which just closes it.
        new AlertDialog.Builder(context).setMessage(R.string.no_internet)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void registerNetworkReciever(Context context, BroadcastReceiver receiver) {
        // The receiver fires on each connectivity change until unRegisterReciever is called with
        // the same context and receiver.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unRegisterReciever(Context context, BroadcastReceiver receiver) {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so each call must pair with an earlier registerNetworkReciever.
        context.unregisterReceiver(receiver);
    }

    /**
     * Device, country and api-key parameters that the music service URLs end with.
     */
    public static String getPhoneData(Context context) {
        // The result starts with "&", so it is appended to a URL that already has a query:
        // &DeviceId=..&Msisdn=..&Make=..&Model=..&signal=..&CCode=..&apikey=...
        return getDeviceData(context) + "&CCode=" + Pref.getCountryCode(context) + "&apikey=" + API_KEY;
    }

    /**
     * getPhoneData with the language the user chose in Languages ("all" until one is chosen).
     */
    public static String getPhoneDataWithLanguageAll(Context context) {
        // The language is encoded because it goes into the query string.
        return getPhoneData(context) + "&Lang=" + encode(Pref.getString(context, PrefType.TYPE_LANGUAGE, "all"));
    }

    /**
     * Device parameters for the wallet URLs, in the wallet's own names (as activation.Util sends
     * them). The callers add the user and msisdn themselves.
     */
    public static String getPhoneDataForRetailer(Context context) {
        // Stays "NA" when the package lookup fails; that failure is not reported.
        String version = "NA";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return "&deviceid=" + encode(getDeviceId(context))
                + "&make=" + encode(Build.MANUFACTURER + ":" + Build.MODEL)
                + "&model=" + encode("Android:" + Build.VERSION.RELEASE)
                + "&operatorsignal=" + getSignal(context)
                + "&version=" + encode(version);
    }

    public static String getShowTymPhoneData(Context context) {
        // The language goes last, after the api key: ...&signal=WIFI&apikey=...&Lang=EN.
        return getShowTymPhoneDataWithoutLanguage(context) + "&Lang=" + getShowTymLangugage(context);
    }

    public static String getShowTymPhoneDataWithoutLanguage(Context context) {
        return getDeviceData(context) + "&apikey=" + API_KEY;
    }

    /**
     * The user's language for ShowTym videos; EN when none (or "all") is chosen.
     */
    public static String getShowTymLangugage(Context context) {
        String language = Pref.getString(context, PrefType.TYPE_LANGUAGE, "all");
        // An empty or "ALL" preference gives EN; any other value, such as "hindi", is returned
        // URL-encoded.
        return TextUtils.isEmpty(language) || "all".equalsIgnoreCase(language) ? "EN" : encode(language);
    }

    private static String getDeviceData(Context context) {
        // The number comes from preferences. A missing or empty one becomes the literal NA, so the
        // parameter is never blank.
        String msisdn = Pref.getString(context, PrefType.PHONE_NUMBER);
        return "&DeviceId=" + encode(getDeviceId(context))
                + "&Msisdn=" + (TextUtils.isEmpty(msisdn) ? "NA" : encode(msisdn))
                + "&Make=" + encode(Build.MANUFACTURER)
                + "&Model=" + encode(Build.MODEL)
                + "&signal=" + getSignal(context);
    }

    private static String getDeviceId(Context context) {
        // A null or empty id becomes NA, so the DeviceId parameter always has a value.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "NA" : id;
    }

    private static String getSignal(Context context) {
        // Anything other than a connected Wi-Fi, even no network at all, is reported as MOBILE.
        return isWifiAvailable(context) ? "WIFI" : "MOBILE";
    }

    public static String getRatingUrl(Context context, String contentId, String rate, String email) {
        // The ShowTym parameters, language included, are appended after the content id, rating and
        // e-mail.
        return "http://api.media-service.example/mobsvc/MobSF.svc/xmlservice/RateContent?PId=3&CId=" + encode(contentId)
                + "&Rating=" + rate + "&EmailId=" + encode(email) + getShowTymPhoneData(context);
    }

    /** A value for an XML element sent in a URL: markup escaped, then URL-encoded; null gives "". */
    public static String encodeXmlValue(String value) {
        // Markup is escaped first so the value stays well-formed XML once the server decodes the
        // URL: "a<b" turns into "a&lt;b" before the URL encoding.
        return encode(TextUtils.htmlEncode(value == null ? "" : value));
    }

    public static String decode(String text) {
        try {
            // Turns "+" into a space and %XX sequences into characters. A malformed escape such as
            // a lone "%" throws, and the text is then returned undecoded.
            text = URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Splits on the separator taken literally, keeping empty fields ("a$$b" gives a, "", b).
     */
    public static String[] split(String text, String separator) {
        // Without quoting, "$" or "|" would act as regex symbols. The limit -1 also keeps trailing
        // empties, so "a$" gives a and "".
        return text.split(Pattern.quote(separator), -1);
    }

    /**
     * "NEW RELEASES" gives "New Releases".
     */
    public static String toCamelCase(String text) {
        if (TextUtils.isEmpty(text))
            return text;
        StringBuilder builder = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            builder.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // Only whitespace starts a new word, so "rock-POP hits" gives "Rock-pop Hits".
            start = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * Drops the bracketed additions of a song title, "Tum Hi Ho (From \"Aashiqui 2\")" gives
     * "Tum Hi Ho".
     */
    public static String trimSongTitle(String title) {
        if (title == null)
            return null;
        // Removes each round or square bracket group together with the spaces before it.
        String trimmed = title.replaceAll("\\s*[(\\[][^)\\]]*[)\\]]", "").trim();
        // A title that is all brackets, like "(Intro)", would come out empty, so the original
        // trimmed title is returned instead.
        return trimmed.isEmpty() ? title.trim() : trimmed;
    }

    public static String replaceBrTag(String text) {
        // Matches <br>, <br/> and <BR /> regardless of case.
        return text == null ? null : text.replaceAll("(?i)<br\\s*/?>", "\n");
    }

    /**
     * The server's date of birth (MM/dd/yyyy, maybe with a time) as shown, dd-MM-yyyy.
     */
    public static String formatDate(String date) {
        return convertDate(date, SERVER_DATE, DISPLAY_DATE);
    }

    /**
     * The shown dd-MM-yyyy date back into the server's MM/dd/yyyy.
     */
    public static String reverseFormatDate(String date) {
        return convertDate(date, DISPLAY_DATE, SERVER_DATE);
    }

    private static String convertDate(String date, String from, String to) {
        if (TextUtils.isEmpty(date))
            return date;
        try {
            // parse reads from the start and ignores trailing text, so "03/15/1990 12:00:00 AM"
            // gives "15-03-1990". The formats are lenient by default, so "13/01/1990" rolls over
            // to 01-01-1991 rather than failing.
            Date parsed = new SimpleDateFormat(from, Locale.US).parse(date);
            return new SimpleDateFormat(to, Locale.US).format(parsed);
        } catch (Exception e) {
            // Unparseable input comes back unchanged, so callers always get something to show.
            return date;
        }
    }

    /**
     * The avatar of a user on the account server: the image that the hash of the lowercased id names.
     */
    public static String getMD5FromString(String text) {
        if (text == null)
            return null;
        try {
            // The id is trimmed and lowercased first, so " Ab " and "ab" lead to the same image.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.trim().toLowerCase(Locale.US).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder("http://account.example/avatar/");
            for (byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // A missing digest algorithm or charset gives null, just as a null input does.
            return null;
        }
    }

    public static boolean isValidPassword(String password) {
        return getPasswordValidationMessage(password) == null;
    }

    /**
     * What the password breaks, or null when it keeps every rule.
     */
    public static String getPasswordValidationMessage(String password) {
        // The checks run in order and only the first broken rule is reported. "abc 12" passes the
        // length check but fails on the space; "abcdef" fails on the missing digit.
        if (password == null || password.length() < MIN_PASSWORD)
            return "Password must be at least " + MIN_PASSWORD + " characters long.";
        if (password.length() > MAX_PASSWORD)
            return "Password must not be longer than " + MAX_PASSWORD + " characters.";
        // matches needs the whole string to fit \S+, so tabs and newlines are refused as well as
        // spaces.
        if (!password.matches("\\S+"))
            return "Password must not contain spaces.";
        if (!password.matches(".*[A-Za-z].*") || !password.matches(".*[0-9].*"))
            return "Password must contain at least one letter and one digit.";
        return null;
    }

    /**
     * Inserts the size before the extension: ("a/b.jpg", "100x100") gives "a/b_100X100.jpg". A
     * null size, or a url without an extension, gives the url unchanged.
     */
    public static String getThumbnailUrl(String url, String size) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(size))
            return url;
        int dot = url.lastIndexOf('.');
        // A dot at or before the last slash lies in the host or a folder name. A URL like
        // .../v1.2/cover, with no file extension, comes back unchanged.
        if (dot <= url.lastIndexOf('/'))
            return url;
        // The size is uppercased, so "100x100" becomes "100X100" in the name.
        return url.substring(0, dot) + "_" + size.toUpperCase(Locale.US) + url.substring(dot);
    }

    /**
     * The banner size for a screen of this width.
     */
    public static String getImageType(int widthPixels) {
        // A screen strictly wider than 480 pixels gets the large banner; exactly 480 gets the
        // small one.
        return widthPixels > 480 ? ThumbUtil.THUMBNAIL_549X305 : ThumbUtil.THUMBNAIL_270X180;
    }

    public static int getDensity(Context context) {
        // Gives the density in dpi, such as 320 for xhdpi, not a scale factor.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static boolean isLogin(Context context) {
        return Pref.isUserSignIn(context);
    }

    public static boolean isOfflineApp() {
        return OFFLINE_APP;
    }

    public static boolean isFacebookAppPresent(Context context) {
        try {
            // The lookup throws NameNotFoundException when the Facebook app is not installed, and
            // that gives false.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The ShowTym form of a Content, for the video, story and photo screens.
     */
    public static ShowTymHomeContent transform(Content content) {
        // The content's thumbnail URL becomes the mobile URL of the ShowTym item.
        ShowTymHomeContent homeContent = new ShowTymHomeContent();
        homeContent.setContentId(content.getContentId());
        homeContent.setContentTitle(content.getContentTitle());
        homeContent.setMobileUrl(content.getThumbnailURL());
        homeContent.setShortdesc(content.getContentShortDesc());
        homeContent.setLongdesc(content.getContentShortDesc());
        homeContent.setRating(content.getRating());
        homeContent.setViews(content.getViews());
        homeContent.setContentType(content.getContentType());
        return homeContent;
    }

    /**
     * The song of a dedication.
     */
    public static Content tranform(Dedication dedication) {
        // Only these song fields are carried over; every other field of the new Content keeps its
        // default.
        Content content = new Content();
        content.setContentId(dedication.getContentId());
        content.setContentTitle(dedication.getContentTitle());
        content.setThumbnailURL(dedication.getThumbnailURL());
        content.setAlbumName(dedication.getAlbumName());
        content.setArtist(dedication.getArtist());
        content.setGenre(dedication.getGenre());
        content.setRating(dedication.getRating());
        content.setDuration(dedication.getDuration());
        content.setMediaId(dedication.getMediaId());
        return content;
    }

    /**
     * The album of a song.
     */
    public static AlbumInfo getAlbumInfo(Content content) {
        // The section is always OPEN_ALBUM and the playlist type always ALBUM; copyTags then takes
        // whatever tags the song has.
        AlbumInfo mAlbumInfo = new AlbumInfo();
        mAlbumInfo.setId(content.getContentId());
        mAlbumInfo.setTitle(content.getAlbumName());
        mAlbumInfo.setSection(SectionType.OPEN_ALBUM.getName());
        mAlbumInfo.setThumb(content.getThumbnailURL());
        mAlbumInfo.setPltype(PLType.ALBUM.getName());
        mAlbumInfo.copyTags(content);
        return mAlbumInfo;
    }

    /**
     * The album of an item of a home section; compilations and singers open as compilations, a
     * section of type "A" as an album.
     */
    public static AlbumInfo getAlbumInfo(Section mSection, Content mContent) {
        AlbumInfo mAlbumInfo = new AlbumInfo();
        mAlbumInfo.setSection(mSection.getSectionName());
        SectionType sectionType = SectionType.lookup(mSection.getSectionName());
        // Compilation and singer sections are titled by the content title; every other section
        // uses the album name.
        if (sectionType == SectionType.TOP_COMPILATIONS || sectionType == SectionType.TOP_SINGERS) {
            mAlbumInfo.setTitle(mContent.getContentTitle());
            mAlbumInfo.setSection(SectionType.TOP_COMPILATIONS.getName());
        } else {
            mAlbumInfo.setTitle(mContent.getAlbumName());
        }
        // This check runs after the compilation branch, so a type A section always opens as an
        // album, even when its name is a compilation section.
        if ("A".equalsIgnoreCase(mSection.getSectionType()))
            mAlbumInfo.setSection(SectionType.OPEN_ALBUM.getName());
        // A missing album name falls back to the content title, so the title stays null only when
        // both are null.
        if (mAlbumInfo.getTitle() == null)
            mAlbumInfo.setTitle(mContent.getContentTitle());
        mAlbumInfo.setPltype(mContent.getPlType());
        mAlbumInfo.setThumb(mContent.getThumbnailURL());
        mAlbumInfo.setId(mContent.getContentId());
        return mAlbumInfo;
    }

    public static String getShareUrl(Content content) {
        String url = "http://music.example/onlinemusic/" + content.getAlbumName() + "/" + content.getContentTitle() + "-" + content.getContentId();
        // Spaces become hyphens: album "Aashiqui 2", title "Tum Hi Ho" and id 42 end the URL with
        // Aashiqui-2/Tum-Hi-Ho-42.
        return url.replaceAll(" ", "-");
    }

    /**
     * The tracker label of a content.
     */
    public static String getId(Content content) {
        // A null content gives a null label instead of throwing.
        return content == null ? null : content.getContentId();
    }

    public static void parse(String xml, DefaultHandler handler) {
        parse(new InputSource(new StringReader(xml)), handler);
    }

    public static void parse(byte[] xml, DefaultHandler handler) {
        // Byte input lets the parser take the encoding from the XML declaration; string input is
        // already characters.
        parse(new InputSource(new ByteArrayInputStream(xml)), handler);
    }

    /**
     * SAX-parses into the handler, giving it both localName and qName: the app's handlers match
     * on either.
     */
    private static void parse(InputSource source, DefaultHandler handler) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness fills localName, and the namespace-prefixes feature keeps qName
            // filled too; VideoUrlParser, for one, matches on qName.
            factory.setNamespaceAware(true);
            factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            factory.newSAXParser().parse(source, handler);
        } catch (Exception e) {
            // Parse errors are only printed. The handler keeps whatever it collected before the
            // error, so callers see partial results, not an exception.
            e.printStackTrace();
        }
    }

    /**
     * A toast over the application, for callers without an activity at hand.
     */
    public static void displayMessage(String msg) {
        displayMessage(App.getContext(), msg);
    }

    public static void displayMessage(VolleyError error) {
        // VolleyErrorHelper turns the error into a readable message before it is shown.
        displayMessage(App.getContext(), VolleyErrorHelper.getMessage(error, App.getContext()));
    }

    public static void hideKeyBoard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view supplies a window token, so the keyboard can still
        // be hidden.
        if (view == null)
            view = activity.getWindow().getDecorView();
        hideKeyBoard(view);
    }

    public static void showKeyBoard(View view) {
        // Focus comes first so the input method targets this view; SHOW_IMPLICIT lets the system
        // decline to show the keyboard.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Gives a list inside a scroll view the height of all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        // Each row is measured no wider than the list itself, with no limit on its height.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view makes the adapter build each row afresh, so every row is
            // inflated just for measuring.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so three rows of 50 px with 2 px dividers give 154 px,
        // and an empty list gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Leaves the current screen.
     */
    public static void goback(Activity activity) {
        // Inside a FragmentActivity only the top fragment is popped; any other activity takes the
        // normal back action.
        if (activity instanceof FragmentActivity)
            ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
        else
            activity.onBackPressed();
    }

    /**
     * The banner of a screen. No banner ad SDK is in this build, so no ad ever fills it: its
     * place stays hidden.
     */
    public static void loadAd(View adView) {
        if (adView != null)
            adView.setVisibility(View.GONE);
    }

    /**
     * Called when the connection changes, to try the banner again once online.
     */
    public static void loadAgainAd(View adView) {
        // When offline the view is left as it is; when online it goes through loadAd again.
        if (adView != null && isNetworkAvailable(adView.getContext()))
            loadAd(adView);
    }

    public static boolean isExist(String path) {
        // A null or empty path counts as absent.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static void delete(String path) {
        if (!TextUtils.isEmpty(path))
            new File(path).delete();
    }

    /**
     * Downloads the song into the app's folder as <contentId>.cxs, on a background thread. The
     * listener is called on that thread.
     */
    public static void download(Context context, final Content content, final Response.DownloadListener<Content> listener) {
        // Saved in the download folder as the content id plus .cxs; an existing file of that name
        // is overwritten.
        final File file = new File(getDownloadFolder(context), content.getContentId() + ".cxs");
        final String url = content.getHttpUrl();
        // The caller's thread returns at once, and all network and file work runs on the executor.
        AsyncTask.DUAL_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                fetch(content, url, file, listener);
            }
        });
    }

    /**
     * Downloads the song's thumbnail as <contentId>.jpg; the .jpg tells the listener it is the
     * thumbnail.
     */
    public static void downloadThumb(Context context, final Content content, final Response.DownloadListener<Content> listener) {
        // With no thumbnail URL there is no download and no listener call at all.
        if (TextUtils.isEmpty(content.getThumbnailURL()))
            return;
        final File file = new File(getDownloadFolder(context), content.getContentId() + ".jpg");
        // The 100x100 variant is fetched: .../cover.jpg becomes .../cover_100X100.jpg.
        final String url = getThumbnailUrl(content.getThumbnailURL(), ThumbUtil.THUMBNAIL_100X100);
        AsyncTask.DUAL_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                fetch(content, url, file, listener);
            }
        });
    }

    /**
     * Saves the playlist's thumbnail and records it as the playlist's local thumb.
     */
    public static void downloadPlayListThumb(Context context, final String playListId, String thumbUrl) {
        if (TextUtils.isEmpty(thumbUrl))
            return;
        // The file is named by playlist id, so a new thumbnail for the same playlist replaces the
        // old file.
        final File file = new File(getDownloadFolder(context), "playlist_" + playListId + ".jpg");
        final String url = getThumbnailUrl(thumbUrl, ThumbUtil.THUMBNAIL_270X180);
        AsyncTask.DUAL_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                fetch(playListId, url, file, new Response.DownloadListener<String>() {
                    @Override
                    public void onProgress(String item, String url, long transferredBytes, long totalSize) {
                    }

                    @Override
                    public void onDownloadComplete(String item, String url, String localPath) {
                        // Stores the playlist id, the resized URL and the saved path in the
                        // database.
                        App.getDb().updatePlaylistThumb(item, url, localPath);
                    }

                    @Override
                    public void onDownloadError(String item, String url, VolleyError error) {
                        // Errors are only logged; the database is not touched.
                        Log.e("Playlist thumb " + url, error);
                    }
                });
            }
        });
    }

    private static File getDownloadFolder(Context context) {
        // getExternalFilesDir gives null when external storage is unavailable, and internal
        // storage is used then.
        File folder = context.getExternalFilesDir(null);
        if (folder == null)
            folder = context.getFilesDir();
        // Creates the folder when needed; the result of mkdirs is not checked.
        folder.mkdirs();
        return folder;
    }

    /**
     * Fetches url into file, reporting progress at each whole percent.
     */
    private static <T> void fetch(T item, String url, File file, Response.DownloadListener<T> listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            // Any final status other than 200 becomes an IOException, so the error path below
            // handles it.
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + code + " for " + url);
            // This is -1 when the server sends no length.
            long total = connection.getContentLength();
            long transferred = 0;
            // Starts at -1, so the first chunk is always reported.
            long reported = -1;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    transferred += n;
                    // With a known size, progress fires each time the whole percent changes; 8192
                    // of 1,000,000 bytes is 0 percent, reported once. Without a size the step is
                    // every 64 KiB.
                    long percent = total > 0 ? transferred * 100 / total : transferred / 65536;
                    if (percent != reported) {
                        reported = percent;
                        listener.onProgress(item, url, transferred, total);
                    }
                }
            } finally {
                // Both streams close even when a read or write fails, and the exception then
                // reaches the catch blocks below.
                out.close();
                in.close();
            }
            // Completion is reported only after both streams are closed, so the file is whole by
            // then.
            listener.onDownloadComplete(item, url, file.getAbsolutePath());
        } catch (MalformedURLException e) {
            // MalformedURLException is an IOException, so it must be caught first. No file exists
            // yet at that point, so nothing is deleted.
            listener.onDownloadError(item, url, new MailformUrlError("Bad URL " + url, e));
        } catch (IOException e) {
            // The partial file is removed so an aborted download does not leave it behind.
            file.delete();
            listener.onDownloadError(item, url, new NetworkError(e));
        } finally {
            // The connection is released on every path, success or failure.
            if (connection != null)
                connection.disconnect();
        }
    }
}
