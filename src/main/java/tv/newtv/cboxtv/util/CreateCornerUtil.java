/*
 * Builds and refreshes corner badges and two caption texts on a card's ViewGroup, using
 * FrameLayout layout params. processSuperscript parses a JSON list of CornerItem and sends each
 * item, by its cornerPosition ("1" left top, "2" right top, "3" left bottom, "4" right bottom), to
 * an add method. That method reuses or creates a tagged ImageView, and processSuperscript then
 * removes tagged badges for positions absent from the list. Views are looked up by tag on every
 * call, so repeated calls on the same parent update views in place instead of stacking new ones.
 * For layout codes containing "008", an update notice shows at bottom left and a score at bottom
 * right unless a badge holds that corner. A separate VIP badge, managed by processVipSuperScript,
 * blocks the ordinary right-top badge while it is present.
 */
package tv.newtv.cboxtv.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.BootGuide;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.ResourceUtil;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.newtv.cboxtv.MainPageApplication;

/**
 * 创建角标
 */
public class CreateCornerUtil {

    /**
     * Tags set on each badge ImageView; every add and remove path finds its view in the parent
     * through these strings.
     */
    public static final String BLOCK_CORNER_LEFT_TOP = "CORNER_LEFT_TOP";
    public static final String BLOCK_CORNER_LEFT_BOTTOM = "CORNER_LEFT_BOTTOM";
    public static final String BLOCK_CORNER_RIGHT_TOP = "CORNER_RIGHT_TOP";
    public static final String BLOCK_CORNER_RIGHT_BOTTOM = "CORNER_RIGHT_BOTTOM";
    public static final String BLOCK_VIP_CORNER_RIGHT_TOP = "CORNER_VIP_RIGHT_TOP";
    /**
     * The first pattern matches a yyyy-MM-dd shaped date and the second any run of digits;
     * addRecentMsgText uses them to pick the part of the notice to wrap in a white font tag.
     */
    private static Pattern datePattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
    private static Pattern intPattern = Pattern.compile("\\d+");

    /**
     * Badge size is shared by all badges and starts as WRAP_CONTENT. The first processSuperscript
     * call replaces it with the width_75px and height_30px dimensions, and it is not reread after
     * that. A VIP badge created before that call keeps WRAP_CONTENT.
     */
    private static  int CORNER_WIDTH = ViewGroup.LayoutParams.WRAP_CONTENT;
    private static int CORNER_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Adds or clears the right-top VIP badge for one card; layoutCode is accepted but not read
     * here.
     */
    public static void processVipSuperScript(Context context, String contentUUID, String layoutCode, int index, ViewGroup parent){
        //如果有vip的角标，多加一个，角标为vip
        if (parent == null) {
            return;
        }
        // contains is a substring test on "1|3|4", so codes such as "3|4" or "|" pass as well as
        // single digits. The code must also map to a non-empty icon URL.
        if (!TextUtils.isEmpty(contentUUID) && "1|3|4".contains(contentUUID) && !TextUtils.isEmpty(getVipIconUrl(contentUUID))) {
            // The built item uses image "vip" at position "2", which showCorner treats as the VIP
            // case; cornerId is not assigned here.
            CornerItem item = new CornerItem();
            item.cornerImg = "vip";
            item.cornerPosition = "2";
            addVipSuperscript(context, item, parent, index);
        } else {
            //清理角标信息
            ImageView vipView = parent.findViewWithTag(BLOCK_VIP_CORNER_RIGHT_TOP);
            if (vipView != null) {
                parent.removeView(vipView);
            }
        }
    }

    /**
     * Returns an empty string whatever code is passed.
     */
    private static String getVipIconUrl(String code) {
        return "";
    }

