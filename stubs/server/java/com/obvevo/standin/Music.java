/*
 * Answers music-service operations by name: answer() sends each op to a branch that either appends
 * XML rows to one builder (read calls) or returns a single Result element through done() (write
 * calls), and gives null for an op it does not know. The catalogue is only read here, while user
 * playlists, favourites, dedications, follows, activities and notices sit in in-memory maps and
 * lists that last only as long as this object. answer is synchronized, so all of that state
 * changes under the instance lock. User identities go through Accounts.key before they are stored
 * or compared. Invites, dedications and new follows add notices, and a new follow also logs an
 * activity.
 */
package com.obvevo.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The music service (/mjmobsvc/myjamservice.svc/xmlservice/ and its variants): the catalogue's
 * sections, playlists, searches and details, and the user's own playlists, favourites,
 * dedications, follows, activities and notifications, kept in memory.
 */
final class Music {

    static final class UserPlayList {
        String id, name, desc, owner, ownerName, access;
        final List<String> songIds = new ArrayList<>();
        final Set<String> members = new LinkedHashSet<>();
    }

    record Fav(String kind, String id, String name) {
    }

    record Dedication(String id, String by, String byName, String to, List<String> toKeys, String contentId, String title,
                      String type, String message, String on) {
    }

    record Activity(String typeId, String userKey, String email, String userName, String contentId, String note, String on) {
    }

    record Notice(String toKey, String byEmail, String byName, String byUid, String actId, String text, String on) {
    }

    private final Catalogue catalogue;
    private final Accounts accounts;
    private final Map<String, UserPlayList> userPlayLists = new LinkedHashMap<>();
    private final Map<String, List<Fav>> favourites = new LinkedHashMap<>();
    private final List<Dedication> dedications = new ArrayList<>();
    private final Map<String, Set<String>> following = new LinkedHashMap<>();
    private final List<Activity> activities = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private int nextPlayListId = 1001;

    Music(Catalogue catalogue, Accounts accounts) {
        this.catalogue = catalogue;
        this.accounts = accounts;
    }

