/*
 * Shows text whose matched words, marked with em tags in the highlighted string, are drawn in a
 * fixed font colour, falling back to plain text otherwise.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class HighLightTextView extends TextView {

    private static final String TAG = "HighLightTextView";

    public HighLightTextView(Context context) {
        super(context);
    }
    public HighLightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HighLightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Highlighting is used only when textHighLight holds both <em> and </em>; otherwise textNormal
     * is shown, or empty text if that is empty too. Any exception is logged and swallowed, leaving
     * the previous text in place.
     */
    public void setHighLightText(String textHighLight, String textNormal) {
        try {
            if (!TextUtils.isEmpty(textHighLight)) {
                if (textHighLight.contains("<em>") && textHighLight.contains("</em>")) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Splitting on </em> leaves each marked word at the end of its piece, so
                    // replacing <em> and appending </font> closes the colour exactly there; for
                    // example, "a<em>b</em>c" becomes "a<font color='#6FD0FE'>b</font>c".
                    String mText[] = textHighLight.split("</em>");
                    for (String string : mText) {
                        if (string.contains("<em>")) {
                            stringBuilder.append(string.replace("<em>", "<font color='#6FD0FE'>"));
                            stringBuilder.append("</font>");
                        } else {
                            stringBuilder.append(string);
                        }
                    }
                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        setText(Html.fromHtml(stringBuilder.toString()));
                    } else if (!TextUtils.isEmpty(textNormal)) {
                        setText(textNormal);
                    } else {
                        setText("");
                    }
                } else {
                    if (!TextUtils.isEmpty(textNormal)) {
                        setText(textNormal);
                    } else {
                        setText("");
                    }
                }
            } else {
                if (!TextUtils.isEmpty(textNormal)) {
                    setText(textNormal);
                } else {
                    setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"xyz setHighLightText Exception:" + e.toString());
        }
    }
}
