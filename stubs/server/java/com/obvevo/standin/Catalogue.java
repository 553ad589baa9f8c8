/*
 * Reads a tab-separated catalogue file into maps and lists that keep file order, one record per
 * line, with the record's kind named by the first field. Blank lines and lines starting with '#'
 * are skipped, and an unknown kind fails the whole load with an IOException. A comma-separated
 * field becomes a list, and an empty field or "-" gives an empty list. A plan's offers are
 * separated by ';', and each offer is split on ':' into id, name, content type, content type id
 * and count. The languages that songs, albums and artists name are collected, so shows() filters
 * by a requested language only when some record names that language. The remaining methods write
 * records as XML and page lists: page 2 of 10 covers items 10 to 19, and a page past the end is
 * empty.
 */
package com.obvevo.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The catalogue file (stubs/server/catalogue.tsv) read into records, and the XML built from them. */
final class Catalogue {

    /** A record that may name a language (an empty one: every language). */
    interface InLanguage {
        String lang();
    }

    record Song(String id, String title, String album, String artist, String duration, String genre, String thumb, String audio,
                String lang) implements InLanguage {
    }

    record Album(String name, String artist, String released, String company, String thumb, String lang) implements InLanguage {
    }

    record Artist(String id, String name, String bio, String thumb, String lang) implements InLanguage {
    }

    record PlayList(String id, String type, String name, String desc, String thumb, List<String> songIds) {
    }

    record Section(String id, String name, String type, String imageType, String url, List<String> items) {
    }

    record Story(String id, String category, String type, String title, String shortDesc, String longDesc, String thumb,
                 String video, List<String> related, List<String> gallery) {
    }

    record BestOf(String page, String id, String name, String type, String imageType, String url, List<String> storyIds) {
    }

    record Plan(String id, String name, String mode, int price, String validity, String desc, String thumb, List<String[]> offers) {
    }

    final Map<String, Song> songs = new LinkedHashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final Map<String, Artist> artists = new LinkedHashMap<>();
    final Map<String, PlayList> playlists = new LinkedHashMap<>();
    final List<Section> sections = new ArrayList<>();
    final List<String[]> headers = new ArrayList<>();
    final Map<String, Story> stories = new LinkedHashMap<>();
    final List<BestOf> bestOf = new ArrayList<>();
    final Map<String, Plan> plans = new LinkedHashMap<>();
    final Map<String, String> countries = new LinkedHashMap<>();
    final List<String> searchKeys = new ArrayList<>();
    final Set<String> languages = new HashSet<>();

