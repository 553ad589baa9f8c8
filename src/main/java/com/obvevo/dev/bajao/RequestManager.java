/*
 * Gives the app one shared Volley request queue and image loader, and builds requests for an XML
 * music service. Every request goes through addToRequestQueue, which first checks the user's
 * network preference. If the wanted connection is missing, it fails the request at once instead of
 * queueing it. Query methods pair a service URL with a SAX parser in an XmlSaxRequest and route
 * failures to onErrorResponse. The makePost*MisCall methods map a playlist type to an activity id,
 * build an AddActivity URL with the stored email and encoded name, and POST it through HttpTask
 * without reading the reply.
 */
package com.obvevo.dev.bajao;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.cache.DiskLruImageCache;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlSaxRequest;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.Artist;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.model.Country;
import com.obvevo.dev.bajao.model.CountryParser;
import com.obvevo.dev.bajao.model.HeaderItem;
import com.obvevo.dev.bajao.model.HeaderParser;
import com.obvevo.dev.bajao.model.PlayListItem;
import com.obvevo.dev.bajao.model.PlayListParser;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.model.SectionItemParser;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.model.support.DedicateInfo;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Util;
import com.obvevo.dev.bajao.util.VolleyErrorHelper;

import java.util.List;

/**
 * Implementing ErrorListener lets each request built here pass this as its error listener, so
 * every failure ends in one toast.
 */
public class RequestManager implements Response.ErrorListener {

    /**
     * Default tag for requests queued without one, and the tag getPopularSongs always uses.
     */
    private static final String TAG = RequestManager.class.getSimpleName();
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, the size cap for the image disk cache.
     */
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB

    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile RequestManager instance;
    /**
     * Captured once when the singleton is built; used to create the queue and image cache and to
     * show toasts.
     */
    private final Context context;

