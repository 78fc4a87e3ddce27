package com.renrofen.plugin.usercenter.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Html.fromHtml with a tag handler that also sees each tag's attributes: Html passes a tag
 * handler only unknown tags and no attributes, so "font" is renamed to a tag Html does not know
 * and the parser's events go through here first.
 */
public class HtmlParser implements Html.TagHandler, ContentHandler {

    /**
     * A tag handler that is given the attributes of opening tags.
     */
    public interface AttributeTagHandler {
        void handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    /**
     * The name "font" tags carry inside the parser.
     */
    public static final String FONT_TAG = "customfont";

    private final Html.TagHandler mHandler;
    private ContentHandler mWrapped;
    private Editable mText;

    private HtmlParser(Html.TagHandler handler) {
        mHandler = handler;
    }

    public static Spanned buildSpannedText(String html, Html.TagHandler handler) {
        String text = html.replace("<font", "<" + FONT_TAG).replace("</font>", "</" + FONT_TAG + ">");
        // The outer tag reaches handleTag first and lets the parser be wrapped.
        return Html.fromHtml("<inject/>" + text, null, new HtmlParser(handler));
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (mWrapped == null) {
            mText = output;
            mWrapped = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (FONT_TAG.equalsIgnoreCase(localName) && mHandler instanceof AttributeTagHandler) {
            ((AttributeTagHandler) mHandler).handleTag(true, localName, mText, atts);
        } else {
            mWrapped.startElement(uri, localName, qName, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (FONT_TAG.equalsIgnoreCase(localName) && mHandler instanceof AttributeTagHandler) {
            ((AttributeTagHandler) mHandler).handleTag(false, localName, mText, null);
        } else {
            mWrapped.endElement(uri, localName, qName);
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        mWrapped.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        mWrapped.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        mWrapped.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        mWrapped.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        mWrapped.endPrefixMapping(prefix);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        mWrapped.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        mWrapped.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        mWrapped.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        mWrapped.skippedEntity(name);
    }
}
