/*
 * SAX handler that builds a list of Album objects, one per Album element in the document. Text
 * between tags is gathered in sb, each child end tag copies it into the matching setter on the
 * current album, and the Album end tag appends that album. startDocument swaps in a fresh list, so
 * getParseObject reflects only the last parsed document.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AlbumParser extends XmlSaxParser<List<Album>> {

    private List<Album> mList = new ArrayList<>();

    private Album mContent;

    private StringBuilder sb = new StringBuilder();

    public AlbumParser() {
    }

    /**
     * A new list replaces the old one instead of clearing it, so a list returned earlier is left
     * untouched by the next parse.
     */
    public void startDocument() throws SAXException {
        mContent = new Album();
        mList = new ArrayList<>(); // a request parses again for each page
        super.startDocument();

    }


    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Text before a start tag is only what stands between elements, such as indentation.
        sb.setLength(0);
        // Each Album start gets its own object, so albums added to the list are never written to
        // again.
        if (localName.equals("Album")) {
            mContent = new Album();
        }

    }


    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
    }


    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Tag names not matched below, including unknown ones, are skipped silently.
        if (localName.equals("Album")) {
            mList.add(mContent);
        } else if (localName.equals("AlbumName")) {
            mContent.setAlbumName(sb.toString());
        } else if (localName.equals("Artist")) {
            mContent.setArtist(sb.toString());
        } else if (localName.equals("Cast")) {
            mContent.setCast(sb.toString());
        } else if (localName.equals("Duration")) {
            mContent.setDuration(sb.toString());
        } else if (localName.equals("Genre")) {
            mContent.setGenre(sb.toString());
        } else if (localName.equals("MusicCompany")) {
            mContent.setMusicCompany(sb.toString());
        } else if (localName.equals("ReleaseDate")) {
            mContent.setReleaseDate(sb.toString());
        } else if (localName.equals("ShareUrl")) {
            mContent.setShareUrl(sb.toString());
        } else if (localName.equals("Size")) {
            mContent.setSize(sb.toString());
        } else if (localName.equals("SongCount")) {
            mContent.setSongCount(sb.toString());
        } else if (localName.equals("Thumbnail")) {
            mContent.setThumbnail(sb.toString());
        }

        // Reset after every end tag so the enclosing Album end tag sees no leftover child text.
        sb.setLength(0);
    }


    @Override
    public List<Album> getParseObject() {
        return mList;
    }

}
