/*
 * A TextView that styles and fills itself from a Program item: bold, italic, alignment and a
 * leading indent made of full-width spaces. setTextView applies these in sequence inside one try
 * block, so if a later step throws, the earlier settings stay in place.
 */
package com.renrofen.plugin.special;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.renrofen.cms.bean.Program;

@SuppressLint("AppCompatCustomView")
public class SevenThTextView extends TextView {

    private int mViewWidth;
    private int mLineY;
    private final String TAG = "SevenThTextView";

    public SevenThTextView(Context context) {
        super(context);
    }

    public SevenThTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SevenThTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null item does nothing. Any exception is logged rather than thrown, so callers get no
     * failure signal.
     */
    public void setTextView(Program item) {
        try {
            if (item != null) {
                String text = item.getDescription();
                String bold = item.isBold();
                String italic = item.isItalic();
                String alignment = item.getAlignmentType();
                String indent = item.getTextIndent();

                // Fake bold is set on the view's own paint. Only the exact string "1" turns it on;
                // any other value, null included, turns it off.
                TextPaint textPaint = getPaint();
                //字体是否加粗
                if (!TextUtils.isEmpty(bold) && !TextUtils.equals(bold, "null") && TextUtils.equals(bold, "1")){
                    textPaint.setFakeBoldText(true);
                }else {
                    textPaint.setFakeBoldText(false);
                }
                //字体是否斜体
                if (!TextUtils.isEmpty(italic) && !TextUtils.equals(italic, "null") && TextUtils.equals(italic, "1")){
                    // defaultFromStyle replaces the whole typeface, so a non-"1" value resets any
                    // earlier italic to normal.
                    setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                }else {
                    setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                //字体的排版
                if (!TextUtils.isEmpty(alignment) && !TextUtils.equals(alignment, "null")) {
                    // Empty or "null" alignment leaves the current gravity unchanged. Unknown
                    // values fall back to LEFT. CENTER centers both horizontally and vertically.
                    if (TextUtils.equals(alignment, "left")) {
                        setGravity(Gravity.LEFT);
                    } else if (TextUtils.equals(alignment, "right")) {
                        setGravity(Gravity.RIGHT);
                    } else if (TextUtils.equals(alignment, "center")) {
                        setGravity(Gravity.CENTER);
                    } else {
                        setGravity(Gravity.LEFT);
                    }
                }

                //缩进几个全角空格
                if (!TextUtils.isEmpty(indent) && !TextUtils.equals(indent, "null")) {
                    // For example, "2" prepends two U+3000 ideographic spaces, while zero or a
                    // negative number adds none. A non-numeric value makes parseInt throw, so the
                    // text is never set.
                    int blankNum = Integer.parseInt(indent);
                    StringBuffer buffer = new StringBuffer();
                    if (blankNum > 0) {
                        for (int i = 0; i < blankNum; i++) {
                            buffer.append("　");
                        }
                    }
                    // The text is set only here, so an empty or "null" indent leaves the displayed
                    // text as it was.
                    setText(buffer.append(text).toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"wqs:setTextView:Exception:" +e.toString());
        }
    }
}