    synchronized StandInServer.Answer answer(String op, StandInServer.Req req) {
        StringBuilder sb = new StringBuilder();
        String lang = req.p("Lang");
        switch (op) {
            case "gethomecontent" -> home(sb, lang);
            case "apptopheader" -> {
                for (String[] h : catalogue.headers) {
                    sb.append("<Section");
                    Xml.at(sb, "SectionName", h[0]);
                    Xml.at(sb, "ImageURL", h[1]);
                    sb.append("/>");
                }
            }
            case "getplaylistbytype" -> {
                List<Catalogue.PlayList> of = new ArrayList<>();
                for (Catalogue.PlayList p : catalogue.playlists.values()) {
                    if (p.type().equalsIgnoreCase(req.p("plType"))) {
                        of.add(p);
                    }
                }
                for (Catalogue.PlayList p : Catalogue.page(of, req.intP(1, "pageno"), req.intP(0, "Records"))) {
                    Catalogue.plistXml(sb, p);
                }
            }
            case "getplaylistcontents" -> {
                String id = req.p("PLID");
                List<String> ids = catalogue.playlists.containsKey(id) ? catalogue.playlists.get(id).songIds()
                        : userPlayLists.containsKey(id) ? userPlayLists.get(id).songIds : Collections.emptyList();
                songs(sb, Catalogue.page(catalogue.inLanguage(catalogue.songsOf(ids), lang), req.intP(1, "Pageno"), req.intP(0, "Records")));
            }
            case "getsearchcontent" -> {
                String text = req.p("stext");
                List<Catalogue.Song> found = new ArrayList<>();
                if (catalogue.songs.containsKey(text)) {
                    found.add(catalogue.songs.get(text));
                } else if (!text.isEmpty()) {
                    for (Catalogue.Song s : catalogue.songs.values()) {
                        if (Catalogue.contains(s.title(), text) || Catalogue.contains(s.album(), text) || Catalogue.contains(s.artist(), text)) {
                            found.add(s);
                        }
                    }
                }
                songs(sb, Catalogue.page(catalogue.inLanguage(found, lang), req.intP(0, "Pageno"), req.intP(0, "Records", "Recoreds")));
            }
            case "getcontentdetails", "getcontent" -> {
                // SId 1 names an album, SId 2 a singer (TOP SINGERS) or an album found by search
                String text = req.p("stext");
                List<Catalogue.Song> found = new ArrayList<>();
                for (Catalogue.Song s : catalogue.songs.values()) {
                    if (s.album().equalsIgnoreCase(text)) {
                        found.add(s);
                    }
                }
                if (found.isEmpty()) {
                    for (Catalogue.Song s : catalogue.songs.values()) {
                        if (s.artist().equalsIgnoreCase(text)) {
                            found.add(s);
                        }
                    }
                }
                songs(sb, Catalogue.page(catalogue.inLanguage(found, lang), req.intP(1, "Pageno"), req.intP(0, "Records")));
            }
            case "getsingers" -> {
                String text = req.p("stext");
                List<Catalogue.Artist> found = new ArrayList<>();
                for (Catalogue.Artist a : catalogue.artists.values()) {
                    if (text.isEmpty() || Catalogue.contains(a.name(), text)) {
                        found.add(a);
                    }
                }
                for (Catalogue.Artist a : Catalogue.page(catalogue.inLanguage(found, lang), req.intP(1, "Pageno"), req.intP(0, "Records", "Recoreds"))) {
                    artistXml(sb, a);
                }
            }
            case "getalbum" -> {
                String text = req.p("stext");
                List<Catalogue.Album> found = new ArrayList<>();
                for (Catalogue.Album a : catalogue.albums.values()) {
                    if (!text.isEmpty() && (Catalogue.contains(a.name(), text) || Catalogue.contains(a.artist(), text))) {
                        found.add(a);
                    }
                }
                for (Catalogue.Album a : Catalogue.page(catalogue.inLanguage(found, lang), req.intP(1, "Pageno"), req.intP(0, "Records", "Recoreds"))) {
                    albumXml(sb, a);
                }
            }
            case "getcountry" -> sb.append(catalogue.countries());
            case "getplaylist" -> {
                String user = Accounts.key(req.p("PAddedBy"));
                for (UserPlayList p : userPlayLists.values()) {
                    if (p.owner.equals(user) || p.members.contains(user)) {
                        userPlayListXml(sb, p);
                    }
                }
            }
            case "addplaylist" -> {
                return done(addPlayList(req.p("PlayListData")));
            }
            case "removeplaylist" -> {
                UserPlayList p = userPlayLists.get(req.p("PLID"));
                if (p == null || !p.owner.equals(Accounts.key(req.p("MODBY")))) {
                    return done("Playlist not found.");
                }
                userPlayLists.remove(p.id);
                return done("+Playlist deleted successfully.");
            }
            case "removesongs" -> {
                UserPlayList p = userPlayLists.get(req.p("PLID"));
                if (p == null || !(p.owner.equals(Accounts.key(req.p("MODBY"))) || p.members.contains(Accounts.key(req.p("MODBY"))))) {
                    return done("Playlist not found.");
                }
                boolean removed = p.songIds.removeAll(List.of(req.p("SIDS").split("\\s*,\\s*")));
                return done(removed ? "+Song removed from the playlist." : "Song is not in the playlist.");
            }
            case "addfavlist" -> {
                return done(favourite(req.p("FavData")));
            }
            case "getfavourite" -> favouritesXml(sb, Accounts.key(req.p("PAddedby")));
            case "adddedicated" -> {
                // the dedicate screens read Result "1" as success
                return done(dedicate(req.p("DedicatedData")).startsWith("+") ? "1" : "0");
            }
            case "getdedicated" -> dedicationsXml(sb, Accounts.key(req.p("EmailID")), req);
            case "getfollowers" -> followersXml(sb, req.p("emailid"), req.p("flag"));
            case "managefollowers" -> {
                return done(follow(req.p("followerData")));
            }
            case "getnotifications" -> {
                String user = Accounts.key(req.p("EmailID"));
                for (int i = notices.size() - 1; i >= 0; i--) {
                    Notice n = notices.get(i);
                    if (n.toKey().equals(user)) {
                        noticeXml(sb, n);
                    }
                }
            }
            case "getactivities" -> activitiesXml(sb, req);
            case "addactivity" -> {
                String data = req.p("ActivityData");
                return done(addActivity(Xml.tag(data, "ID"), Xml.tag(data, "EmailID"), Xml.tag(data, "UserName"), Xml.tag(data, "Content"), null));
            }
            case "invitetojoinplaylist" -> {
                String data = req.p("JoinPlayListData").isEmpty() ? req.p("body") : req.p("JoinPlayListData");
                return done(invite(data));
            }
            default -> {
                return null;
            }
        }
        return StandInServer.Answer.xml(sb.toString());
    }

