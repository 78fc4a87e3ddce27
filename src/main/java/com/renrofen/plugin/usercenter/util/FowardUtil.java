package com.renrofen.plugin.usercenter.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Builds the "forward" of the member centre's login QR code: the phone page to open after the
 * scan, with the programme the purchase is for.
 */
public class FowardUtil {

    /**
     * @param bundle  the member centre's extras (contentId, contentUUID, contentType,
     *                vipProductId, title, vipFlag, payStatus, source); may be null
     * @param forward the page path chosen so far, ending in '?' or '&' (for example
     *                "/vipPay?vipPackageProductId=12&priceId=34&"); empty for the plain VIP page
     * @return forward followed by the programme's values, each "key=value&", and source last;
     * for a null bundle the forward as given
     */
    public static String getFoward(Bundle bundle, String forward) {
        StringBuilder builder = new StringBuilder(TextUtils.isEmpty(forward) ? "/vipPay?" : forward);
        if (bundle == null) {
            return forward;
        }
        append(builder, "productId", bundle.getString("vipProductId"));
        append(builder, "contentId", bundle.getString("contentId"));
        append(builder, "contentUUID", bundle.getString("contentUUID"));
        append(builder, "contentType", bundle.getString("contentType"));
        append(builder, "contentName", bundle.getString("title"));
        append(builder, "vipFlag", bundle.getString("vipFlag"));
        append(builder, "payStatus", bundle.getString("payStatus"));
        String source = bundle.getString("source");
        if (!TextUtils.isEmpty(source)) {
            builder.append("source=").append(source);
        }
        return builder.toString();
    }

    private static void append(StringBuilder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.append(key).append('=').append(Uri.encode(value)).append('&');
        }
    }
}
