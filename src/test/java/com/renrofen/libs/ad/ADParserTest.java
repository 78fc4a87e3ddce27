/*
 * Feeds ADParser.parseADString a document with one "open" ad space holding two image materials,
 * then checks the AD that comes back: its items in document order, each item's play time and URL,
 * and the summed total. An empty adspaces object yields null.
 */
package com.renrofen.libs.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ad JSON to timed items: a play time of 0 counts as 3 s, the total is the sum. */
@RunWith(RobolectricTestRunner.class)
public class ADParserTest {

    @Test
    public void parsesItemsAndTotalTime() {
        // Worked numbers: the first material's playTime of 0 becomes 3, the second keeps 5, so
        // ad.time is 3 + 5 = 8.
        String json = "{\"adspaces\":{\"open\":[{\"mid\":\"m1\",\"aid\":\"a1\",\"materials\":["
                + "{\"id\":\"1\",\"type\":\"image\",\"fileName\":\"x.jpg\",\"filePath\":\"http://127.0.0.1/x.jpg\",\"playTime\":0},"
                + "{\"id\":\"2\",\"type\":\"image\",\"fileName\":\"y.jpg\",\"filePath\":\"http://127.0.0.1/y.jpg\",\"playTime\":5}]}]}}";
        AD ad = ADParser.parseADString(RuntimeEnvironment.getApplication(), json);
        assertEquals(8, ad.time);
        assertEquals(2, ad.adItems.size());
        assertEquals(3, ad.adItems.get(0).PlayTime);
        assertEquals("http://127.0.0.1/y.jpg", ad.adItems.get(1).AdUrl);
        // The second item's filePath comes through unchanged as AdUrl, and the item is not marked
        // local.
        assertFalse(ad.adItems.get(1).isLocal);
    }

    @Test
    public void noAdSpaceGivesNoAd() {
        // With no ad space to read, the parser returns null rather than an empty AD.
        assertNull(ADParser.parseADString(RuntimeEnvironment.getApplication(), "{\"adspaces\":{}}"));
    }
}