    /** The answer of the write calls (ResultHTTPPostResponceParser): the message, a leading '+' (success) dropped. */
    static StandInServer.Answer done(String result) {
        StringBuilder sb = new StringBuilder();
        Xml.el(sb, "Result", result.startsWith("+") ? result.substring(1) : result);
        return StandInServer.Answer.xml(sb.toString());
    }

    private void songs(StringBuilder sb, List<Catalogue.Song> songs) {
        for (Catalogue.Song s : songs) {
            catalogue.songXml(sb, s);
        }
    }

    // ---- catalogue views ----

    private void home(StringBuilder sb, String lang) {
        for (Catalogue.Section s : catalogue.sections) {
            sb.append("<Section");
            Xml.at(sb, "SectionId", s.id());
            Xml.at(sb, "SectionName", s.name());
            Xml.at(sb, "SectionType", s.type());
            Xml.at(sb, "ImageType", s.imageType());
            Xml.at(sb, "SectionUrl", s.url());
            sb.append('>');
            for (String id : s.items()) {
                if (s.type().equals("A")) {
                    songs(sb, catalogue.inLanguage(catalogue.songsOf(List.of(id)), lang));
                } else if (s.name().equals("TOP SINGERS")) {
                    Catalogue.Artist a = catalogue.artists.get(id);
                    if (!catalogue.shows(a, lang)) {
                        continue;
                    }
                    Catalogue.itemXml(sb, a.id(), a.name(), a.thumb(), a.bio(), songsBy(a.name()).size(), "artist", "");
                } else {
                    Catalogue.PlayList p = catalogue.playlists.get(id);
                    Catalogue.itemXml(sb, p.id(), p.name(), p.thumb(), p.desc(), p.songIds().size(), p.type(), "");
                }
            }
            sb.append("</Section>");
        }
    }

    private List<Catalogue.Song> songsBy(String artist) {
        List<Catalogue.Song> out = new ArrayList<>();
        for (Catalogue.Song s : catalogue.songs.values()) {
            if (s.artist().equals(artist)) {
                out.add(s);
            }
        }
        return out;
    }

    private void artistXml(StringBuilder sb, Catalogue.Artist a) {
        List<Catalogue.Song> songs = songsBy(a.name());
        sb.append("<ArtistInfo>");
        Xml.el(sb, "ArtistId", a.id());
        Xml.el(sb, "Name", a.name());
        Xml.el(sb, "ThumbnailURL", a.thumb());
        Xml.el(sb, "Biography", a.bio());
        Xml.el(sb, "TotalNumberOfAlbum", songs.stream().map(Catalogue.Song::album).distinct().count());
        Xml.el(sb, "TotalNumberOfSongs", songs.size());
        Xml.el(sb, "ShareUrl", "http://music.example/onlinemusic/artist/" + Catalogue.slug(a.name()));
        sb.append("</ArtistInfo>");
    }

