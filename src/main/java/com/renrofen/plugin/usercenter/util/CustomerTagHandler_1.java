/*
 * Turns font tags into spans. Each opening tag records where its text starts and its raw color and
 * size values. The matching closing tag applies them as spans from that start to the current end
 * of the output.
 */
package com.renrofen.plugin.usercenter.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Gives &lt;font color='#rrggbb' size='24'&gt; its colour and its text size (in px), for
 * HtmlParser.buildSpannedText.
 */
public class CustomerTagHandler_1 implements Html.TagHandler, HtmlParser.AttributeTagHandler {

    /**
     * One open tag: the offset where its text begins and its raw attributes, each null when
     * absent.
     */
    private static class Font {
        int start;
        String color;
        String size;
    }

    /**
     * push and poll both work on the head, so a closing tag pairs with the most recent opening
     * one, innermost first.
     */
    private final Deque<Font> mOpen = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Fonts arrive with their attributes through the other handleTag.
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (opening) {
            Font font = new Font();
            font.start = output.length();
            font.color = attributes.getValue("", "color");
            font.size = attributes.getValue("", "size");
            mOpen.push(font);
            return;
        }
        Font font = mOpen.poll();
        // A closing tag with nothing open, or a tag that enclosed no text (start equal to length),
        // adds no span.
        if (font == null || font.start >= output.length()) {
            return;
        }
        int end = output.length();
        if (font.color != null) {
            // An unknown colour such as "#12" throws; catching it keeps the size span.
            try {
                output.setSpan(new ForegroundColorSpan(Color.parseColor(font.color)), font.start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (font.size != null) {
            try {
                // Trimmed pixels: " 24 " gives 24; "24px" throws and only the size is skipped.
                output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(font.size.trim())), font.start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
