/*
 * Feeds each service's XML answer, with a UTF-8 prolog in front, through the parser class the app
 * uses for it, and asserts the fields that come out. Most parsers get a byte stream through the
 * shared parse helper. The result handlers are run instead through android.util.Xml or a plain SAX
 * parser. Parcel round trips check that parsed items come back whole when written and read in
 * order, and equality checks show which fields items are compared by. A second pass sends several
 * answers with newlines and indentation between tags, to show that this whitespace is not picked
 * up as part of a value.
 */
package com.obvevo.dev.bajao.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.util.Xml;

import com.android.volley.request.XmlSaxParser;
import com.obvevo.dev.bajao.showtym.GalleryItem;
import com.obvevo.dev.bajao.showtym.GalleryItemParser;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.test.AppTest;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** One answer of each service shape through the parser the app runs on it, as the app calls it. */
@Config(application = Application.class)
public class ParsersTest extends AppTest {

    /**
     * Put in front of every answer so each parser sees a document declared as UTF-8, which matches
     * the bytes that getBytes(UTF_8) produces in parse.
     */
    private static final String PROLOG = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    /**
     * Runs a parser the way the app hands it a response body: prolog plus answer, encoded as UTF-8
     * bytes and wrapped in a stream. The second argument is null here. The return type follows the
     * parser's type parameter, so this one helper yields lists, a single Follow or a String.
     */
    private static <T> T parse(XmlSaxParser<T> parser, String xml) throws Exception {
        return parser.parse(new ByteArrayInputStream((PROLOG + xml).getBytes(StandardCharsets.UTF_8)), null);
    }