    private void albumXml(StringBuilder sb, Catalogue.Album a) {
        List<Catalogue.Song> songs = new ArrayList<>();
        for (Catalogue.Song s : catalogue.songs.values()) {
            if (s.album().equals(a.name())) {
                songs.add(s);
            }
        }
        sb.append("<Album>");
        Xml.el(sb, "AlbumName", a.name());
        Xml.el(sb, "Artist", a.artist());
        Xml.el(sb, "Cast", a.artist());
        Xml.el(sb, "Genre", songs.isEmpty() ? "" : songs.get(0).genre());
        Xml.el(sb, "MusicCompany", a.company());
        Xml.el(sb, "ReleaseDate", a.released());
        Xml.el(sb, "ShareUrl", "http://music.example/onlinemusic/" + Catalogue.slug(a.name()));
        Xml.el(sb, "SongCount", songs.size());
        Xml.el(sb, "Thumbnail", a.thumb());
        sb.append("</Album>");
    }

    // ---- the user's playlists ----

    private String addPlayList(String data) {
        String owner = Xml.tag(data, "AddedBy");
        if (owner.isEmpty()) {
            return "Please sign in to make a playlist.";
        }
        List<String> songIds = new ArrayList<>();
        for (String id : Xml.tag(data, "SongsId").split("\\s*,\\s*")) {
            if (catalogue.songs.containsKey(id)) {
                songIds.add(id);
            }
        }
        String id = Xml.tag(data, "PlayListId");
        if (!id.isEmpty() && !id.equals("0")) {
            UserPlayList p = userPlayLists.get(id);
            String user = Accounts.key(owner);
            if (p == null || !(p.owner.equals(user) || p.members.contains(user))) {
                return "Playlist not found.";
            }
            for (String s : songIds) {
                if (!p.songIds.contains(s)) {
                    p.songIds.add(s);
                }
            }
            return "+Songs added to the playlist " + p.name + ".";
        }
        String name = Xml.tag(data, "PlaylistName");
        if (name.isEmpty()) {
            return "Please enter name of playlist.";
        }
        for (UserPlayList p : userPlayLists.values()) {
            if (p.owner.equals(Accounts.key(owner)) && p.name.equalsIgnoreCase(name)) {
                return "A playlist named " + name + " already exists.";
            }
        }
        UserPlayList p = new UserPlayList();
        p.id = String.valueOf(nextPlayListId++);
        p.name = name;
        p.desc = Xml.tag(data, "PlaylistDesc");
        p.owner = Accounts.key(owner);
        p.ownerName = Xml.tag(data, "UserName");
        String access = Xml.tag(data, "PLAccessType").toUpperCase(Locale.ROOT);
        p.access = access.equals("PP") ? "Public" : access.equals("JT") ? "Joint" : "Private";
        p.songIds.addAll(songIds);
        userPlayLists.put(p.id, p);
        return "+Playlist " + name + " created successfully.";
    }

    private void userPlayListXml(StringBuilder sb, UserPlayList p) {
        Accounts.Account owner = accounts.find(p.owner);
        List<Catalogue.Song> songs = catalogue.songsOf(p.songIds);
        sb.append("<PlayList>");
        Xml.el(sb, "ID", p.id);
        Xml.el(sb, "Name", p.name);
        Xml.el(sb, "NumberOfSongs", songs.size());
        Xml.el(sb, "Desc", p.desc);
        Xml.el(sb, "Thumbnail", songs.isEmpty() ? "http://img.musicportal.example/pl/user.jpg" : songs.get(0).thumb());
        Xml.el(sb, "SongCount", songs.size());
        Xml.el(sb, "ShareUrl", "http://music.example/onlinemusic/playlist/" + p.id);
        Xml.el(sb, "UserName", p.ownerName);
        Xml.el(sb, "AddedBy", owner == null ? p.owner : owner.userid());
        Xml.el(sb, "accessType", p.access);
        sb.append("</PlayList>");
    }

    private String invite(String data) {
        UserPlayList p = userPlayLists.get(Xml.tag(data, "PLID"));
        String by = Xml.tag(data, "invitedbyemail");
        if (p == null || !p.owner.equals(Accounts.key(by))) {
            return "Playlist not found.";
        }
        if (!p.access.equals("Joint")) {
            return "Only a joint playlist can be shared.";
        }
        int invited = 0;
        for (String email : Xml.tag(data, "JoinUser").split("\\s*[,;]\\s*")) {
            if (!email.contains("@") || Accounts.key(email).equals(p.owner)) {
                continue;
            }
            p.members.add(Accounts.key(email));
            notify(email, by, Xml.tag(data, "invitedbyname"), "3", "invited you to join the playlist " + p.name + ".");
            invited++;
        }
        return invited == 0 ? "Please enter an e-mail id." : "+Invitation sent successfully.";
    }