    private RequestManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller creates the instance under the class lock; later calls return it without
     * locking. App.getContext must already return a usable context on that first call.
     */
    public static final RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager(App.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * The queue is created lazily on first use and then reused for the life of the process.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            synchronized (RequestManager.class) {
                if (mRequestQueue == null) {
                    mRequestQueue = Volley.newRequestQueue(context);
                // Wiping the cache right after creation means responses cached on disk by an
                // earlier process are never served; only what this process caches can be reused.
                mRequestQueue.getCache().clear();
                }
            }
        }
        return mRequestQueue;
    }

    public static final <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    /**
     * The filter accepts every request, so this cancels all pending work regardless of tag, unlike
     * cancelPendingRequests.
     */
    public static void cancelAllPendingRequest(){
        getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
    
    /**
     * The network preference picks the check: "0" needs any connection, "1" Wi-Fi, "2" mobile
     * data, and any other value (including null) skips the check. For example, with "1" and Wi-Fi
     * off, the request's error listener gets a VolleyError carrying the Wi-Fi-mode text, on the
     * calling thread, and nothing is queued.
     */
    public static final <T> void addToRequestQueue(Request<T> req, String tag) {
        
        Context mContext = App.getContext();
        String network = Pref.getString(mContext, PrefType.PREF_NETWORK);
        if ("0".equals(network) && !Util.isNetworkAvailable(mContext)) {
            req.deliverError(new VolleyError(mContext.getString(R.string.msg_network_not_available)));
        } else if ("1".equals(network) && !Util.isWifiAvailable(mContext)) {
            req.deliverError(new VolleyError(mContext.getString(R.string.msg_wifi_mode)));
        } else if ("2".equals(network) && !Util.isMobileDataAvailable(mContext)) {
            req.deliverError(new VolleyError(mContext.getString(R.string.msg_mobile_data_unavailable)));
        } else {
            // A null or empty tag falls back to TAG, so every queued request has a tag that
            // cancelPendingRequests can match.
            req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
            VolleyLog.d("Adding request to queue: %s", req.getUrl());
            getInstance().getRequestQueue().add(req);
        }
    }

    /**
     * Cancels only requests whose tag equals the given object; requests already delivered are
     * unaffected.
     */
    public static final void cancelPendingRequests(Object tag) {
        getInstance().getRequestQueue().cancelAll(tag);
    }

    /**
     * Removes one entry, looked up by its cache key, from the shared queue's cache.
     */
    public static final void clearCache(String key) {
        getInstance().getRequestQueue().getCache().remove(key);
    }

    public static final void clearCache() {
        getInstance().getRequestQueue().getCache().clear();
    }

    /**
     * The image loader shares the request queue and stores bitmaps in a disk LRU cache of up to 10
     * MB, written as JPEG at quality 70.
     */
    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            synchronized (RequestManager.class) {
                mImageLoader = new ImageLoader(getRequestQueue(),
                        new DiskLruImageCache(context, context.getString(com.android.volley.R.string.app_name), DEFAULT_DISK_CACHE_SIZE, Bitmap.CompressFormat.JPEG, 70), context.getResources());
            }
        }
        return mImageLoader;
    }

    /**
     * Requests radio-type playlists (plType=RD) for the stored country code, first page, up to 100
     * records. PlayListParser turns the XML into PlayListItems, and the result is queued under the
     * caller's tag.
     */
    public final void topRadio(Response.Listener<List<PlayListItem>> listner, String mTag) {
       
        StringBuilder mBuilder = new StringBuilder("http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/");
        mBuilder.append("getPlayListByType?PId=");
        mBuilder.append("7");
        mBuilder.append("&CCode=");
        mBuilder.append(Pref.getCountryCode(context));
        mBuilder.append("&plType=RD&pageno=1&Records=100");
        // Device details from Util.getPhoneData are appended last, after the fixed query
        // parameters.
        mBuilder.append(Util.getPhoneData(context));
        String url = mBuilder.toString();
        XmlSaxRequest<List<PlayListItem>> mSaxRequest = new XmlSaxRequest<List<PlayListItem>>(url, new PlayListParser(), listner, this);
        RequestManager.addToRequestQueue(mSaxRequest, mTag);

    }
    
    /**
     * Unlike topRadio, the device details here come from the language-aware helper, appended after
     * the fixed PId parameter.
     */
    public void getHomeHeader(Response.Listener<List<HeaderItem>> mListListener, String mTag) {
        String ENDPOINT = Util.getPhoneDataWithLanguageAll(App.getInstance()
                .getApplicationContext());
        String finalurl = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/AppTopHeader?PId=7" + ENDPOINT;
        
        XmlSaxRequest<List<HeaderItem>> mSaxRequest = new XmlSaxRequest<List<HeaderItem>>(finalurl, new HeaderParser(), mListListener, this);
        addToRequestQueue(mSaxRequest, mTag);
    }

    /**
     * Marked cacheable, so after the first successful fetch in this process the country list can
     * be answered from the queue's cache.
     */
    public void getAvailableCountryList(Response.Listener<List<Country>> mListListener, String mTag) {
        XmlSaxRequest<List<Country>> mSaxRequest = new XmlSaxRequest<List<Country>>("http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/getcountry?apikey=YOUR_API_KEY", new CountryParser(), mListListener, this);
        mSaxRequest.setShouldCache(true);
        addToRequestQueue(mSaxRequest, mTag);
    }