    @Test
    public void musicCatalogueAnswers() throws Exception {
        // Two ContentData records, the second carrying only an id, must both become items, so a
        // record with missing fields is kept rather than skipped. HttpUrl lands in getSongUrl and
        // PLType lands in getPlType.
        List<Content> songs = parse(new ContentParser(), "<Response><ContentData><ContentId>501</ContentId>"
                + "<ContentTitle>Song A</ContentTitle><ThumbnailURL>http://img.example/c/501.jpg</ThumbnailURL>"
                + "<Artist>X</Artist><AlbumName>Album Y</AlbumName><HttpUrl>http://media.example/a/501.mp3</HttpUrl>"
                + "<PLType>SD</PLType></ContentData><ContentData><ContentId>502</ContentId></ContentData></Response>");
        assertEquals(2, songs.size());
        Content song = songs.get(0);
        assertEquals("501", song.getContentId());
        assertEquals("Song A", song.getContentTitle());
        assertEquals("Album Y", song.getAlbumName());
        assertEquals("http://img.example/c/501.jpg", song.getThumbnailURL());
        assertEquals("http://media.example/a/501.mp3", song.getSongUrl());
        assertEquals("SD", song.getPlType());

        // SectionName, SectionType and SectionUrl are read from the Section element's attributes,
        // while its nested ContentData children become the section's Content list.
        List<Section> home = parse(new SectionItemParser(), "<Response>"
                + "<Section SectionId=\"2\" SectionName=\"TOP RADIO\" SectionType=\"PL\" ImageType=\"C\" SectionUrl=\"Radio\">"
                + "<ContentData><ContentId>77</ContentId><ContentTitle>Retro</ContentTitle><ContentShortDesc>80s</ContentShortDesc>"
                + "<SongCount>30</SongCount><PLType>RD</PLType></ContentData></Section></Response>");
        assertEquals("TOP RADIO", home.get(0).getSectionName());
        assertEquals("PL", home.get(0).getSectionType());
        assertEquals("Radio", home.get(0).getSectionUrl());
        Content radio = home.get(0).getmContents().get(0);
        assertEquals("Retro", radio.getContentTitle());
        assertEquals("30", radio.getSongCount());
        assertEquals("80s", radio.getContentShortDesc());

        // A Section, with its Contents, travels in a Bundle; the queue finds items by content id.
        Parcel parcel = Parcel.obtain();
        // The section is written and then rewound to position 0 before it is read; without
        // setDataPosition the read would start after the written data.
        home.get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Content back = Section.CREATOR.createFromParcel(parcel).getmContents().get(0);
        parcel.recycle();
        assertEquals("30", back.getSongCount());
        // The restored Content equals the parsed one and SongCount survives, so the parcelled form
        // carries that field too.
        assertEquals(radio, back);
        // A Content holding only id 502 is found in the list, so the test relies on equals
        // matching by content id even when the other fields are absent on one side.
        Content probe = new Content();
        probe.setContentId("502");
        assertTrue(songs.contains(probe));

        // Expected result: the first section keeps only its V item and drops the VC one, and the
        // second section, whose only item is VC, is dropped entirely, so 2 sections with 3 items
        // become 1 section with 1 item.
        List<Section> best = parse(new BestOfBiscootParser(), "<Response>"
                + "<Section SectionId=\"9\" SectionName=\"Top Videos\" SectionType=\"V\" ImageType=\"S\" SectionUrl=\"Videos\">"
                + "<Content><ContentId>35282</ContentId><ContentTitle>Clip</ContentTitle><MobileThumbnail>http://img.example/v/1.jpg</MobileThumbnail>"
                + "<TitleUrl>clip</TitleUrl><ContentTypeCode>V</ContentTypeCode></Content>"
                + "<Content><ContentId>1</ContentId><ContentTypeCode>VC</ContentTypeCode></Content></Section>"
                + "<Section SectionName=\"Only VC\"><Content><ContentId>2</ContentId><ContentTypeCode>VC</ContentTypeCode></Content></Section></Response>");
        assertEquals(1, best.size());
        assertEquals(1, best.get(0).getmContents().size());
        // In this shape the thumbnail comes from MobileThumbnail, and ContentTypeCode is exposed
        // as getPlType.
        assertEquals("http://img.example/v/1.jpg", best.get(0).getmContents().get(0).getThumbnailURL());
        assertEquals("V", best.get(0).getmContents().get(0).getPlType());

        // Plist records map ID, Name, Desc and Thumbnail onto a PlayListItem; NumberOfSongs and
        // ShareUrl are sent but not asserted.
        List<PlayListItem> stations = parse(new PlayListParser(), "<Response><Plist><ID>77</ID><Name>Retro Radio</Name>"
                + "<NumberOfSongs>30</NumberOfSongs><Desc>80s</Desc><Thumbnail>http://img.example/r/77.jpg</Thumbnail>"
                + "<ShareUrl>http://music.example/onlinemusic/retro</ShareUrl></Plist></Response>");
        assertEquals("77", stations.get(0).getId());
        assertEquals("Retro Radio", stations.get(0).getName());
        assertEquals("80s", stations.get(0).getDesc());
        assertEquals("http://img.example/r/77.jpg", stations.get(0).getThumbnail());

        // Country records keep document order: index 0 is the first element and index 1 the
        // second.
        List<Country> countries = parse(new CountryParser(),
                "<Response><Country><Name>India</Name><Code>IN</Code></Country><Country><Name>Nepal</Name><Code>NP</Code></Country></Response>");
        assertEquals(2, countries.size());
        assertEquals("India", countries.get(0).getName());
        assertEquals("NP", countries.get(1).getCode());

        // SearchHintParser yields plain Strings, one per SearchKey, in document order, so its
        // result compares directly with List.of.
        assertEquals(List.of("Song A", "Singer"), parse(new SearchHintParser(),
                "<Response><SearchKey>Song A</SearchKey><SearchKey>Singer</SearchKey></Response>"));
    }

