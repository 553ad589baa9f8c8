package com.obvevo.dev.bajao.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Xml;

import com.obvevo.test.AppTest;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(application = Application.class)
public class HostParsersTest extends AppTest {

    @Test
    public void serverResultParsesThroughAndroidXml() throws Exception {
        ServerCodeDescriptionParser parser = new ServerCodeDescriptionParser();
        Xml.parse("<Response><result code=\"1\" desc=\"Done\" userid=\"42\"/><otp val=\"1234\"/></Response>", parser);
        assertEquals("1", parser.getCode());
        assertEquals("Done", parser.getResult());
        assertEquals("42", parser.getUserID());
        assertEquals("1234", parser.getOTP_value());
    }

    @Test
    public void artistsParseByLocalNameThroughXmlSaxParser() throws Exception {
        List<Artist> artists = new ArtistParser().parse(new ByteArrayInputStream(
                "<Artists><ArtistInfo><ArtistId>7</ArtistId><Name>Asha</Name></ArtistInfo></Artists>"
                        .getBytes(StandardCharsets.UTF_8)), null);
        assertEquals(1, artists.size());
        assertEquals("7", artists.get(0).ArtistId);
        assertEquals("Asha", artists.get(0).Name);
    }
}
