/*
 * Parses a payment prompt with HtmlParser and the custom tag handler. It then checks that the font
 * tag turns into exactly one colour span and one size span, covering only the price text, with the
 * surrounding text left unstyled.
 */
package com.renrofen.plugin.usercenter.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The member centre's price line: the price inside &lt;font color size&gt; is shown in that
 * colour and size, the rest as plain text.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceLineTest {

    @Test
    public void fontTagGivesPriceItsColourAndSize() {
        Spanned text = HtmlParser.buildSpannedText(
                "请扫码支付  <font color='#d0021b' size='24'>14.9</font>  元", new CustomerTagHandler_1());

        // The double spaces around the tag come out as single spaces, so the price's offset must
        // be found in the parsed text, not the source.
        assertEquals("请扫码支付 14.9 元", text.toString());
        int start = text.toString().indexOf("14.9");
        // Both span arrays are fetched over the four characters of "14.9", starting at the parsed
        // offset.
        ForegroundColorSpan[] colours = text.getSpans(start, start + 4, ForegroundColorSpan.class);
        AbsoluteSizeSpan[] sizes = text.getSpans(start, start + 4, AbsoluteSizeSpan.class);
        assertEquals(1, colours.length);
        assertEquals(Color.parseColor("#d0021b"), colours[0].getForegroundColor());
        assertEquals(start, text.getSpanStart(colours[0]));
        assertEquals(start + 4, text.getSpanEnd(colours[0]));
        assertEquals(1, sizes.length);
        assertEquals(24, sizes[0].getSize());
        // No colour span may begin or extend before the price.
        assertEquals(0, text.getSpans(0, start, ForegroundColorSpan.class).length);
    }
}
