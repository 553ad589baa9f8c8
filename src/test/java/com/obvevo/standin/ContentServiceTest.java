package com.obvevo.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.model.Plan;
import com.obvevo.dev.bajao.model.PlanParser;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.showtym.PicsParser;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.dev.bajao.showtym.VideoUrlParser;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** The catalogue services (music, ShowTym, web) answering the app's own requests. */
public class ContentServiceTest extends StandInTest {

    private static List<String> titles(List<Content> contents) {
        List<String> titles = new ArrayList<>();
        for (Content c : contents) {
            titles.add(c.getContentTitle());
        }
        return titles;
    }

    @Test
    public void homeSectionsAndAPlaylistsSongs() {
        AtomicReference<Object> box = new AtomicReference<>();
        RequestManager.getInstance().getHomeSectionList(box::set, "test");
        List<Section> sections = await(box);
        assertEquals("NEW RELEASES", sections.get(0).getSectionName());
        assertEquals("Paper Boats", sections.get(0).getmContents().get(0).getContentTitle());
        Section radio = sections.get(2);
        assertEquals("TOP RADIO", radio.getSectionName());
        assertEquals("Radio", radio.getSectionUrl());
        assertEquals("Monsoon Radio", radio.getmContents().get(1).getContentTitle());

        box.set(null);
        RequestManager.getInstance().getPopularSongs(box::set);
        List<Content> popular = await(box);
        assertEquals(10, popular.size());
        assertEquals("Summer Rain", popular.get(1).getContentTitle());
        assertEquals("http://media.musicportal.example/a/504.mp3", popular.get(1).getHttpUrl());
    }

    @Test
    public void songSearchFindsWhatMatchesItsText() {
        Context context = App.getContext();
        String[] queries = {"rain", "quokka"};
        List<List<String>> found = new ArrayList<>();
        for (String query : queries) {
            String url = "http://app.musicsvc.example/mjmobsvc/myjamservice.svc/xmlservice/getSearchContent?PId=7&SId=1&CCode="
                    + Pref.getCountryCode(context) + "&stext=" + Util.encode(query) + "&orderflag=0&CFlag=0" + Util.getPhoneData(context)
                    + "&Pageno=1&Records=20&Recoreds=20";
            found.add(titles(xml(url, new ContentParser())));
        }
        assertEquals(List.of("Rain Dance", "Summer Rain"), found.get(0));
        assertTrue(found.get(1).isEmpty());
    }

    @Test
    public void showTymPagesAndAVideosUrl() {
        Context context = App.getContext();
        List<String> ids = new ArrayList<>();
        for (int page = 1; page <= 2; page++) {
            String url = "http://api.content-feed.example/mobsvc/MobSF.svc/xmlservice/CatContentByPage?PId=3&TLang=EN&CFlag=1838&PCID=0&CId=550&Pageno="
                    + page + "&Recoreds=5&Lang=" + Util.getShowTymLangugage(context) + Util.getShowTymPhoneDataWithoutLanguage(context);
            List<ShowTymHomeContent> items = xml(url, new PicsParser());
            for (ShowTymHomeContent item : items) {
                ids.add(page + ":" + item.getContentId());
            }
        }
        assertEquals(List.of("1:35282", "1:35283", "1:35284", "1:35285", "1:35286", "2:35287", "2:35288"), ids);

        String url = "http://api.media-service.example/mobsvc/MobSF.svc/xmlservice/ContentDetails?PId=3&CFlag=0&CId=35283"
                + Util.getShowTymPhoneData(context);
        assertEquals("http://media.musicportal.example/v/35283.mp4", xml(url, new VideoUrlParser()));
    }

    @Test
    public void plansOnlineAndRetailerWithOffers() {
        List<Plan> plans = xml("http://app.melodia.example/svc/WebSF.svc/xmlservice/GetPlans?APIKey=YOUR_API_KEY&Pid=7&cnttype=16", new PlanParser());
        List<String> online = new ArrayList<>();
        List<String> retailer = new ArrayList<>();
        for (Plan plan : plans) {
            ("1".equals(plan.getPlanMode()) ? online : retailer).add(plan.getId());
        }
        assertEquals(List.of("P1", "P2", "P3"), online);
        assertEquals(List.of("R1", "R2"), retailer);
        assertEquals("99", plans.get(1).getPlanPrice());
        assertEquals("16", plans.get(1).getOffers().get(0).getTypeId());
        assertEquals("100", plans.get(1).getOffers().get(0).getCount());
    }
}
