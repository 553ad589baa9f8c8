/*
 * SAX handler that copies a title, share URL and thumbnail from an album-detail XML response into
 * an AlbumInfo supplied by the caller. Text is buffered per element and inspected only on end
 * tags. The same object passed to the constructor is returned by getParseObject, so the caller
 * sees the values written into it.
 */
package com.obvevo.dev.bajao.model;

import android.text.TextUtils;

import com.android.volley.request.XmlSaxParser;
import com.obvevo.dev.bajao.model.support.AlbumInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AlbumDetailParser extends XmlSaxParser<AlbumInfo> {

    private AlbumInfo mAlbumInfo;

    StringBuilder sb = new StringBuilder();
    /**
     * Becomes true after the first AlbumName or Name end tag, so later tags with those names never
     * overwrite the title.
     */
    private boolean found;

    /**
     * Writes into the caller's object instead of creating a new one.
     */
    public AlbumDetailParser(AlbumInfo info) {
        mAlbumInfo = info;
    }

    @Override
    public AlbumInfo getParseObject() {
        return mAlbumInfo;
    }


    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Both tag names feed the title; whichever closes first wins.
        if (!found && (localName.equals("AlbumName") || localName.equals("Name"))) {
            mAlbumInfo.setTitle(sb.toString());
            found = true;
        } else if (localName.equals("ShareUrl")) {
            mAlbumInfo.setShareUrl(sb.toString());
        } else if ((localName.equals("Thumbnail") || localName.equals("ThumbnailURL")) && TextUtils.isEmpty(mAlbumInfo.getThumb())) {
            mAlbumInfo.setThumb(sb.toString());
        }
        // Cleared so a parent's end tag does not read its children's text.
        sb.setLength(0);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Text before a start tag is only what stands between elements, such as indentation.
        sb.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
    }
}