    /** The same answers sent indented, as a server may print them: each value as it is, without the indentation. */
    @Test
    public void indentedAnswersGiveTheSameValues() throws Exception {
        // Each answer is indented first and its value is asserted exactly, so any newline or
        // spaces collected along with the text would fail the comparison.
        assertEquals("http://img.example/c/501.jpg", parse(new ContentParser(), indent("<Response><ContentData>"
                + "<ContentId>501</ContentId><ThumbnailURL>http://img.example/c/501.jpg</ThumbnailURL></ContentData></Response>")).get(0).getThumbnailURL());
        assertEquals("Retro", parse(new SectionItemParser(), indent("<Response><Section SectionName=\"TOP RADIO\">"
                + "<ContentData><ContentId>77</ContentId><ContentTitle>Retro</ContentTitle></ContentData></Section></Response>")).get(0).getmContents().get(0).getContentTitle());
        assertEquals("5", parse(new MyZonePlayListParser(), indent("<Response><PlayList><ID>5</ID><Name>Mine</Name></PlayList></Response>")).get(0).getId());
        assertEquals("77", parse(new PlayListParser(), indent("<Response><Plist><ID>77</ID><Name>Retro Radio</Name></Plist></Response>")).get(0).getId());
        // Two fields are joined with a space so that one assertion checks both.
        Dedication dedication = parse(new DedicationParser(), indent("<Response><Dedication><ContentId>501</ContentId><ByName>Ann</ByName></Dedication></Response>")).get(0);
        assertEquals("501 Ann", dedication.getContentId() + " " + dedication.getByName());
        assertEquals("0", parse(new NotificationParser(), indent("<Response><Notification><NotifyText>hi</NotifyText><isread>0</isread></Notification></Response>")).get(0).getIsread());
        assertEquals("99", parse(new PlanParser(), indent("<Response><Plan ID=\"P1\" Name=\"Monthly\"><PlanDescription>30 days</PlanDescription>"
                + "<PlanPrice>99</PlanPrice></Plan></Response>")).get(0).getPlanPrice());
        // FollowItemParser returns one Follow rather than a list, hence there is no get(0).
        assertEquals("1", parse(new FollowItemParser(), indent("<Response><user><Name>Ann</Name><FollowersCount>1</FollowersCount></user></Response>")).getFollowersCount());
        String details = indent("<Response><ContentDetails><ContentId>101</ContentId><GalleryData><Gallery><GalleryId>1</GalleryId>"
                + "<GalleryFileName>http://img.example/g/1.jpg</GalleryFileName></Gallery></GalleryData></ContentDetails></Response>");
        // Only the GalleryFileName of the first Gallery entry is checked here; the story fields
        // the parser also fills are checked in showTymAnswers.
        assertEquals("http://img.example/g/1.jpg", parse(new GalleryItemParser(new ShowTymHomeContent()), details).get(0).getGalleryFileName());
        assertEquals("35282", parse(new com.obvevo.videoplayerlib.PicsParser(), indent("<Response><Content><ContentId>35282</ContentId>"
                + "<ContentTitle>Clip</ContentTitle></Content></Response>")).get(0).getContentId());
    }

    /**
     * Puts a newline and four spaces between every pair of adjacent tags. For example,
     * <a><b>1</b></a> becomes <a>\n    <b>1</b>\n    </a>. Text inside an element contains no ><,
     * so values stay unchanged.
     */
    static String indent(String xml) {
        return xml.replace("><", ">\n    <");
    }

    /** Items as a Bundle carries them: every field back, a keyed tag too; and compared with fields missing. */
    @Test
    public void itemsComeBackWholeFromAParcelAndCompareWithFieldsMissing() {
        // One Parcel carries two objects back to back. They must be read with the matching
        // CREATORs in the order they were written, DedicateInfo first.
        Parcel parcel = Parcel.obtain();
        // setType and setId return the DedicateInfo, so the chain ends in writeToParcel on that
        // same instance.
        new com.obvevo.dev.bajao.model.support.DedicateInfo().setType(com.obvevo.dev.bajao.model.support.DedicateInfo.TYPE_PLAYLIST)
                .setId("7").writeToParcel(parcel, 0);
        Content tagged = new Content();
        tagged.setContentId("501");
        // A keyed tag is written to the parcel as well, and the copy read back must return it
        // under the same key 1.
        tagged.setTag(1, "home");
        tagged.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(com.obvevo.dev.bajao.model.support.DedicateInfo.TYPE_PLAYLIST,
                com.obvevo.dev.bajao.model.support.DedicateInfo.CREATOR.createFromParcel(parcel).getType());
        assertEquals("home", Content.CREATOR.createFromParcel(parcel).getTag(1));
        parcel.recycle();

        // Two new BaseItems with every field unset must be equal and must hash alike, or the
        // HashSet lookup misses.
        java.util.Set<BaseItem> items = new java.util.HashSet<>(List.of(new BaseItem()));
        assertTrue(items.contains(new BaseItem()));
    }

