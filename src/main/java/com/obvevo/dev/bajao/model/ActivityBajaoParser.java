/*
 * SAX handler that turns a stream of Activity elements into a list of ActivityBajao records.
 * Character data is buffered in sb between tags. Each child end tag copies the buffer into the
 * matching setter on the current record, and the Activity end tag adds that record to the list.
 * getParseObject hands back the accumulated list once parsing finishes.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActivityBajaoParser extends XmlSaxParser<List<ActivityBajao>> {
    /**
     * Created once per parser instance and not cleared in startDocument, so records from every
     * document parsed by this instance accumulate here.
     */
    private List<ActivityBajao> mList = new ArrayList<>();

    /**
     * Record currently being filled; startDocument gives it an initial value so field tags seen
     * before any Activity start still have a target.
     */
    private ActivityBajao mContent;

    /**
     * Collects text split across several characters() calls for one element.
     */
    private StringBuilder sb = new StringBuilder();

    public ActivityBajaoParser() {
    }

    public void startDocument() throws SAXException {
        super.startDocument();
        mContent = new ActivityBajao();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Text before a start tag is only what stands between elements, such as indentation.
        sb.setLength(0);

        if (localName.equals("Activity")) {
            mContent = new ActivityBajao();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Example: <Activity><UID>7</UID></Activity> sets UID to "7" on the UID end tag, then adds
        // the record here; tag names not listed below are ignored.
        if (localName.equals("Activity")) {
            mList.add(mContent);
        } else if (localName.equals("AddedOn")) {
            mContent.setAddedOn(sb.toString());
        } else if (localName.equals("ContentUrl")) {
            mContent.setContentUrl(sb.toString());
        } else if (localName.equals("UID")) {
            mContent.setUID(sb.toString());
        } else if (localName.equals("ThumbNail")) {
            mContent.setThumbNail(sb.toString());
        } else if (localName.equals("Tittle")) {
            mContent.setTittle(sb.toString());
        } else if (localName.equals("PlaylistID")) {
            mContent.setPlaylistID(sb.toString());
        } else if (localName.equals("AlbumName")) {
            mContent.setAlbumName(sb.toString());
        } else if (localName.equals("UserName")) {
            mContent.setUserName(sb.toString());
        } else if (localName.equals("ATypeID")) {
            mContent.setATypeID(sb.toString());
        }else if (localName.equals("Notify")) {
            mContent.setNotify(sb.toString());
        }else if (localName.equals("SongID")) {
            mContent.setSongID(sb.toString());
        }else if (localName.equals("EmailID")) {
            mContent.setEmailID(sb.toString());
        }

        // Clearing after every end tag keeps a parent's end tag from seeing its children's text.
        sb.setLength(0);
    }

    @Override
    public List<ActivityBajao> getParseObject() {
        return mList;
    }
}