    private static void addVipSuperscript(Context context, CornerItem data, ViewGroup parent, int index) {
        // An existing tagged view is reused, so a repeated call only reloads the image and never
        // adds a second VIP badge.
        ImageView lt = parent.findViewWithTag(BLOCK_VIP_CORNER_RIGHT_TOP);
        if (lt == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);
            lp.rightMargin = DisplayUtils.translate(12, 0);
            lp.topMargin = DisplayUtils.translate(12,1);
            lp.gravity = Gravity.END | Gravity.TOP;
            lt = new ImageView(context);
            lt.setTag(BLOCK_VIP_CORNER_RIGHT_TOP);
            lt.setLayoutParams(lp);
            // index sets the badge's place among the parent's children; with -1, ViewGroup.addView
            // appends it at the end.
            parent.addView(lt, index, lp);
        }
        showCorner(data, lt);
    }

    /**
     * 解析角标数据，并展示
     *
     * @param context
     * @param cornerInfo 角标信息
     * @param layoutCode
     * @param index
     */
    @SuppressLint("CheckResult")
    public static void processSuperscript(Context context, String cornerInfo, String layoutCode, int index, String updatenotice, String score, String defTxt, ViewGroup parent, boolean hasPlayNext) {
        if (parent == null) {
            return;
        }
        // The size is resolved here and not in the field initializers, so the dimension lookup
        // runs only once the application context is needed.
        if (CORNER_WIDTH == ViewGroup.LayoutParams.WRAP_CONTENT){
            CORNER_WIDTH = getDimenValue("width_75px");
        }
        if (CORNER_HEIGHT == ViewGroup.LayoutParams.WRAP_CONTENT) {
            CORNER_HEIGHT = getDimenValue("height_30px");
        }
        List<CornerItem> list;
        if (!TextUtils.isEmpty(cornerInfo)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CornerItem objects rather than generic maps.
            Type type = new TypeToken<List<CornerItem>>() {}.getType();
            list = GsonUtil.fromjson(cornerInfo, type);
        } else {
            list = new ArrayList<>();
        }
        // Records the corners that got a badge in this call. Items with any other position value
        // are skipped and not recorded. A duplicate position reuses the same view, so the later
        // item's image wins.
        List<String> positionCache = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (CornerItem data : list) {
                if ("1".equals(data.cornerPosition)) {
                   addLeftTopSuperscript(context, data, parent, index);
                   positionCache.add("1");
                } else if ("3".equals(data.cornerPosition)) {
                    addLeftBottomSuperscript(context, layoutCode, data, parent, index);
                    positionCache.add("3");
                } else if ("2".equals(data.cornerPosition)) {
                    addRightTopSuperscript(context, data, parent, index);
                    positionCache.add("2");
                } else if ("4".equals(data.cornerPosition)) {
                    addRightBottomSuperscript(context, layoutCode, data, parent, index);
                    positionCache.add("4");
                }
            }
        }

        // Removes badges left from an earlier call. For example, if a card earlier had positions
        // "1" and "2" and now gets only "2", the cache is ["2"]: the left-top view is removed and
        // the right-top view is kept.
        if (positionCache.indexOf("1") == -1) {
            ImageView topLeftVipView = parent.findViewWithTag(BLOCK_CORNER_LEFT_TOP);
            if (topLeftVipView != null) {
                parent.removeView(topLeftVipView);
            }
        }
        if (positionCache.indexOf("3") == -1) {
            ImageView bottomLeftView = parent.findViewWithTag(BLOCK_CORNER_LEFT_BOTTOM);
            if (bottomLeftView != null) {
                parent.removeView(bottomLeftView);
            }
        }
        if (positionCache.indexOf("2") == -1) {
            ImageView topRightVipView = parent.findViewWithTag(BLOCK_CORNER_RIGHT_TOP);
            if (topRightVipView != null) {
                parent.removeView(topRightVipView);
            }
        }
        if (positionCache.indexOf("4") == -1) {
            ImageView bottomRightView = parent.findViewWithTag(BLOCK_CORNER_RIGHT_BOTTOM);
            if (bottomRightView != null) {
                parent.removeView(bottomRightView);
            }
        }

        //是否显示更新状态
        if (!hasPlayNext  || !TextUtils.isEmpty(defTxt) ){
            removeGradeMsg(parent);
            removeRecentMsg(parent);
            return;
        }
        //008 右 评分，左 更新描述
        if (TextUtils.equals(layoutCode, "layout_008") || layoutCode.contains("008")) {
            if (!TextUtils.isEmpty(updatenotice)) {
                LogUtils.e("recentMsg",updatenotice);
                // The last flag tells addRecentMsgText whether a left-bottom badge was placed; if
                // so it returns at once, and the text stays hidden by addLeftBottomSuperscript.
                addRecentMsgText(context, updatenotice, defTxt, parent, positionCache.contains("3"),hasPlayNext);
            } else {
                removeRecentMsg(parent);
            }
            if (!TextUtils.isEmpty(score)) {
                LogUtils.e("grade",score);
                addGradeMsgText(context, score, defTxt,parent, positionCache.contains("4"),hasPlayNext);
            } else {
                removeGradeMsg(parent);
            }
        }
    }
    private static void removeRecentMsg(ViewGroup parent){
        TextView recentMsgText = parent.findViewWithTag("TEXT_RECENT_MSG");
        if (recentMsgText != null) {
            parent.removeView(recentMsgText);
        }
    }
    /**
     * Shows the update notice at bottom left, highlighting a date or number in it. The literal
     * text "null" counts as empty and removes the view.
     */
    private static void addRecentMsgText(Context context, String recentMsg,String defTxt, ViewGroup parent, boolean hasLeftBottomView, boolean isShowNext) {
        if (hasLeftBottomView) {
            return;
        }
        TextView recentMsgText = parent.findViewWithTag("TEXT_RECENT_MSG");
        if (TextUtils.isEmpty(recentMsg) || TextUtils.equals(recentMsg, "null")){
            removeRecentMsg(parent);
            return;
        }
        if (recentMsgText == null) {
            recentMsgText = new TextView(context);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
            int margin_left = getDimenValue("width_12px");
            int margin_bottom = getDimenValue("height_11px");
            layoutParams.leftMargin = margin_left;
            layoutParams.bottomMargin = margin_bottom;
            DisplayUtils.adjustTextSize(context, recentMsgText, 22);
            recentMsgText.setTextColor(Color.WHITE);
            recentMsgText.setLayoutParams(layoutParams);
            int res = ResourceUtil.getDrawableId("update_item_black_bg");
            Resources resource = MainPageApplication.getApplication().getResources();
            // The shared black background is applied only when the drawable name resolves to a
            // positive id and resources are available.
            if (res > 0 && resource != null) {
                recentMsgText.setBackground(resource.getDrawable(res));
            }
            recentMsgText.setTag("TEXT_RECENT_MSG");
            parent.addView(recentMsgText,layoutParams);
        }
        // INVISIBLE keeps the view's layout space, unlike the GONE set by
        // addLeftBottomSuperscript.
        if (!isShowNext && !TextUtils.isEmpty(defTxt)){
            recentMsgText.setVisibility(View.INVISIBLE);
        }else {
            recentMsgText.setVisibility(View.VISIBLE);
        }

        // A date such as "2024-05-01" is wrapped in a white font tag. If "-" is present but no
        // yyyy-MM-dd date matches, the text is shown as given.
        if (recentMsg.contains("-")) {  // 可能含有日期
            Matcher datematcher = datePattern.matcher(recentMsg);
            if (datematcher.find()) {  //如果是日期类型，则取出数字变颜色
                String group = datematcher.group(0);
                if (!TextUtils.isEmpty(group)) {
                    if (!TextUtils.equals("0", group)) {
                        recentMsgText.setText(Html.fromHtml(recentMsg.replace(group, String.format("<font color='#FFFFFF'>%s</font>", group))));
                    } else {
                        removeRecentMsg(parent);
                    }
                } else {
                    recentMsgText.setText(recentMsg);
                }
            } else {
                recentMsgText.setText(recentMsg);
            }
        } else {
            String group;
            // Without "-", the first run of digits is highlighted. replace swaps every occurrence
            // of that run, so in "第12集共120" the "12" inside "120" is wrapped too.
            Matcher intMatcher = intPattern.matcher(recentMsg);
            if (intMatcher.find()) {  //如果是其它，则取出数字变颜色
                group = intMatcher.group(0);
                if (!TextUtils.isEmpty(group)) {
                    // A first digit run of exactly "0", as in "更新至0集", removes the whole notice;
                    // "00" is not equal to "0" and is highlighted instead.
                    if (!TextUtils.equals("0", group)) {
                        recentMsgText.setText(Html.fromHtml(recentMsg.replace(group, String.format("<font color='#FFFFFF'>%s</font>", group))));
                    } else {
                        removeRecentMsg(parent);
                    }
                } else {
                    recentMsgText.setText(recentMsg);
                }
            } else {
                recentMsgText.setText(recentMsg);
            }
        }
    }

    private static void removeGradeMsg(ViewGroup parent){
        TextView gradeMsgText = parent.findViewWithTag("TEXT_GRADE_MSG");
        if (gradeMsgText != null) {
            parent.removeView(gradeMsgText);
        }
    }
    /**
     * Shows the score at bottom right in a fixed teal colour. Empty, "null", "0" and "0.0" remove
     * the view, and it is skipped when a right-bottom badge holds the corner.
     */
    private static void addGradeMsgText(Context context, String grade,String defTxt, ViewGroup parent, boolean hasRightBottomView,boolean isShowNext) {
        if (hasRightBottomView) {
            return;
        }
        TextView gradeMsgText = parent.findViewWithTag("TEXT_GRADE_MSG");
        if (TextUtils.isEmpty(grade) || TextUtils.equals(grade, "null") || TextUtils.equals(grade, "0.0") || TextUtils.equals(grade, "0")) {
            removeGradeMsg(parent);
            return;
        }
        // Only the exact text "10.0" is shortened to "10"; values such as "8.5" or "10.00" are
        // shown as given.
        if ("10.0".equals(grade)) {
            grade = "10";
        }
        if (gradeMsgText == null) {
            gradeMsgText = new TextView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
            int margin_right = getDimenValue("width_12px");
            int margin_bottom = getDimenValue("height_11px");
            layoutParams.rightMargin = margin_right;
            layoutParams.bottomMargin = margin_bottom;
            DisplayUtils.adjustTextSize(context, gradeMsgText, 22);
            Resources resource = MainPageApplication.getApplication().getResources();
            gradeMsgText.setTextColor(Color.parseColor("#FF50E3C2"));
            gradeMsgText.setLayoutParams(layoutParams);

            int res = ResourceUtil.getDrawableId("update_item_black_bg");
            if (res > 0 && resource != null) {
                gradeMsgText.setBackground(resource.getDrawable(res));
            }
            gradeMsgText.setTag("TEXT_GRADE_MSG");
            parent.addView(gradeMsgText, layoutParams);
        }
        // Same visibility rule as the notice: hidden but keeping its space only when no next item
        // is shown and a default text exists.
        if (!isShowNext && !TextUtils.isEmpty(defTxt)){
            gradeMsgText.setVisibility(View.INVISIBLE);
        }else {
            gradeMsgText.setVisibility(View.VISIBLE);
        }
        gradeMsgText.setText(grade);
    }

    /**
     * 左上角标
     *
     * @param context
     * @param info
     * @param parent
     * @param index
     */
    private static void addLeftTopSuperscript(Context context, CornerItem info, ViewGroup parent, int index) {
        ImageView lt = parent.findViewWithTag(BLOCK_CORNER_LEFT_TOP);
        if (lt == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);
            lp.leftMargin = getDimenValue("width_12px");
            lp.topMargin = getDimenValue("height_12px");
            lt = new ImageView(context);
            lt.setLayoutParams(lp);
            lt.setScaleType(ImageView.ScaleType.CENTER);
            lt.setTag(BLOCK_CORNER_LEFT_TOP);
            parent.addView(lt, index, lp);
        }
        showCorner(info, lt);
    }

    /**
     * 左下角标
     *
     * @param context
     * @param info
     * @param parent
     * @param index
     */
    private static void addLeftBottomSuperscript(Context context, String layoutCode, CornerItem info, ViewGroup parent, int index) {
        // Clears and hides the update notice so it does not overlap this badge. If a later call
        // has no left-bottom badge, addRecentMsgText finds this view and makes it VISIBLE again.
        TextView textView = parent.findViewWithTag("TEXT_RECENT_MSG");
        if (textView != null) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }

        ImageView bt = parent.findViewWithTag(BLOCK_CORNER_LEFT_BOTTOM);
        if (bt == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);
            lp.leftMargin = DisplayUtils.translate(12, 0);
            // The layout_005 cards get a much larger bottom offset; every other layout uses the
            // height_12px dimension.
            if (TextUtils.equals(layoutCode, "layout_005")) {
                lp.bottomMargin = DisplayUtils.translate(101, 1);
            } else {
                lp.bottomMargin = getDimenValue("height_12px");
            }
            // Only vertical gravity is set, so FrameLayout places the badge at its default
            // horizontal edge, the left.
            lp.gravity = Gravity.BOTTOM;
            bt = new ImageView(context);
            bt.setTag(BLOCK_CORNER_LEFT_BOTTOM);
            bt.setLayoutParams(lp);
            parent.addView(bt, index, lp);
        }
        showCorner(info, bt);
    }

    /**
     * 右上角标
     *
     * @param context
     * @param info
     * @param parent
     * @param index
     */
    private static void addRightTopSuperscript(Context context, CornerItem info, ViewGroup parent, int index) {
        // A VIP badge takes precedence and the item is dropped. Position "2" is still recorded in
        // positionCache, so an existing ordinary right-top view is also left in place.
        ImageView vipView = parent.findViewWithTag(BLOCK_VIP_CORNER_RIGHT_TOP);
        if (vipView != null) {   //如果有角标是vip，则使用vip作角标，其它角标舍弃
            return;
        }
        ImageView rt = parent.findViewWithTag(BLOCK_CORNER_RIGHT_TOP);
        if (rt == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);
            lp.rightMargin = getDimenValue("width_12px");
            lp.topMargin = getDimenValue("height_12px");
            lp.gravity = Gravity.END;
            rt = new ImageView(context);
            rt.setTag(BLOCK_CORNER_RIGHT_TOP);
            rt.setLayoutParams(lp);
            parent.addView(rt, index, lp);
        }
        showCorner(info, rt);
    }

    /**
     * 右下角标
     *
     * @param context
     * @param info
     * @param parent
     * @param index
     */
    private static void addRightBottomSuperscript(Context context, String layoutCode, CornerItem info, ViewGroup parent, int index) {
        // Hides the score text for the same reason the left-bottom badge hides the notice.
        TextView gradeMsgText = parent.findViewWithTag("TEXT_GRADE_MSG");
        if (gradeMsgText != null) {
            gradeMsgText.setText("");
            gradeMsgText.setVisibility(View.GONE);
        }
        ImageView bt = parent.findViewWithTag(BLOCK_CORNER_RIGHT_BOTTOM);
        if (bt == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);
            if (TextUtils.equals(layoutCode, "layout_005")) {
                lp.bottomMargin = DisplayUtils.translate(101, 1);
            } else {
                lp.bottomMargin = getDimenValue("height_12px");
            }
            lp.rightMargin = getDimenValue("width_12px");
            // This badge uses RIGHT rather than END, unlike the other right-side views, so it
            // stays on the right in right-to-left layouts.
            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            bt = new ImageView(context);
            bt.setTag(BLOCK_CORNER_RIGHT_BOTTOM);
            bt.setLayoutParams(lp);
            parent.addView(bt, index, lp);
        }
        showCorner(info, bt);
    }

    /**
     * Loads the item's image into the badge view. An empty cornerImg loads nothing, so a reused
     * view keeps whatever image it showed before.
     */
    private static void showCorner(CornerItem info, ImageView imageView) {
        String cornerImg = info.cornerImg;
        if (!TextUtils.isEmpty(cornerImg)) {
            if ("2".equals(info.cornerPosition) && TextUtils.equals("vip",info.cornerImg)){
                // The MARK_VIPPRODUCTID base URL is a format string filled with cornerId. If it is
                // empty, the literal "vip" is passed to the loader as the image source.
                String editorUrl = BootGuide.getBaseUrl("MARK_VIPPRODUCTID");
                if (!TextUtils.isEmpty(editorUrl)){
                    cornerImg = String.format(editorUrl, info.cornerId);
                    ImageLoader.loadImage(new IImageLoader.Builder<Object>(imageView, imageView.getContext(), cornerImg));
                    return;
                }
            }
            ImageLoader.loadImage(new IImageLoader.Builder<Object>(imageView, imageView.getContext(), cornerImg));
        }
    }

    /**
     * Resolves a dimension resource by name and returns its pixel size, rounded by
     * getDimensionPixelSize. It reads the application context, so it works before any view context
     * exists.
     */
    private static int getDimenValue(String key){
        Context context = MainPageApplication.getContext();
        int id = ResourceUtil.getDimenId(key);
        return context.getResources().getDimensionPixelSize(id);
    }
}