    // ---- favourites ----

    private String favourite(String data) {
        String user = Accounts.key(Xml.tag(data, "AddedBy"));
        if (user.isEmpty()) {
            return "Please sign in to add favourites.";
        }
        Fav fav;
        if (!Xml.tag(data, "content").isEmpty()) {
            fav = new Fav("radio", Xml.tag(data, "content"), "");
        } else if (!Xml.tag(data, "SongsId").isEmpty()) {
            fav = new Fav("song", Xml.tag(data, "SongsId"), "");
        } else if (catalogue.playlists.containsKey(Xml.tag(data, "AlbumId")) || userPlayLists.containsKey(Xml.tag(data, "AlbumId"))) {
            // an AlbumId that names a playlist; an album's favourite goes by its name
            fav = new Fav("playlist", Xml.tag(data, "AlbumId"), Xml.tag(data, "AlbumName"));
        } else if (!Xml.tag(data, "AlbumName").isEmpty()) {
            fav = new Fav("album", "", Xml.tag(data, "AlbumName"));
        } else {
            return "Nothing to add to your favourites.";
        }
        List<Fav> favs = favourites.computeIfAbsent(user, k -> new ArrayList<>());
        if ("D".equalsIgnoreCase(Xml.tag(data, "Req"))) {
            // My Zone removes a favourite of any kind by the id that its list gave it (sent as SongsId)
            return favs.removeIf(f -> listedId(f).equals(listedId(fav))) ? "+Removed from your favourites." : "It is not in your favourites.";
        }
        boolean had = favs.removeIf(f -> f.kind().equals(fav.kind()) && f.id().equals(fav.id()) && f.name().equalsIgnoreCase(fav.name()));
        favs.add(fav);
        return had ? "+Already in your favourites." : "+Added to your favourites.";
    }

    /** The ContentId that a favourite is listed with: an album, which has no id, by its name's slug. */
    private static String listedId(Fav f) {
        return f.kind().equals("album") ? "album-" + Catalogue.slug(f.name()) : f.id();
    }

    private void favouritesXml(StringBuilder sb, String user) {
        for (Fav f : favourites.getOrDefault(user, Collections.emptyList())) {
            switch (f.kind()) {
                case "song" -> songs(sb, catalogue.songsOf(List.of(f.id())));
                case "album" -> {
                    Catalogue.Album a = catalogue.albums.get(f.name());
                    Catalogue.itemXml(sb, listedId(f), f.name(), a == null ? "" : a.thumb(), a == null ? "" : a.artist(), 0, "ALBUM", f.name());
                }
                default -> {
                    Catalogue.PlayList p = catalogue.playlists.get(f.id());
                    UserPlayList u = userPlayLists.get(f.id());
                    if (p != null) {
                        Catalogue.itemXml(sb, p.id(), p.name(), p.thumb(), p.desc(), p.songIds().size(), p.type(), p.name());
                    } else if (u != null) {
                        Catalogue.itemXml(sb, u.id, u.name, "http://img.musicportal.example/pl/user.jpg", u.desc, u.songIds.size(), "UD", u.name);
                    }
                }
            }
        }
    }

    // ---- dedications ----

    private String dedicate(String data) {
        String by = Xml.tag(data, "By");
        String to = Xml.tag(data, "To");
        if (by.isEmpty() || to.isEmpty()) {
            return "Please enter whom to send it to.";
        }
        List<String> toKeys = new ArrayList<>();
        for (String t : to.split("\\s*[,;]\\s*")) {
            if (!t.isEmpty()) {
                toKeys.add(Accounts.key(t));
            }
        }
        String contentId = Xml.tag(data, "ConID");
        String title = Xml.tag(data, "Tittle");
        Dedication d = new Dedication(String.valueOf(dedications.size() + 1), by, Xml.tag(data, "ByName"), to, toKeys, contentId,
                title, Xml.tag(data, "DType"), Xml.tag(data, "umsg"), Accounts.now());
        dedications.add(d);
        String verb = "R".equalsIgnoreCase(Xml.tag(data, "reqtype")) ? "recommended " : "dedicated ";
        for (String t : toKeys) {
            notify(t, by, d.byName(), "2", verb + title + " to you.");
        }
        return "+Success";
    }