/**
 * This will return the data of our home screeen
 * @param mListListener
 * @param mTag
 */
    public void getHomeSectionList(Response.Listener<List<Section>> mListListener, String mTag) {
        // The response is parsed into Sections by SectionItemParser and delivered under the
        // caller's tag.
        String ENDPOINT = Util.getPhoneDataWithLanguageAll(App.getContext());
        String finalurl = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/GetHomeContent?PId=7" + ENDPOINT;
        XmlSaxRequest<List<Section>> mSaxRequest = new XmlSaxRequest<List<Section>>(finalurl, new SectionItemParser(), mListListener, this);
        addToRequestQueue(mSaxRequest, mTag);
    }
    
    /**
     * Shared failure path for every XmlSaxRequest built here: VolleyErrorHelper turns the error
     * into text, shown as a long toast. Network-preference failures from addToRequestQueue land
     * here too.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        String message = VolleyErrorHelper.getMessage(error, App.getContext());
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
    
/**
 * Fetches the popular songs playlist.
 * @param listener
 */
    public void getPopularSongs(Response.Listener<List<Content>> listener) {

        // Fetches a fixed playlist (PLID=68, type SD, 30 records, first page). It is always queued
        // under TAG, so cancelPendingRequests(TAG) also cancels it.
        StringBuilder mBuilder = new StringBuilder("http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/");
        mBuilder.append("getPlayListContents?PId=");
        mBuilder.append("7");
        mBuilder.append("&PLID=68&&CFlag=0&pltype=SD&orderflag=0&Pageno=1&Records=30");
        mBuilder.append(Util.getPhoneData(App.getInstance()));
        String popularUrl = mBuilder.toString();
        XmlSaxRequest<List<Content>> mSaxRequest = new XmlSaxRequest<List<Content>>(popularUrl, new ContentParser(), listener, this);
       addToRequestQueue(mSaxRequest, TAG);
    }


    /**
     * Types the switch does not list keep the default id 6. For example, content of type RD gives
     * ID 25, and the URL carries
     * ActivityData=<Activity><ID>25</ID><PortalId>7</PortalId><Content>…, then email, encoded name
     * and device details. A null PLType would make the switch throw NullPointerException.
     */
    public static void makePostFacebookMisCall(Content mContent) {

        PLType plType = PLType.lookup(mContent.getPlType());
        StringBuilder mBuilder = new StringBuilder("http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/");
        mBuilder.append("AddActivity?");

        int service_id = 6;
        switch (plType) {

            case CJ:
                service_id = 44;
                break;
            case SD:
                service_id = 6;
                break;
            case CO:
                service_id = 40;
                break;
            case ALBUM:
                service_id = 10;
                break;
            case UD:
                service_id = 11;
                break;
            case RD:
                service_id = 25;
                break;

        }

        if (service_id > 0) {
            mBuilder.append("ActivityData=<Activity><ID>").append(service_id);
            mBuilder.append("</ID><PortalId>7");
            mBuilder.append("</PortalId><Content>").append(mContent.getContentId());
            mBuilder.append("</Content><EmailID>").append(Pref.getString(PrefType.EMAIL));
            mBuilder.append("</EmailID><UserName>").append(Util.encode(Pref.getString(PrefType.FULL_NAME)));
            mBuilder.append("</UserName></Activity>").append(Util.getPhoneData(App.getContext()));
            // The POST is fire-and-forget; nothing here reads its result or reports its failure.
            HttpTask mHttpTask = new HttpTask();
            mHttpTask.execute("POST", mBuilder.toString());
        }
    }

    /**
     * Same type-to-id mapping as the Content overload, but types the switch does not list default
     * to 10. The content id comes from AlbumInfo.getId.
     */
    public static void makePostFacebookMisCall(AlbumInfo mAlbumInfo) {

        PLType plType = mAlbumInfo.getPltype();
        StringBuilder mBuilder = new StringBuilder("http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/");
        mBuilder.append("AddActivity?");

        int service_id = 10;
        switch (plType) {

            case CJ:
                service_id = 44;
                break;
            case SD:
                service_id = 6;
                break;
            case CO:
                service_id = 40;
                break;
            case ALBUM:
                service_id = 10;
                break;
            case UD:
                service_id = 11;
                break;
            case RD:
                service_id = 25;
                break;

        }

        if (service_id > 0) {
            mBuilder.append("ActivityData=<Activity><ID>").append(service_id);
            mBuilder.append("</ID><PortalId>7");
            mBuilder.append("</PortalId><Content>").append(mAlbumInfo.getId());
            mBuilder.append("</Content><EmailID>").append(Pref.getString(PrefType.EMAIL));
            mBuilder.append("</EmailID><UserName>").append(Util.encode(Pref.getString(PrefType.FULL_NAME)));
            mBuilder.append("</UserName></Activity>").append(Util.getPhoneData(App.getContext()));
            HttpTask mHttpTask = new HttpTask();
            mHttpTask.execute("POST", mBuilder.toString());
        }

    }


    //dedicate mis
    public static void makePostFacebookMisCall(DedicateInfo mDedicateInfo) {
        // A null DedicateInfo is ignored. Otherwise the activity id is fixed at 6, whatever the
        // type.
        if (mDedicateInfo != null) {
            String url = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/" + "AddActivity?ActivityData=<Activity><ID>6</ID>" +
                    "<PortalId>7</PortalId><Content>" + mDedicateInfo.getId() + "</Content> <EmailID>" + Pref.getString(PrefType.EMAIL) + "</EmailID><" +
                    "UserName>" + Util.encode(Pref.getString(PrefType.FULL_NAME)) + "</UserName></Activity>" + Util.getPhoneData(App.getContext());

            HttpTask mHttpTask = new HttpTask();
            mHttpTask.execute("POST", url);
        }
    }

    /**
     * Dispatches on the runtime type. Each cast is needed so the call binds to the typed overload
     * at compile time rather than back to this Parcelable one. Null and any other type are
     * ignored.
     */
    public static void makePostTwitterMisCall(Parcelable item) {

        if (item instanceof Artist) {
            Artist artist = (Artist) item;
            makePostTwitterMisCall(artist);
        } else if (item instanceof PlayListItem) {
            PlayListItem playListItem = (PlayListItem) item;
            makePostTwitterMisCall(playListItem);
        } else if (item instanceof Content) {
            Content content = (Content) item;
            makePostTwitterMisCall(content);
        } else if (item instanceof AlbumInfo) {
            AlbumInfo albumInfo = (AlbumInfo) item;
            makePostTwitterMisCall(albumInfo);
        } else if (item instanceof DedicateInfo) {
            DedicateInfo dedicateInfo = (DedicateInfo) item;
            makePostTwitterMisCall(dedicateInfo);
        }
    }

    /**
     * getTwitterMisUrl returns null for types it does not map, and isEmpty treats null as empty,
     * so no request is sent then.
     */
    public static void makePostTwitterMisCall(AlbumInfo mAlbumInfo) {
        PLType plType = mAlbumInfo.getPltype();
        String url = getTwitterMisUrl(plType, mAlbumInfo.getId());

        if (!TextUtils.isEmpty(url)) {
            HttpTask mHttpTask = new HttpTask();
            mHttpTask.execute("POST", url);
        }
    }

    /**
     * Same as the dedicate Facebook call but with fixed activity id 7; null input sends nothing.
     */
    public static void makePostTwitterMisCall(DedicateInfo mDedicateInfo) {
        if (mDedicateInfo != null) {
            String url = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/" + "AddActivity?ActivityData=<Activity><ID>7</ID>" +
                    "<PortalId>7</PortalId><Content>" + mDedicateInfo.getId() + "</Content> <EmailID>" + Pref.getString(PrefType.EMAIL) + "</EmailID><" +
                    "UserName>" + Util.encode(Pref.getString(PrefType.FULL_NAME)) + "</UserName></Activity>" + Util.getPhoneData(App.getContext());

            HttpTask mHttpTask = new HttpTask();
            mHttpTask.execute("POST", url);
        }
    }

    /**
     * The item's tag must be a Section or the cast throws ClassCastException. Its first content
     * decides the type, so a Section with no contents throws IndexOutOfBoundsException. Without a
     * tag, nothing is sent.
     */
    public static void makePostTwitterMisCall(PlayListItem playListItem) {

        Section mSection = (Section) playListItem.getTag();
        if (mSection != null) {
            PLType plType = PLType.lookup(mSection.getmContents().get(0).getPlType());
            String url = getTwitterMisUrl(plType, playListItem.getId());
            if (!TextUtils.isEmpty(url)) {
                HttpTask mHttpTask = new HttpTask();
                mHttpTask.execute("POST", url);
            }
        }
    }

    /**
     * The type comes from the content itself. For example, SD maps to id 7 and posts with the
     * content's id.
     */
    public static void makePostTwitterMisCall(Content content) {
        PLType plType = PLType.lookup(content.getPlType());
        String url = getTwitterMisUrl(plType, content.getContentId());
        if (!TextUtils.isEmpty(url)) {
            HttpTask mHttpTask = new HttpTask();
            mHttpTask.execute("POST", url);
        }
    }

    /**
     * Artists are always logged as type CO, which maps to activity id 41 on this path.
     */
    public static void makePostTwitterMisCall(Artist artist) {

        PLType plType = PLType.CO;
        String url = getTwitterMisUrl(plType, artist.getArtistId());
        if (!TextUtils.isEmpty(url)) {
            HttpTask mHttpTask = new HttpTask();
            mHttpTask.execute("POST", url);
        }
    }

    /**
     * Starts at 0 and returns null when the type is not in the switch. This differs from the
     * Facebook builders, which fall back to a default id. For example, ALBUM gives 12 and produces
     * …<ID>12</ID><PortalId>7</PortalId><Content>contentId</Content>… with the stored email,
     * encoded name and device details.
     */
    private static String getTwitterMisUrl(PLType plType, String contentId) {
        StringBuilder mBuilder = new StringBuilder("http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/");
        mBuilder.append("AddActivity?");

        int service_id = 0;
        switch (plType) {

            case CJ:
                service_id = 45;
                break;
            case SD:
                service_id = 7;
                break;
            case CO:
                service_id = 41;
                break;
            case ALBUM:
                service_id = 12;
                break;
            case UD:
                service_id = 13;
                break;
            case RD:
                service_id = 26;
                break;

        }

        if (service_id > 0) {
            mBuilder.append("ActivityData=<Activity><ID>").append(service_id);
            mBuilder.append("</ID><PortalId>7");
            mBuilder.append("</PortalId><Content>").append(contentId);
            mBuilder.append("</Content><EmailID>").append(Pref.getString(PrefType.EMAIL));
            mBuilder.append("</EmailID><UserName>").append(Util.encode(Pref.getString(PrefType.FULL_NAME)));
            mBuilder.append("</UserName></Activity>").append(Util.getPhoneData(App.getContext()));
            return mBuilder.toString();
        }
        return null;
    }

    /**
     * Artists are always logged as type CO, which maps to activity id 40 here.
     */
    public static void makePostFacebookMisCall(Artist artist) {
        PLType plType = PLType.CO;
        String url = getFacebookUrl(plType, artist.getArtistId());
        if (!TextUtils.isEmpty(url)) {
            HttpTask mHttpTask = new HttpTask();
            mHttpTask.execute("POST", url);
        }
    }

    /**
     * Never returns null: unlisted types fall back to id 6, so callers' isEmpty checks always
     * pass. The email is appended as stored, while the full name goes through Util.encode.
     */
    public static String getFacebookUrl(PLType mPlType, String contentId) {
        StringBuilder mBuilder = new StringBuilder("http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/");
        mBuilder.append("AddActivity?");

        int service_id = 6;
        switch (mPlType) {

            case CJ:
                service_id = 44;
                break;
            case SD:
                service_id = 6;
                break;
            case CO:
                service_id = 40;
                break;
            case ALBUM:
                service_id = 10;
                break;
            case UD:
                service_id = 11;
                break;
            case RD:
                service_id = 25;
                break;

        }
        mBuilder.append("ActivityData=<Activity><ID>").append(service_id);
        mBuilder.append("</ID><PortalId>7");
        mBuilder.append("</PortalId><Content>").append(contentId);
        mBuilder.append("</Content><EmailID>").append(Pref.getString(PrefType.EMAIL));
        mBuilder.append("</EmailID><UserName>").append(Util.encode(Pref.getString(PrefType.FULL_NAME)));
        mBuilder.append("</UserName></Activity>").append(Util.getPhoneData(App.getContext()));
        return mBuilder.toString();

    }

    /**
     * Same Section-tag rules as the Twitter PlayListItem overload, but the id comes from
     * getFacebookUrl.
     */
    public static void makePostFacebookMisCall(PlayListItem playListItem) {
        Section mSection = (Section) playListItem.getTag();
        if (mSection != null) {
            PLType plType = PLType.lookup(mSection.getmContents().get(0).getPlType());
            String url = getFacebookUrl(plType, playListItem.getId());
            if (!TextUtils.isEmpty(url)) {
                HttpTask mHttpTask = new HttpTask();
                mHttpTask.execute("POST", url);
            }
        }
    }

    /**
     * Logs a song play with fixed activity id 3. Unlike the other calls, device details come from
     * the caller's context.
     */
    public static void makePostSongPlayMisCall(Context act, String mContentId) {
        String LoggedMailID = Pref.getString(PrefType.EMAIL);
        String UserDisplayName = Pref.getString(PrefType.FULL_NAME);
        UserDisplayName = Util.encode(UserDisplayName);
        // Sends only when an email is stored; isEmpty also covers a null preference value.
        if (!TextUtils.isEmpty(LoggedMailID)) {
            String url = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/" + "AddActivity?ActivityData=<Activity><ID>3</ID><PortalId>7</PortalId><Content>" + mContentId + "</Content><EmailID>" + LoggedMailID + "</EmailID><" +
                    "UserName>" + UserDisplayName + "</UserName></Activity>" + Util.getPhoneData(act);
            HttpTask mHttpTask = new HttpTask();
            mHttpTask.execute("POST", url);
        }
    }

    /**
     * With fullExpire false, Volley keeps the entry but marks it for refresh, so the cached copy
     * can still be delivered before fresh data arrives.
     */
    public static void inavlidate(String url) {
        getInstance().getRequestQueue().getCache().invalidate(url, false);
    }
}