    @Test
    public void accountAndSocialAnswers() throws Exception {
        // The Plan's ID and Name come from attributes; the nested Offer's ContentTypeId and Count
        // become an entry in getOffers.
        List<Plan> plans = parse(new PlanParser(), "<Response><Plan ID=\"P1\" Name=\"Monthly\"><PlanDescription>30 days</PlanDescription>"
                + "<PlanPrice>99</PlanPrice><PlanMode>1</PlanMode><Offer ID=\"O1\" Name=\"Songs\"><ContentType>Music</ContentType>"
                + "<ContentTypeId>16</ContentTypeId><Count>100</Count></Offer></Plan></Response>");
        Plan plan = plans.get(0);
        assertEquals("Monthly", plan.getName());
        assertEquals("99", plan.getPlanPrice());
        assertEquals("1", plan.getPlanMode());
        assertEquals("16", plan.getOffers().get(0).getTypeId());
        assertEquals("100", plan.getOffers().get(0).getCount());
        Parcel parcel = Parcel.obtain();
        plan.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The whole Plan, offers included, must equal its copy read back from the parcel.
        assertEquals(plan, Plan.CREATOR.createFromParcel(parcel));
        parcel.recycle();

        // Follower is a self-closing element whose Uid, Name and EmailID are attributes, unlike
        // the user fields, which are child elements.
        Follow follow = parse(new FollowItemParser(), "<Response><user><Name>Ann</Name><EmailID>ann@x.example</EmailID>"
                + "<FollowersCount>1</FollowersCount><FollowingCount>0</FollowingCount>"
                + "<Follower Uid=\"42\" Name=\"Bob\" EmailID=\"bob@x.example\"/></user></Response>");
        assertEquals("1", follow.getFollowersCount());
        assertEquals("0", follow.getFollowingCount());
        Follow.Follower bob = follow.getFollowerList().get(0);
        assertEquals("42", bob.getUid());
        assertEquals("Bob", bob.getName());
        assertEquals("bob@x.example", bob.getEmailID());

        // A refused sign-in without a token, or a token short of fields, is told to the screen as a failure.
        for (String answer : new String[] {"{\"resultdesc\":\"Invalid user\",\"resultcode\":\"0\"}",
                "{\"resultdesc\":\"Success\",\"resultcode\":\"1\",\"tokenvalue\":\"a@x.example$A\"}"}) {
            // Starts at -1, so an answer that posts no message fails the assertion instead of
            // passing.
            int[] told = {-1};
            // The JSON answer is passed URL-encoded. The callback stores message.what and returns
            // true, which marks the message as handled.
            ParserUtil.parse(java.net.URLEncoder.encode(answer, "UTF-8"), "BISCOOT",
                    new android.os.Handler(android.os.Looper.getMainLooper(), message -> (told[0] = message.what) >= 0));
            // The handler is bound to the main looper, so the message only arrives once that
            // looper is idled.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            // The answer text is the assertion message, so a failure names which of the two cases
            // broke; both are expected to yield code 1.
            assertEquals(answer, 1, told[0]);
        }

        ResultHTTPPostResponceParser result = new ResultHTTPPostResponceParser();
        // ResultHTTPPostResponceParser is a content handler driven by android.util.Xml from a
        // String, not by the stream helper, and its value is read from it afterwards.
        Xml.parse(PROLOG + "<Response><Result>Success</Result></Response>", result);
        assertEquals("Success", result.getParseObject());
    }

