/*
 * Wraps the JDK's built-in SAX parser factory. It turns namespace awareness on in the constructor
 * and forwards parser creation, features and validation to it, so parsers made here report element
 * local names.
 */
package com.obvevo.test;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The test JVM's default SAXParserFactory (META-INF/services): namespace-aware, as Android's is, so
 * that the app's handlers get localName.
 */
public class NamespaceAwareSAXParserFactory extends SAXParserFactory {

    /**
     * newDefaultInstance returns the platform's built-in factory without the service lookup, so
     * creating it never finds this class again.
     */
    private final SAXParserFactory delegate = SAXParserFactory.newDefaultInstance();

    public NamespaceAwareSAXParserFactory() {
        delegate.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return delegate.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        delegate.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return delegate.getFeature(name);
    }

    @Override
    public void setValidating(boolean validating) {
        delegate.setValidating(validating);
    }
}
