/*
 * Serves story lists, story details, Best-of sections and ratings from the shared Catalogue,
 * keeping view counts and per-user ratings in concurrent maps instead of taking a lock. Each
 * details call adds one view to its story, and a story with no ratings reports 3.0.
 */
package com.obvevo.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The ShowTym content service (/mobsvc/MobSF.svc/xmlservice/): stories, videos, photo galleries, ratings. */
final class ShowTym {

    private final Catalogue catalogue;
    private final Map<String, Map<String, Integer>> ratings = new ConcurrentHashMap<>();
    private final Map<String, Integer> views = new ConcurrentHashMap<>();

    ShowTym(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    StandInServer.Answer answer(String op, StandInServer.Req req) {
        switch (op) {
            case "catcontentbypage": {
                List<Catalogue.Story> all = new ArrayList<>();
                for (Catalogue.Story s : catalogue.stories.values()) {
                    if (s.category().equals(req.p("CId"))) {
                        all.add(s);
                    }
                }
                return list(Catalogue.page(all, req.intP(1, "Pageno"), req.intP(30, "Recoreds", "Records")));
            }
            case "relatedcontent": {
                Catalogue.Story story = catalogue.stories.get(req.p("CId"));
                List<Catalogue.Story> related = new ArrayList<>();
                if (story != null) {
                    for (String id : story.related()) {
                        if (catalogue.stories.containsKey(id)) {
                            related.add(catalogue.stories.get(id));
                        }
                    }
                }
                return list(Catalogue.page(related, 1, req.intP(0, "Records")));
            }
            case "searchcontent": {
                String text = req.p("SearchText", "stext");
                List<Catalogue.Story> found = new ArrayList<>();
                for (Catalogue.Story s : catalogue.stories.values()) {
                    if (!text.isEmpty() && (Catalogue.contains(s.title(), text) || Catalogue.contains(s.shortDesc(), text))) {
                        found.add(s);
                    }
                }
                return list(Catalogue.page(found, req.intP(1, "Pageno"), req.intP(20, "Records", "Recoreds")));
            }
            case "contentdetails":
                return details(req.p("CId"));
            case "content":
                return bestOf(req.p("CId"));
            case "morecontent":
                return bestOf("more");
            case "ratecontent":
                return rate(req);
            default:
                return null;
        }
    }

    private StandInServer.Answer list(List<Catalogue.Story> stories) {
        StringBuilder sb = new StringBuilder();
        for (Catalogue.Story s : stories) {
            sb.append("<Content>");
            common(sb, s);
            sb.append("</Content>");
        }
        return StandInServer.Answer.xml(sb.toString());
    }

    private void common(StringBuilder sb, Catalogue.Story s) {
        Xml.el(sb, "ContentId", s.id());
        Xml.el(sb, "ContentType", s.type());
        Xml.el(sb, "LangCode", "EN");
        Xml.el(sb, "ContentTitle", s.title());
        Xml.el(sb, "ContentShortDesc", s.shortDesc());
        Xml.el(sb, "ContentLongDesc", s.longDesc());
        Xml.el(sb, "MobThumbNail", s.thumb());
        Xml.el(sb, "MobileThumbnail", s.thumb());
        Xml.el(sb, "Rating", rating(s.id()));
        Xml.el(sb, "CommentCount", "0");
        Xml.el(sb, "Views", views.getOrDefault(s.id(), 0));
    }

    /** ContentDetails: one answer for the gallery, video URL, views/rating and PicsParser readers. */
    private StandInServer.Answer details(String id) {
        Catalogue.Story s = catalogue.stories.get(id);
        if (s == null) {
            return StandInServer.Answer.xml("");
        }
        views.merge(id, 1, Integer::sum);
        StringBuilder sb = new StringBuilder("<ContentDetails>");
        common(sb, s);
        if (!"-".equals(s.video())) {
            Xml.el(sb, "VideoUrl", s.video());
        }
        if (!s.gallery().isEmpty()) {
            sb.append("<GalleryData>");
            int n = 1;
            for (String image : s.gallery()) {
                sb.append("<Gallery>");
                Xml.el(sb, "GalleryId", id + "_" + n);
                Xml.el(sb, "GalleryFileName", image);
                Xml.el(sb, "GalleryTitle", "<p>" + s.title() + " (" + n++ + ")</p>");
                Xml.el(sb, "ImageType", "jpg");
                sb.append("</Gallery>");
            }
            sb.append("</GalleryData>");
        }
        sb.append("</ContentDetails>");
        return StandInServer.Answer.xml(sb.toString());
    }

    /** Content (CId 611) and MoreContent: the Best-of sections of that page. */
    private StandInServer.Answer bestOf(String page) {
        StringBuilder sb = new StringBuilder();
        for (Catalogue.BestOf b : catalogue.bestOf) {
            if (!b.page().equals(page)) {
                continue;
            }
            sb.append("<Section");
            Xml.at(sb, "SectionId", b.id());
            Xml.at(sb, "SectionName", b.name());
            Xml.at(sb, "SectionType", b.type());
            Xml.at(sb, "ImageType", b.imageType());
            Xml.at(sb, "SectionUrl", b.url());
            sb.append('>');
            for (String id : b.storyIds()) {
                Catalogue.Story s = catalogue.stories.get(id);
                if (s == null) {
                    sliderItem(sb, id);
                    continue;
                }
                sb.append("<Content>");
                Xml.el(sb, "ContentId", s.id());
                Xml.el(sb, "ContentType", s.type());
                Xml.el(sb, "ContentTitle", s.title());
                Xml.el(sb, "MobileThumbnail", s.thumb());
                Xml.el(sb, "Rating", rating(s.id()));
                Xml.el(sb, "Views", views.getOrDefault(s.id(), 0));
                Xml.el(sb, "TitleUrl", Catalogue.slug(s.title()));
                Xml.el(sb, "ContentTypeCode", s.type().startsWith("Video") ? "V" : s.type().startsWith("Photo") ? "P" : "T");
                Xml.el(sb, "ContentShortDesc", s.shortDesc());
                sb.append("</Content>");
            }
            sb.append("</Section>");
        }
        return StandInServer.Answer.xml(sb.toString());
    }

    /** A song (type A) or a playlist (its type: CO, CJ, RD) among the Best-of items. */
    private void sliderItem(StringBuilder sb, String id) {
        Catalogue.Song song = catalogue.songs.get(id);
        Catalogue.PlayList p = catalogue.playlists.get(id);
        if (song == null && p == null) {
            return;
        }
        sb.append("<Content>");
        Xml.el(sb, "ContentId", id);
        Xml.el(sb, "ContentType", song != null ? "Audio" : "Playlist");
        Xml.el(sb, "ContentTitle", song != null ? song.title() : p.name());
        Xml.el(sb, "MobileThumbnail", song != null ? song.thumb() : p.thumb());
        Xml.el(sb, "TitleUrl", Catalogue.slug(song != null ? song.title() : p.name()));
        Xml.el(sb, "ContentTypeCode", song != null ? "A" : p.type());
        Xml.el(sb, "ContentShortDesc", song != null ? song.artist() + " - " + song.album() : p.desc());
        sb.append("</Content>");
    }

    /** The rating call: stores a rate of 1 to 5 and answers the new average. */
    private StandInServer.Answer rate(StandInServer.Req req) {
        String id = req.p("contentId", "CId", "id");
        int rate = req.intP(0, "rate", "rating", "rateval");
        StringBuilder sb = new StringBuilder();
        if (!catalogue.stories.containsKey(id) || rate < 1 || rate > 5) {
            Xml.el(sb, "Result", "Rating could not be saved.");
            Xml.el(sb, "Rating", rating(id));
        } else {
            // one rate per user: a second rating replaces the first
            ratings.computeIfAbsent(id, k -> new ConcurrentHashMap<>()).put(Accounts.key(req.p("EmailId", "email", "userid")), rate);
            Xml.el(sb, "Result", "Thanks for rating.");
            Xml.el(sb, "Rating", rating(id));
        }
        return StandInServer.Answer.xml(sb.toString());
    }

    private String rating(String id) {
        Map<String, Integer> r = ratings.get(id);
        if (r == null || r.isEmpty()) {
            return "3.0";
        }
        return String.format(java.util.Locale.ROOT, "%.1f", r.values().stream().mapToInt(Integer::intValue).average().orElse(3));
    }
}
