/*
 * SAX base class: parse runs a new platform SAX parser over the stream with this object as the
 * handler, then returns getParseObject. Subclasses therefore collect their result in fields during
 * the callbacks and expose it afterwards.
 */
package com.android.volley.request;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlSaxParser<T> extends DefaultHandler implements Parser<InputStream, T>{

	public XmlSaxParser(){
	}

	@Override
	public T parse(final InputStream mStream, Handler mHandler) throws SAXException, IOException, ParserConfigurationException {
		SAXParserFactory.newInstance().newSAXParser().parse(mStream, this);
		return getParseObject();
	}

	abstract public T getParseObject();
}
