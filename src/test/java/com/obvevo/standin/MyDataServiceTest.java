package com.obvevo.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.android.volley.Request;
import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.model.Follow;
import com.obvevo.dev.bajao.model.FollowItemParser;
import com.obvevo.dev.bajao.model.MyZonePlayListParser;
import com.obvevo.dev.bajao.model.Notification;
import com.obvevo.dev.bajao.model.NotificationParser;
import com.obvevo.dev.bajao.model.PlayListItem;
import com.obvevo.dev.bajao.model.ResultHTTPPostResponceParser;
import com.obvevo.dev.bajao.model.UserSearchData;
import com.obvevo.dev.bajao.model.UserSearchParser;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

import org.junit.Test;

/** The user's own data on the music service: playlists, favourites, follows and notifications. */
public class MyDataServiceTest extends StandInTest {

    private static final String MUSIC = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/";

    private static ResultHTTPPostResponceParser result(String body) throws Exception {
        ResultHTTPPostResponceParser parser = new ResultHTTPPostResponceParser();
        Xml.parse(body, parser);
        return parser;
    }

    private static List<PlayListItem> myPlaylists(String email) {
        return xml("http://app.musicservice.example/mjmobsvc/myjamservice.svc/xmlservice/getPlayList?PId=7&PAddedBy=" + Uri.encode(email)
                + "&apikey=YOUR_API_KEY", new MyZonePlayListParser());
    }

    @Test
    public void playlistCreatedListedAndRemoved() throws Exception {
        Context context = App.getContext();
        String email = signedInUser("Dev");
        // CreatePlayListDialog.createPlayList
        String playListData = "<Playlist><portalid>7</portalid><PlaylistName>Road Songs</PlaylistName><PlaylistDesc></PlaylistDesc><AddedBy>" + email
                + "</AddedBy><UserName>" + Util.encode("Dev Tester") + "</UserName><PLAccessType>PR</PLAccessType><PlayListId>0</PlayListId><SongsId>505,510</SongsId></Playlist>";
        assertEquals("Playlist Road Songs created successfully.", result(httpTask("POST", "http://app.musicservice.example/mjmobsvc/myjamservice.svc/xmlservice/AddPlayList?PlayListData="
                + playListData + "&fbtoken=" + Pref.getString(context, PrefType.FACEBOOK_TOKEN) + Util.getPhoneData(context))).getParseObject());

        List<PlayListItem> mine = myPlaylists(email);
        assertEquals(1, mine.size());
        assertEquals("Road Songs", mine.get(0).getName());
        assertEquals("2", mine.get(0).getNumberOfSongs());
        assertEquals("Dev Tester", mine.get(0).getUserName());

        // MyZonePlaylistItemAdapter.doDelete
        String remove = "http://app.musicservice.example/mjmobsvc/myjamservice.svc/xmlservice/removePlayList?PID=7&respmode=2&reqchannel=3&PLID="
                + mine.get(0).getId() + "&MODBY=" + email + "&apikey=YOUR_API_KEY";
        assertEquals("Playlist deleted successfully.", result(string(Request.Method.POST, remove)).getParseObject());
        assertTrue(myPlaylists(email).isEmpty());
    }

    @Test
    public void favouriteAddedThenListed() throws Exception {
        String email = signedInUser("Eve");
        // ShareUtil.favourite for a song
        String favData = "<Fav><PortalID>7</PortalID><AddedBy>" + email + "</AddedBy><AlbumId></AlbumId><AlbumName></AlbumName><SongsId>513</SongsId><Req>A</Req><username>"
                + Util.encode("Eve Tester") + "</username></Fav>";
        assertEquals("Added to your favourites.", result(httpTask("POST", "http://api.example/mjmobsvc/myjamservice.svc/xmlservice/AddFavList?FavData="
                + favData + "&fbtoken=null&apikey=YOUR_API_KEY")).getResult());

        List<Content> favourites = xml(MUSIC + "getFavourite?QFlag=1&PId=7&PAddedby=" + email + "&apikey=YOUR_API_KEY", new ContentParser());
        assertEquals(1, favourites.size());
        assertEquals("Blue Hour", favourites.get(0).getContentTitle());
    }

    @Test
    public void aFollowIsSeenByTheOtherUserAsAFollowerAndANotification() throws Exception {
        Context context = App.getContext();
        String followed = signedInUser("Finn");
        String follower = signedInUser("Gus");
        // MyZoneNetworkSocialFragment.workToFindFriends, then UserSearchAdapter.onClick
        List<UserSearchData> found = xml("http://account.musicportal.example/myact/ActionListener?portalid=1&servicename=searchprofile&reqchannel=3&respmode=1&userid="
                + follower + "&pageno=1&displaycount=50&searchstr=" + Uri.encode(followed), new UserSearchParser());
        assertEquals(1, found.size());
        UserSearchData user = found.get(0);
        String followerData = "<user><name>" + Util.encode(TextUtils.htmlEncode("Gus Tester")) + "</name><EmailID>" + Util.encode(TextUtils.htmlEncode(follower))
                + "</EmailID><action>A</action><followers Name='" + Util.encode(TextUtils.htmlEncode(user.getFname() + " " + user.getLname()))
                + "' UID='" + Util.encode(TextUtils.htmlEncode(user.getUuid())) + "' /></user>";
        assertEquals("Success", result(httpTask("POST", "http://app.service.example/mjmobsvc/myjamservice.svc/xmlservice/manageFollowers?followerData="
                + followerData + "&FBToken=TODO" + Util.getPhoneData(context))).getResult());

        Follow follow = xml(MUSIC + "getFollowers?Prtid=7&flag=1&emailid=" + followed + Util.getPhoneData(context), new FollowItemParser());
        assertEquals("1", follow.getFollowersCount());
        assertEquals(follower, follow.getFollowerList().get(0).getEmailID());

        List<Notification> notifications = xml(MUSIC + "getNotifications?PId=7&EmailID=" + followed + Util.getPhoneData(context), new NotificationParser());
        assertEquals(1, notifications.size());
        assertEquals("Gus Tester", notifications.get(0).getNotifyByName());
        assertEquals(follower, notifications.get(0).getNotifyBy());
    }
}
