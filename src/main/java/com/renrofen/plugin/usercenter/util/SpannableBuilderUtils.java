package com.renrofen.plugin.usercenter.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the record list's episode messages ("更新至12集") with the numbers picked out in colour.
 */
public class SpannableBuilderUtils {

    private static final Pattern NUMBER = Pattern.compile("\\d+");
    private static final int NUMBER_COLOR = Color.parseColor("#E99600");

    /**
     * @return the message with every run of digits coloured; an empty message gives ""
     */
    public static CharSequence builderMsgByRegular(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        Matcher matcher = NUMBER.matcher(msg);
        while (matcher.find()) {
            builder.setSpan(new ForegroundColorSpan(NUMBER_COLOR), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