    private void dedicationsXml(StringBuilder sb, String user, StandInServer.Req req) {
        List<Dedication> mine = new ArrayList<>();
        for (int i = dedications.size() - 1; i >= 0; i--) {
            Dedication d = dedications.get(i);
            if (d.toKeys().contains(user) || Accounts.key(d.by()).equals(user)) {
                mine.add(d);
            }
        }
        for (Dedication d : Catalogue.page(mine, req.intP(1, "pageno"), req.intP(0, "records"))) {
            Catalogue.Song s = catalogue.songs.get(d.contentId());
            sb.append("<Dedication>");
            Xml.el(sb, "Id", d.id());
            Xml.el(sb, "By", d.by());
            Xml.el(sb, "ByName", d.byName());
            Xml.el(sb, "To", d.to());
            Xml.el(sb, "ToName", "");
            Xml.el(sb, "PortalId", "7");
            Xml.el(sb, "DdType", d.type());
            Xml.el(sb, "DdOn", d.on());
            Xml.el(sb, "UserMessage", d.message());
            Xml.el(sb, "ContentId", d.contentId());
            Xml.el(sb, "ContentTitle", s != null ? s.title() : d.title());
            Xml.el(sb, "ThumbnailURL", s != null ? s.thumb() : "http://img.musicportal.example/pl/user.jpg");
            Xml.el(sb, "Rating", "4");
            Xml.el(sb, "Genre", s != null ? s.genre() : "");
            Xml.el(sb, "Artist", s != null ? s.artist() : "");
            Xml.el(sb, "MediaId", d.contentId());
            Xml.el(sb, "AlbumName", s != null ? s.album() : d.title());
            sb.append("</Dedication>");
        }
    }

    // ---- follows, notifications, activities ----

    private String follow(String data) {
        String email = Xml.tag(data, "EmailID");
        Accounts.Account follower = accounts.find(email);
        Accounts.Account followed = accounts.byUid(Xml.attr(data, "followers", "UID"));
        if (follower == null || followed == null || follower == followed) {
            return "User not found.";
        }
        Set<String> set = following.computeIfAbsent(follower.key, k -> new LinkedHashSet<>());
        if ("D".equalsIgnoreCase(Xml.tag(data, "action"))) {
            set.remove(followed.key);
            return "+Success";
        }
        if (set.add(followed.key)) {
            String name = Xml.tag(data, "name").isEmpty() ? follower.name() : Xml.tag(data, "name");
            notify(followed.key, follower.userid(), name, "1", "started following you.");
            addActivity("20", follower.userid(), name, "", "is now following " + followed.name() + ".");
        }
        return "+Success";
    }

