/*
 * Collects text inside g elements during a SAX parse. startElement raises a flag, characters
 * stores the trimmed chunk while the flag is up, and endElement lowers it. getText returns the
 * last stored value, or null if none was stored.
 */
package com.melvivio.nfilter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlTextHandler extends DefaultHandler {

    private boolean inText = false;

    private String text;

    @Override
    public void endDocument()
            throws SAXException {
    }

    public String getText() {
        return this.text;
    }

    @Override
    public void endElement(String qName, String localName, String previous)
            throws SAXException {
        // XmlTag.valueOf throws IllegalArgumentException for any element name without a matching
        // constant.
        switch (XmlTag.valueOf(localName)) {
            case g:
                inText = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void startElement(String nspace, String localName, String qName, Attributes attrs)
            throws SAXException {
        XmlTag tag = XmlTag.valueOf(localName);
        switch (tag) {
            case g:
                attrs.getValue(NameCodec.decode(""));
                this.inText = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void characters(char[] ch, int offset, int length) {
        if (!this.inText) {
            return;
        }
        // Each chunk replaces the one before, so text split across calls keeps only its last
        // piece.
        this.text = new String(ch, offset, length).trim();
    }
}