    @Test
    public void showTymAnswers() throws Exception {
        // Both MobileThumbnail and MobThumbNail hold the same URL, so the URL checks below pass
        // whichever of the two a parser reads.
        String list = "<Response><Content><ContentId>35282</ContentId><ContentType>Video</ContentType><ContentTitle>Clip</ContentTitle>"
                + "<MobileThumbnail>http://img.example/v/35282.jpg</MobileThumbnail><MobThumbNail>http://img.example/v/35282.jpg</MobThumbNail>"
                + "<ContentShortDesc>s</ContentShortDesc><Rating>3.5</Rating><Views>10</Views></Content></Response>";
        ShowTymHomeContent clip = parse(new com.obvevo.dev.bajao.showtym.PicsParser(), list).get(0);
        assertEquals("35282", clip.getContentId());
        assertEquals("Video", clip.getType());
        assertEquals("Clip", clip.getTitle());
        assertEquals("http://img.example/v/35282.jpg", clip.getUrl());
        assertEquals("3.5", clip.getRating());
        // The same answer goes through the video player library's own PicsParser and model class,
        // which are named in full because the showtym classes share their simple names.
        com.obvevo.videoplayerlib.ShowTymHomeContent related =
                parse(new com.obvevo.videoplayerlib.PicsParser(), list).get(0);
        assertEquals("35282", related.getContentId());
        assertEquals("Clip", related.getTitle());
        assertEquals("http://img.example/v/35282.jpg", related.getUrl());

        String details = "<Response><ContentDetails><ContentId>101</ContentId><ContentType>Photo</ContentType><ContentTitle>Story</ContentTitle>"
                + "<Rating>3</Rating><Views>5</Views><VideoUrl>http://media.example/v/101.mp4</VideoUrl><GalleryData>"
                + "<Gallery><GalleryId>1</GalleryId><GalleryFileName>http://img.example/g/1.jpg</GalleryFileName>"
                + "<GalleryTitle>&lt;p&gt;one&lt;/p&gt;</GalleryTitle><ImageType>jpg</ImageType></Gallery>"
                + "<Gallery><GalleryId>2</GalleryId><GalleryFileName>http://img.example/g/2.jpg</GalleryFileName></Gallery>"
                + "</GalleryData></ContentDetails></Response>";
        ShowTymHomeContent story = new ShowTymHomeContent();
        // The parser returns the Gallery entries and also writes the story's own fields, such as
        // Views and Rating, into the ShowTymHomeContent given to its constructor. Both results are
        // checked.
        List<GalleryItem> pictures = parse(new GalleryItemParser(story), details);
        assertEquals(2, pictures.size());
        assertEquals("http://img.example/g/1.jpg", pictures.get(0).getGalleryFileName());
        // The escaped markup in GalleryTitle comes back unescaped, because the XML parser decodes
        // the entities.
        assertEquals("<p>one</p>", pictures.get(0).getGalleryTitle());
        assertEquals("5", story.getViews());
        assertEquals("3", story.getRating());

        // Two stories, each with its own pictures.
        List<com.obvevo.dev.bajao.showtym.PhotoAlbum> stories = parse(new com.obvevo.dev.bajao.showtym.PhotoParser(),
                details.replace("</ContentDetails>", "</ContentDetails><ContentDetails><ContentId>102</ContentId><GalleryData>"
                        + "<Gallery><GalleryId>3</GalleryId></Gallery></GalleryData></ContentDetails>"));
        // Both sizes are joined in one string. The first story has 2 pictures and the added one
        // has 1, so pictures are kept per story and not shared between them.
        assertEquals("2 1", stories.get(0).getList().size() + " " + stories.get(1).getList().size());

        // VideoUrlParser returns the VideoUrl text, and an empty String rather than null for an
        // answer without one.
        assertEquals("http://media.example/v/101.mp4", parse(new com.obvevo.dev.bajao.showtym.VideoUrlParser(), details));
        assertEquals("", parse(new com.obvevo.dev.bajao.showtym.VideoUrlParser(), list));

        // The rating answer, parsed as RateArticleTask does.
        ResultResponceParser rated = new ResultResponceParser();
        // ResultResponceParser is a SAX handler, so a plain SAXParser runs it over the bytes and
        // the results are read from the handler afterwards.
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(
                (PROLOG + "<Response><Result>Thanks for rating.</Result><Rating>3.5</Rating></Response>")
                        .getBytes(StandardCharsets.UTF_8)), rated);
        assertEquals("Thanks for rating.", rated.getResult());
        assertEquals("3.5", rated.getRating());
    }
}