    static Catalogue load(File file) throws IOException {
        Catalogue c = new Catalogue();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            switch (f[0]) {
                case "song" -> c.songs.put(f[1], new Song(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], c.lang(f, 9)));
                case "album" -> c.albums.put(f[1], new Album(f[1], f[2], f[3], f[4], f[5], c.lang(f, 6)));
                case "artist" -> c.artists.put(f[1], new Artist(f[1], f[2], f[3], f[4], c.lang(f, 5)));
                case "playlist" -> c.playlists.put(f[1], new PlayList(f[1], f[2], f[3], f[4], f[5], list(f[6])));
                case "section" -> c.sections.add(new Section(f[1], f[2], f[3], f[4], f[5], list(f[6])));
                case "header" -> c.headers.add(new String[]{f[1], f[2]});
                case "story" -> c.stories.put(f[1], new Story(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], list(f[9]), list(f[10])));
                case "bestof" -> c.bestOf.add(new BestOf(f[1], f[2], f[3], f[4], f[5], f[6], list(f[7])));
                case "plan" -> {
                    List<String[]> offers = new ArrayList<>();
                    for (String o : f[8].split(";")) {
                        offers.add(o.split(":"));
                    }
                    c.plans.put(f[1], new Plan(f[1], f[2], f[3], Integer.parseInt(f[4]), f[5], f[6], f[7], offers));
                }
                case "country" -> c.countries.put(f[1], f[2]);
                case "searchkey" -> c.searchKeys.add(f[1]);
                default -> throw new IOException("unknown kind in " + file + ": " + line);
            }
        }
        return c;
    }

    /** The optional language field of a record, noted among the catalogue's languages. */
    private String lang(String[] f, int i) {
        String lang = f.length > i ? f[i].toLowerCase(Locale.ROOT) : "";
        if (!lang.isEmpty()) {
            languages.add(lang);
        }
        return lang;
    }

    /**
     * Whether a record shows for a request's Lang: one of that language or one that names none.
     * "all", or a language that no record names, shows them all.
     */
    boolean shows(InLanguage record, String asked) {
        String lang = asked.toLowerCase(Locale.ROOT);
        return !languages.contains(lang) || record.lang().isEmpty() || record.lang().equals(lang);
    }

    /** The records that show for a request's Lang. */
    <T extends InLanguage> List<T> inLanguage(Collection<T> records, String asked) {
        List<T> out = new ArrayList<>();
        for (T r : records) {
            if (shows(r, asked)) {
                out.add(r);
            }
        }
        return out;
    }

    private static List<String> list(String field) {
        if (field.isEmpty() || field.equals("-")) {
            return Collections.emptyList();
        }
        return Arrays.asList(field.split(","));
    }

    /** Page {@code pageNo} (from 1) of {@code records} items; a page or size below 1 means all. */
    static <T> List<T> page(List<T> all, int pageNo, int records) {
        if (pageNo < 1 || records < 1) {
            return all;
        }
        int from = Math.min(all.size(), (pageNo - 1) * records);
        return all.subList(from, Math.min(all.size(), from + records));
    }

    static boolean contains(String haystack, String needle) {
        return haystack != null && haystack.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    // ---- XML of the records ----

    /** A song as ContentData (ContentParser, SectionItemParser). */
    void songXml(StringBuilder sb, Song s) {
        Album al = albums.get(s.album());
        sb.append("<ContentData>");
        Xml.el(sb, "ContentId", s.id());
        Xml.el(sb, "ContentType", "Audio");
        Xml.el(sb, "ContentTitle", s.title());
        Xml.el(sb, "ThumbnailURL", s.thumb());
        Xml.el(sb, "DownloadURL", s.audio());
        Xml.el(sb, "Rating", "4");
        Xml.el(sb, "CommentCount", "0");
        Xml.el(sb, "Views", "0");
        Xml.el(sb, "Genre", s.genre());
        Xml.el(sb, "Artist", s.artist());
        Xml.el(sb, "MediaId", s.id());
        Xml.el(sb, "AlbumName", s.album());
        Xml.el(sb, "ReleaseDate", al == null ? "" : al.released());
        Xml.el(sb, "MusicCompany", al == null ? "" : al.company());
        Xml.el(sb, "Duration", s.duration());
        Xml.el(sb, "Size", String.valueOf(Media.AUDIO_SIZE));
        Xml.el(sb, "HttpUrl", s.audio());
        Xml.el(sb, "PLType", "SD");
        Xml.el(sb, "ContentShortDesc", s.artist() + " - " + s.album());
        sb.append("</ContentData>");
    }

    /** A playlist, album or artist as one ContentData record (sections, favourites). */
    static void itemXml(StringBuilder sb, String id, String title, String thumb, String desc, int songCount, String plType, String albumName) {
        sb.append("<ContentData>");
        Xml.el(sb, "ContentId", id);
        Xml.el(sb, "ContentType", "Playlist");
        Xml.el(sb, "ContentTitle", title);
        Xml.el(sb, "ThumbnailURL", thumb);
        Xml.el(sb, "AlbumName", albumName);
        Xml.el(sb, "ContentShortDesc", desc);
        Xml.el(sb, "SongCount", songCount);
        Xml.el(sb, "PLType", plType);
        sb.append("</ContentData>");
    }

    /** A catalogue playlist as Plist (PlayListParser). */
    static void plistXml(StringBuilder sb, PlayList p) {
        sb.append("<Plist>");
        Xml.el(sb, "ID", p.id());
        Xml.el(sb, "Name", p.name());
        Xml.el(sb, "NumberOfSongs", p.songIds().size());
        Xml.el(sb, "Desc", p.desc());
        Xml.el(sb, "Thumbnail", p.thumb());
        Xml.el(sb, "SongCount", p.songIds().size());
        Xml.el(sb, "ShareUrl", "http://share.musicapp.example/onlinemusic/" + slug(p.name()));
        sb.append("</Plist>");
    }

    List<Song> songsOf(List<String> ids) {
        List<Song> out = new ArrayList<>();
        for (String id : ids) {
            Song s = songs.get(id.trim());
            if (s != null) {
                out.add(s);
            }
        }
        return out;
    }

    static String slug(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    // ---- the web service ----

    /** GetSearchKey: the top-search keys, paged. */
    String searchKeys(StandInServer.Req req) {
        StringBuilder sb = new StringBuilder();
        for (String key : page(searchKeys, req.intP(0, "Pageno"), req.intP(0, "Records"))) {
            Xml.el(sb, "SearchKey", key);
        }
        return sb.toString();
    }

    /** GetPlans: the plans holding an offer of the asked content type (cnttype), with their offers. */
    String plans(StandInServer.Req req) {
        String type = req.p("cnttype");
        StringBuilder sb = new StringBuilder();
        for (Plan p : plans.values()) {
            if (!type.isEmpty() && p.offers().stream().noneMatch(o -> o[3].equals(type))) {
                continue;
            }
            sb.append("<Plan");
            Xml.at(sb, "ID", p.id());
            Xml.at(sb, "Name", p.name());
            sb.append('>');
            Xml.el(sb, "PlanDescription", p.desc());
            Xml.el(sb, "ByType", "1");
            Xml.el(sb, "Credit", p.price());
            Xml.el(sb, "PlanThumbnail", p.thumb());
            Xml.el(sb, "PlanPrice", p.price());
            Xml.el(sb, "PlanValidity", p.validity());
            Xml.el(sb, "DistributorId", "0");
            Xml.el(sb, "DisDiscount", "0");
            Xml.el(sb, "PlanBasePrice", p.price());
            Xml.el(sb, "PlanMode", p.mode());
            Xml.el(sb, "PlanModeName", "1".equals(p.mode()) ? "Online" : "Retailer");
            for (String[] o : p.offers()) {
                sb.append("<Offer");
                Xml.at(sb, "ID", o[0]);
                Xml.at(sb, "Name", o[1]);
                sb.append('>');
                Xml.el(sb, "ContentType", o[2]);
                Xml.el(sb, "ContentTypeId", o[3]);
                Xml.el(sb, "Count", o[4]);
                sb.append("</Offer>");
            }
            sb.append("</Plan>");
        }
        return sb.toString();
    }

    /** getcountry. */
    String countries() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> c : countries.entrySet()) {
            sb.append("<Country>");
            Xml.el(sb, "Name", c.getValue());
            Xml.el(sb, "Code", c.getKey());
            sb.append("</Country>");
        }
        return sb.toString();
    }
}