    private void followersXml(StringBuilder sb, String emailid, String flag) {
        String user = Accounts.key(emailid);
        Accounts.Account a = accounts.find(user);
        List<String> followers = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : following.entrySet()) {
            if (e.getValue().contains(user)) {
                followers.add(e.getKey());
            }
        }
        List<String> follows = new ArrayList<>(following.getOrDefault(user, Collections.emptySet()));
        sb.append("<user>");
        Xml.el(sb, "Name", a == null ? "" : a.name());
        Xml.el(sb, "EmailID", a == null ? emailid : a.userid());
        Xml.el(sb, "FollowersCount", followers.size());
        Xml.el(sb, "FollowingCount", follows.size());
        for (String k : "2".equals(flag) ? follows : followers) {
            Accounts.Account f = accounts.find(k);
            if (f != null) {
                sb.append("<Follower");
                Xml.at(sb, "Uid", f.uid);
                Xml.at(sb, "Name", f.name());
                Xml.at(sb, "EmailID", f.userid());
                sb.append("/>");
            }
        }
        sb.append("</user>");
    }

    private void notify(String to, String byEmail, String byName, String actId, String text) {
        Accounts.Account by = accounts.find(byEmail);
        notices.add(new Notice(Accounts.key(to), byEmail, byName.isEmpty() && by != null ? by.name() : byName,
                by == null ? "" : String.valueOf(by.uid), actId, text, Accounts.now()));
    }

    private void noticeXml(StringBuilder sb, Notice n) {
        Accounts.Account to = accounts.find(n.toKey());
        sb.append("<Notification>");
        Xml.el(sb, "ACTID", n.actId());
        Xml.el(sb, "NotifyTo", to == null ? n.toKey() : to.userid());
        Xml.el(sb, "NotifyToName", to == null ? "" : to.name());
        Xml.el(sb, "NotifyToUID", to == null ? "" : to.uid);
        Xml.el(sb, "NotifyBy", n.byEmail());
        Xml.el(sb, "NotifyByName", n.byName());
        Xml.el(sb, "NotifyByUID", n.byUid());
        Xml.el(sb, "NotifyText", n.text());
        Xml.el(sb, "NotifyOn", n.on());
        Xml.el(sb, "isread", "0");
        sb.append("</Notification>");
    }

    /** AddActivity: stores what a user played or shared, with a line for the feed. */
    private String addActivity(String typeId, String email, String userName, String contentId, String note) {
        if (email.isEmpty() || typeId.isEmpty()) {
            return "Please sign in.";
        }
        String text = note;
        if (text == null) {
            Catalogue.Song s = catalogue.songs.get(contentId);
            Catalogue.PlayList p = catalogue.playlists.get(contentId);
            UserPlayList u = userPlayLists.get(contentId);
            String title = s != null ? s.title() : p != null ? p.name() : u != null ? u.name : contentId;
            String verb = switch (typeId) {
                case "3" -> "played ";
                case "7", "12", "13", "26", "41", "45" -> "shared on Twitter ";
                default -> "shared on Facebook ";
            };
            text = verb + title;
        }
        activities.add(new Activity(typeId, Accounts.key(email), email, userName, contentId, text, Accounts.now()));
        return "+Success";
    }

    private void activitiesXml(StringBuilder sb, StandInServer.Req req) {
        String user = Accounts.key(req.p("addedBy"));
        Set<String> feed = new LinkedHashSet<>(following.getOrDefault(user, Collections.emptySet()));
        feed.add(user);
        String type = req.p("ActTypeID");
        List<Activity> mine = new ArrayList<>();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (feed.contains(a.userKey()) && (type.isEmpty() || type.equals("0") || type.equals(a.typeId()))) {
                mine.add(a);
            }
        }
        for (Activity a : Catalogue.page(mine, req.intP(1, "Pageno"), req.intP(0, "Records"))) {
            Catalogue.Song s = catalogue.songs.get(a.contentId());
            Accounts.Account who = accounts.find(a.userKey());
            sb.append("<Activity>");
            Xml.el(sb, "ATypeID", a.typeId());
            Xml.el(sb, "UID", who == null ? "" : who.uid);
            Xml.el(sb, "EmailID", a.email());
            Xml.el(sb, "UserName", a.userName().isEmpty() && who != null ? who.name() : a.userName());
            Xml.el(sb, "Notify", a.note());
            Xml.el(sb, "SongID", s == null ? "" : s.id());
            Xml.el(sb, "PlaylistID", s == null ? a.contentId() : "");
            Xml.el(sb, "AlbumName", s == null ? "" : s.album());
            Xml.el(sb, "Tittle", s == null ? a.note() : s.title());
            Xml.el(sb, "ThumbNail", s == null ? "http://img.musicportal.example/u/" + (who == null ? 0 : who.uid) + ".jpg" : s.thumb());
            Xml.el(sb, "ContentUrl", s == null ? "" : s.audio());
            Xml.el(sb, "AddedOn", a.on());
            sb.append("</Activity>");
        }
    }
}
