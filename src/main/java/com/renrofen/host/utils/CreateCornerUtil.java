/*
 * Places badge images and caption text over a poster inside a ViewGroup, and tags each view so
 * that repeated calls reuse it instead of stacking new ones. processSuperScript looks up the
 * matching CornerItem list off the main thread, then on the main thread makes sure all four corner
 * ImageViews exist, fills the corners named by each item's position code, hides corners left
 * without an item, and adds or removes the recent-update and grade TextViews. The VIP and ad entry
 * points add their own tagged ImageViews in the top corners.
 */
package com.renrofen.host.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.renrofen.AppContext;
import com.renrofen.ICorner;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateCornerUtil {
    /**
     * Tags that mark each corner ImageView; processSuperscript maps position code "1" to left top,
     * "2" to right top, "3" to left bottom and "4" to right bottom.
     */
    public static final String BLOCK_CORNER_LEFT_TOP = "CORNER_LEFT_TOP";
    public static final String BLOCK_CORNER_LEFT_BOTTOM = "CORNER_LEFT_BOTTOM";
    public static final String BLOCK_CORNER_RIGHT_TOP = "CORNER_RIGHT_TOP";
    public static final String BLOCK_CORNER_RIGHT_BOTTOM = "CORNER_RIGHT_BOTTOM";
    /**
     * 会员角标，右上角会员角标
     */
    public static final String BLOCK_VIP_CORNER_RIGHT_TOP = "CORNER_VIP_RIGHT_TOP";
    private static final String TAG = "CreateCornerUtil";
    /**
     * Corner views get this fixed pixel width. Height starts as WRAP_CONTENT and becomes the
     * height_38px dimension on the first processSuperscript call, so corners created earlier by
     * the VIP or ad paths keep wrap-content height.
     */
    private static int CORNER_WIDTH = 300;
    private static int CORNER_HEIGHT = LayoutParams.WRAP_CONTENT;

    private static final Pattern DATE_PATTERN = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
    /**
     * Used to find the first run of digits in the recent-update text, e.g. "12" in "Ep 12 of 40",
     * since find stops at the first match.
     */
    private static final Pattern INT_PATTERN = Pattern.compile("\\d+");

    /**
     * 处理会员角标
     * @param context 上下文
     * @param vipProid 会员类型id。
     * @param vipProductId 会员商品id，目前没有按商品id生成角标。
     * @param index 插入位置
     * @param vipContainer 会员角标容器
     */
    public static void processVipSuperScript(Context context, String vipProid, String vipProductId, int index, ViewGroup vipContainer) {
        if (vipContainer == null) return;

        // The id is tested as a substring of the literal "1|3|4", and the branch also needs a
        // non-empty icon URL from getVipIconUrl; otherwise any existing VIP corner is removed.
        if (!TextUtils.isEmpty(vipProid) && "1|3|4".contains(vipProid) && !TextUtils.isEmpty(getVipIconUrl(vipProid))) {

            CornerItem cornerItem = new CornerItem();
            // The image name "vip" with position "2" makes showCorner build the image URL from the
            // MARK_VIPPRODUCTID format instead of loading the name directly.
            cornerItem.cornerImg = "vip";
            cornerItem.cornerPosition = "2";
            addVipSuperscript(context, cornerItem, vipContainer, index);
        } else {
            // The view is removed outright rather than hidden, which frees the right-top slot for
            // addRightTopSuperscript; that method gives up while a VIP view is present.
            ImageView imageView = vipContainer.findViewWithTag(BLOCK_VIP_CORNER_RIGHT_TOP);
            if (imageView != null) {
                vipContainer.removeView(imageView);
            }
        }
    }


    /**
     * Reuses the tagged VIP view if there is one; otherwise it creates one anchored top-end and
     * inserts it at index among the container's children.
     */
    private static void addVipSuperscript(Context context, CornerItem cornerItem, ViewGroup vipContainer, int index) {
        ImageView vipImageView = vipContainer.findViewWithTag(BLOCK_VIP_CORNER_RIGHT_TOP);
        if (vipImageView == null) {
            LayoutParams layoutParams = new LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);
            layoutParams.rightMargin = DisplayUtils.translate(12, 0);
            layoutParams.topMargin = DisplayUtils.translate(12, 1);
            layoutParams.gravity = Gravity.TOP | Gravity.END;

            vipImageView = new ImageView(context);
            vipImageView.setTag(BLOCK_VIP_CORNER_RIGHT_TOP);
            vipImageView.setLayoutParams(layoutParams);
            // The insert index sets the drawing order, because later FrameLayout children draw on
            // top of earlier ones.
            vipContainer.addView(vipImageView, index, layoutParams);
        }

        // FIT_END is handed to the image loader so the badge sits against the right edge of its
        // fixed-width view.
        showCorner(cornerItem, vipImageView, ScaleType.FIT_END);

    }

    /**
     * The corner lookup runs on the io scheduler and the result is applied on the main thread,
     * because processSuperscript changes views. The try surrounds only the building and
     * subscribing of the chain; the lookup and the view work run later on those schedulers.
     */
    public static void processSuperScript(ICorner.Builder builder) {
        try {
            Observable.create((ObservableOnSubscribe<List<CornerItem>>) e -> {
                e.onNext(SuperScriptManager.getInstance().findSuitCornerItem(builder.getInfo(), builder.getMenuStyle()));
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cornerItems -> processSuperscript(builder.getContext(), cornerItems, builder.getLayoutCode(), builder.getPosterIndex(), builder.getRecentMsg(), builder.getGradeMsg(), builder.getSubTitle(), builder.getContainer(), builder.getMenuStyle(), builder.isShowGrade(), builder.getInfo()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "processSuperScript: " + e.getMessage());
        }
    }

    /**
     * Puts the ad badge drawable in the left-top slot under the left-top tag, so
     * processSuperscript later treats it as that corner's view. An existing left-top view is left
     * unchanged. No gravity is set, so FrameLayout's default top-start placement applies.
     */
    public static void processAdSuperScript(ViewGroup container, int posterIndex) {
        ImageView leftTop = container.findViewWithTag(BLOCK_CORNER_LEFT_TOP);
        if (leftTop == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);

            layoutParams.leftMargin = getDimenValue(R.dimen.width_12px);
            layoutParams.topMargin = getDimenValue(R.dimen.height_12px);

            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.ad_corner);
            imageView.setScaleType(ScaleType.CENTER);
            imageView.setTag(BLOCK_CORNER_LEFT_TOP);
            // Inserted at posterIndex in the container's child order, like the other corner views.
            container.addView(imageView, posterIndex, layoutParams);
        }
    }

    /**
     * Sets up the corner views in three passes: create any missing corner view with no image, fill
     * the corners named by the items, then hide pre-existing corners that got no item. After that
     * it handles the two text captions.
     */
    @SuppressLint("CheckResult")
    private static void processSuperscript(Context context, List<CornerItem> cornerItems, String layoutCode, int posterIndex, String recentMsg, String gradeMsg, String subTitle, ViewGroup container, int styleID, boolean isShowGrade, Object info) {
        if (container == null) {
            return;
        }
        // Resolved here because the value needs resources; once set, it is used by every corner
        // view created later.
        if (CORNER_HEIGHT == LayoutParams.WRAP_CONTENT) {
            CORNER_HEIGHT = getDimenValue(R.dimen.height_38px);
        }

        // New views are built with the application context from Host, not the context parameter,
        // so Host.init must already have run.
        Context finalContext = Host.getContext();
        // A null list counts as no items, so every corner view that existed on entry ends up
        // hidden.
        if (cornerItems == null) cornerItems = new ArrayList<>();

        // Each reference is looked up before its view might be created, so a view created just
        // below leaves its local null and the hide step skips it. Such a fresh view stays VISIBLE
        // and shows an image only if an item fills it.
        ImageView leftTopImageView = container.findViewWithTag(BLOCK_CORNER_LEFT_TOP);
        if (leftTopImageView == null) {
            // With a null item the add method only creates the view, because showCorner returns at
            // once on null.
            addLeftTopSuperscript(finalContext, null, container, posterIndex);
        }

        ImageView leftBottomImageView = container.findViewWithTag(BLOCK_CORNER_LEFT_BOTTOM);
        if (leftBottomImageView == null) {
            // Besides creating the view, this also empties and hides any existing recent-message
            // text, which shares the bottom-left area.
            addLeftBottomSuperscript(finalContext, layoutCode, null, container, posterIndex);
        }

        ImageView rightTopImageView = container.findViewWithTag(BLOCK_CORNER_RIGHT_TOP);
        if (rightTopImageView == null) {
            addRightTopSuperscript(finalContext, null, container, posterIndex);
        }

        ImageView rightBottomImageView = container.findViewWithTag(BLOCK_CORNER_RIGHT_BOTTOM);
        if (rightBottomImageView == null) {
            addRightBottomSuperscript(finalContext, layoutCode, null, container, posterIndex);
        }

        // Records the positions filled this round. For example, items at "1" and "4" give [1, 4],
        // so left top and right bottom stay shown while the "2" and "3" views are hidden if they
        // existed on entry. Items with any other code are ignored.
        List<String> positionList = new ArrayList<>();
        if (cornerItems != null && cornerItems.size() > 0) {
            for (CornerItem cornerItem : cornerItems) {
                if ("1".equals(cornerItem.cornerPosition)) {
                    addLeftTopSuperscript(finalContext, cornerItem, container, posterIndex);
                    positionList.add("1");
                } else if ("3".equals(cornerItem.cornerPosition)) {
                    addLeftBottomSuperscript(finalContext, layoutCode, cornerItem, container, posterIndex);
                    positionList.add("3");
                } else if ("2".equals(cornerItem.cornerPosition)) {
                    addRightTopSuperscript(finalContext, cornerItem, container, posterIndex);
                    positionList.add("2");
                } else if ("4".equals(cornerItem.cornerPosition)) {
                    addRightBottomSuperscript(finalContext, layoutCode, cornerItem, container, posterIndex);
                    positionList.add("4");
                }
            }
        }

        if (positionList.indexOf("1") == -1 && leftTopImageView != null) {
            leftTopImageView.setVisibility(View.GONE);
        }

        if (positionList.indexOf("3") == -1 && leftBottomImageView != null) {
            leftBottomImageView.setVisibility(View.GONE);
        }

        if (positionList.indexOf("2") == -1 && rightTopImageView != null) {
            rightTopImageView.setVisibility(View.GONE);
        }

        if (positionList.indexOf("4") == -1 && rightBottomImageView != null) {
            rightBottomImageView.setVisibility(View.GONE);
        }
        try {
            // Captions are shown only for the layout codes accepted by isAllowRecentMsg.
            if (isAllowRecentMsg(layoutCode)) {
                boolean isShowTime = true;
                // For a Program, the recent caption is suppressed for ads, and for a program with
                // video while LiveInfo reports live time.
                if (info instanceof Program) {
                    Program p = (Program) info;
                    if (p.isAd() == 1) {
                        isShowTime = false;
                    } else if (p.getVideo() != null) {
                        isShowTime = !new LiveInfo(p.getTitle(), p.getVideo()).isLiveTime();
                        Log.e(TAG, "processSuperscript: " + isShowTime);
                    }
                }

                // The recent caption needs text, the grade flag and isShowTime. Passing
                // positionList.contains("3") makes addRecentMsgText return early when the
                // bottom-left badge is in use; addLeftBottomSuperscript has already emptied and
                // hidden the caption in that case.
                if (!TextUtils.isEmpty(recentMsg) && isShowGrade && isShowTime) {
                    LogUtils.e("recentMsg", recentMsg);
                    addRecentMsgText(finalContext, recentMsg, subTitle, container, positionList.contains("3"), isShowGrade);
                } else {
                    removeRecentMsg(container);
                }

                if (!TextUtils.isEmpty(gradeMsg) && isShowGrade) {
                    LogUtils.e("grade", gradeMsg);
                    // Same rule for the grade caption: a bottom-right badge, position "4", makes
                    // addGradeMsgText return early.
                    addGradeMsgText(finalContext, gradeMsg, subTitle, container, positionList.contains("4"), isShowGrade);

                } else {
                    removeGradeMsg(container);
                }

            } else {
                // Outside the allowed layouts, both captions are removed, except when the grade
                // flag is set and there is no subtitle; then existing caption views are left as
                // they are.
                if (isShowGrade && TextUtils.isEmpty(subTitle)) {
                } else {
                    removeGradeMsg(container);
                    removeRecentMsg(container);
                }
            }
        } catch (Exception e) {
            // Caption errors are logged and not rethrown, so the corner changes made above stay in
            // place.
            e.printStackTrace();
            Log.e(TAG, "processSuperscript: " + e.getMessage());
        }

    }

    /**
     * 是否显示更新至几集
     *
     * @param layoutCode 布局Id
     * @return true 显示，否则反之
     */
    private static boolean isAllowRecentMsg(String layoutCode) {
        // TextUtils.equals treats null as unequal to every code, so a null layout code shows no
        // captions.
        return TextUtils.equals(layoutCode, "002") ||
                TextUtils.equals(layoutCode, "003") ||
                TextUtils.equals(layoutCode, "004") ||
                TextUtils.equals(layoutCode, "008") ||
                TextUtils.equals(layoutCode, "009") ||
                TextUtils.equals(layoutCode, "010") ||
                TextUtils.equals(layoutCode, "011") ||
                TextUtils.equals(layoutCode, "012") ||
                TextUtils.equals(layoutCode, "013") ||
                TextUtils.equals(layoutCode, "014") ||
                TextUtils.equals(layoutCode, "015") ||
                TextUtils.equals(layoutCode, "016") ||
                TextUtils.equals(layoutCode, "017") ||
                TextUtils.equals(layoutCode, "018") ||
                TextUtils.equals(layoutCode, "019") ||
                TextUtils.equals(layoutCode, "021") ||
                TextUtils.equals(layoutCode, "023") ||
                TextUtils.equals(layoutCode, "056") ||
                TextUtils.equals(layoutCode, "158") ||
                TextUtils.equals(layoutCode, "159") ||
                TextUtils.equals(layoutCode, "161") ||
                TextUtils.equals(layoutCode, "162") ||
                TextUtils.equals(layoutCode, "163") ||
                TextUtils.equals(layoutCode, "164") ||
                TextUtils.equals(layoutCode, "165");
    }

    private static void removeRecentMsg(ViewGroup container) {
        // Removing the view rather than hiding it means addRecentMsgText builds it again, with
        // fresh layout params, the next time.
        TextView recentTextView = container.findViewWithTag("TEXT_RECENT_MSG");
        if (recentTextView != null) {
            container.removeView(recentTextView);
        }
    }

    /**
     * Returns at once when the bottom-left badge is in use. Otherwise it creates the caption once
     * per container, aligned bottom-start, and sets its visibility and text. Empty text or the
     * literal "null" removes the caption instead.
     */
    private static void addRecentMsgText(Context context, String recentMsg, String subTitle, ViewGroup container, boolean isShowRecentMsgCorner, boolean isShowGrade) {
        if (isShowRecentMsgCorner) return;
        TextView finalRecentText = container.findViewWithTag("TEXT_RECENT_MSG");
        if (!TextUtils.isEmpty(recentMsg) && !TextUtils.equals(recentMsg, "null")) {
            if (finalRecentText == null) {
                int recentStartX = getDimenValue(R.dimen.width_12px);
                int recentStartY = getDimenValue(R.dimen.height_11px);
                int recentMaxWidth = getDimenValue(R.dimen.width_50px);


                finalRecentText = new TextView(context);
                FrameLayout.LayoutParams lpRecent = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lpRecent.gravity = Gravity.BOTTOM | Gravity.START;
                lpRecent.leftMargin = recentStartX;
                lpRecent.rightMargin = recentMaxWidth;
                lpRecent.bottomMargin = recentStartY;
                final TextView finalRecentText2 = finalRecentText;
                // The max width is set after the first global layout, when the container has a
                // measured size: a quarter by shift, times three. For example, 402 px gives (402
                // >> 2) * 3 = 100 * 3 = 300 px. The listener removes itself, so it runs only once.
                container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Log.d("CreateCorner", "recentMsg width=" + finalRecentText2.getMeasuredWidth());
                        int width = (container.getMeasuredWidth() >> 2) * 3;
                        finalRecentText2.setMaxWidth(width);
                        finalRecentText2.requestLayout();
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                // The size comes from a pixel dimension, so COMPLEX_UNIT_PX applies it without
                // further scaling.
                finalRecentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.height_22px));
                finalRecentText.setTextColor(Color.WHITE);
                finalRecentText.setLayoutParams(lpRecent);
                // Single line with an end ellipsis, so text wider than the max width is cut off
                // with an ellipsis.
                finalRecentText.setSingleLine(true);
                finalRecentText.setEllipsize(TruncateAt.END);
                finalRecentText.setBackgroundResource(R.drawable.update_item_black_bg);
                finalRecentText.setTag("TEXT_RECENT_MSG");
                container.addView(finalRecentText, lpRecent);


            }


            // INVISIBLE rather than GONE, so the caption keeps its layout space when there is a
            // subtitle and the grade flag is off.
            if (isShowGrade || TextUtils.isEmpty(subTitle)) {
                finalRecentText.setVisibility(View.VISIBLE);
            } else {
                finalRecentText.setVisibility(View.INVISIBLE);
            }
            // Wraps every occurrence of the first digit run in a font tag and renders the result
            // as HTML, e.g. "Ep 12" becomes "Ep <font color='#FFFFFF'>12</font>". A run equal to
            // "0" removes the caption instead, and the method returns either way. Text with no
            // digits is set as plain text.
            Matcher m = INT_PATTERN.matcher(recentMsg);
            if (m.find()) {
                String number = m.group(0);
                if (!TextUtils.isEmpty(number)) {
                    if (!TextUtils.equals("0", number))
                        finalRecentText.setText(Html.fromHtml(recentMsg.replace(number, String.format("<font color='#FFFFFF'>%s</font>", number))));
                    else removeRecentMsg(container);
                    return;
                }
            }
            finalRecentText.setText(recentMsg);
        } else {
            removeRecentMsg(container);
        }

    }

    private static void removeGradeMsg(ViewGroup container) {
        TextView gradeTextView = container.findViewWithTag("TEXT_GRADE_MSG");
        if (gradeTextView != null) {
            container.removeView(gradeTextView);
        }
    }

    /**
     * Follows the same pattern as the recent caption, for the bottom-end area. It skips when the
     * bottom-right badge is in use, removes the view for empty, "null", "0.0" or "0", and shows
     * "10.0" as "10".
     */
    private static void addGradeMsgText(Context context, String gradeMsg, String subTitle, ViewGroup container, boolean isShowRecentMsgCorner, boolean isShowGrade) {
        if (isShowRecentMsgCorner) return;
        TextView finalGradeTextView = container.findViewWithTag("TEXT_GRADE_MSG");
        if (!TextUtils.isEmpty(gradeMsg) && !TextUtils.equals(gradeMsg, "null") && !TextUtils.equals(gradeMsg, "0.0") && !TextUtils.equals(gradeMsg, "0")) {
            // 分数特殊处理
            if ("10.0".equals(gradeMsg)) gradeMsg = "10";
            if (finalGradeTextView == null) {
                finalGradeTextView = new TextView(context);
                FrameLayout.LayoutParams lpGrade = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lpGrade.gravity = Gravity.BOTTOM | Gravity.END;
                int paddingRight = getDimenValue(R.dimen.width_12px);
                int paddingBottom = getDimenValue(R.dimen.height_11px);
                lpGrade.rightMargin = paddingRight;
                lpGrade.bottomMargin = paddingBottom;
                // The size 22 goes through DisplayUtils.adjustTextSize rather than being set
                // directly on the view.
                DisplayUtils.adjustTextSize(context, finalGradeTextView, 22);
                finalGradeTextView.setTextColor(Color.parseColor("#FF50E3C2"));
                finalGradeTextView.setLayoutParams(lpGrade);
                finalGradeTextView.setBackgroundResource(R.drawable.update_item_black_bg);
                finalGradeTextView.setTag("TEXT_GRADE_MSG");
                container.addView(finalGradeTextView, lpGrade);
            }
            if (isShowGrade || TextUtils.isEmpty(subTitle)) {
                finalGradeTextView.setVisibility(View.VISIBLE);
            } else {
                finalGradeTextView.setVisibility(View.INVISIBLE);
            }

            finalGradeTextView.setText(gradeMsg);// 不展示分数
            // This overrides the visibility chosen above, so on this path the grade view always
            // ends up INVISIBLE while keeping its layout space.
            finalGradeTextView.setVisibility(View.INVISIBLE);
        } else {
            removeGradeMsg(container);
        }
    }

    /**
     * Creates the left-top view once, with the default top-start placement and its margins, then
     * loads the item's image when an item is given.
     */
    private static void addLeftTopSuperscript(Context context, CornerItem cornerItem, ViewGroup container, int index) {
        ImageView leftTopImageView = container.findViewWithTag(BLOCK_CORNER_LEFT_TOP);
        if (leftTopImageView == null) {
            LayoutParams layoutParams = new LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);

            int mLeftMargin = getDimenValue(R.dimen.width_12px);
            int mTopMargin = getDimenValue(R.dimen.height_12px);
            layoutParams.leftMargin = mLeftMargin;
            layoutParams.topMargin = mTopMargin;

            leftTopImageView = new ImageView(context);
            leftTopImageView.setLayoutParams(layoutParams);
            leftTopImageView.setScaleType(ScaleType.CENTER);
            leftTopImageView.setTag(BLOCK_CORNER_LEFT_TOP);
            container.addView(leftTopImageView, index, layoutParams);
        }

        showCorner(cornerItem, leftTopImageView, ScaleType.FIT_START);

    }

    private static void addLeftBottomSuperscript(Context context, String layoutCode, CornerItem cornerItem, ViewGroup container, int index) {
        // Clears and hides the recent caption on every call, because this badge shares the
        // bottom-left area with it.
        TextView recentTextView = container.findViewWithTag("TEXT_RECENT_MSG");
        if (recentTextView != null) {
            recentTextView.setText("");
            recentTextView.setVisibility(View.GONE);
        }

        ImageView leftBottomImageView = container.findViewWithTag(BLOCK_CORNER_LEFT_BOTTOM);
        if (leftBottomImageView == null) {
            LayoutParams layoutParams = new LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);

            layoutParams.leftMargin = DisplayUtils.translate(12, 0);
            // layout_005 gets a bottom margin from DisplayUtils.translate(101, 1) instead of the
            // height_12px default.
            if (TextUtils.equals(layoutCode, "layout_005")){
                layoutParams.bottomMargin = DisplayUtils.translate(101, 1);
            }else {
                layoutParams.bottomMargin = getDimenValue(R.dimen.height_12px);
            }
            layoutParams.gravity = Gravity.BOTTOM;
            leftBottomImageView = new ImageView(context);
            leftBottomImageView.setTag(BLOCK_CORNER_LEFT_BOTTOM);
            leftBottomImageView.setLayoutParams(layoutParams);
            container.addView(leftBottomImageView, index, layoutParams);
        }

        showCorner(cornerItem, leftBottomImageView, ScaleType.FIT_START);

    }

    /**
     * Gives way to the VIP badge: while a VIP view is present, no right-top view is created or
     * filled, so the item's image is not shown.
     */
    private static void addRightTopSuperscript(Context context, CornerItem cornerItem, ViewGroup container, int index) {
        ImageView vipImageView = container.findViewWithTag(BLOCK_VIP_CORNER_RIGHT_TOP);
        if (vipImageView != null) {
            return;
        }
        ImageView rightTopImageView = container.findViewWithTag(BLOCK_CORNER_RIGHT_TOP);

        if (rightTopImageView == null) {
            LayoutParams layoutParams = new LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);

            layoutParams.rightMargin = getDimenValue(R.dimen.width_12px);
            layoutParams.topMargin = getDimenValue(R.dimen.height_12px);
            layoutParams.gravity = Gravity.END;

            rightTopImageView = new ImageView(context);
            rightTopImageView.setTag(BLOCK_CORNER_RIGHT_TOP);
            rightTopImageView.setLayoutParams(layoutParams);
            container.addView(rightTopImageView, index, layoutParams);
        }

        showCorner(cornerItem, rightTopImageView, ScaleType.FIT_END);

    }

    private static void addRightBottomSuperscript(Context context, String layoutCode, CornerItem cornerItem, ViewGroup container, int index) {
        // Clears and hides the grade caption on every call, because this badge shares the
        // bottom-right area with it.
        TextView gradeTextView = container.findViewWithTag("TEXT_GRADE_MSG");
        if (gradeTextView != null) {
            gradeTextView.setText("");
            gradeTextView.setVisibility(View.GONE);
        }
        ImageView rightBottomImageView = container.findViewWithTag(BLOCK_CORNER_RIGHT_BOTTOM);

        if (rightBottomImageView == null) {
            LayoutParams layoutParams = new LayoutParams(CORNER_WIDTH, CORNER_HEIGHT);
            if (TextUtils.equals(layoutCode, "layout_005")){
                layoutParams.bottomMargin = DisplayUtils.translate(101, 1);
            }else {
                layoutParams.bottomMargin = getDimenValue(R.dimen.height_12px);
            }
            layoutParams.rightMargin = getDimenValue(R.dimen.width_12px);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            rightBottomImageView = new ImageView(context);
            rightBottomImageView.setTag(BLOCK_CORNER_RIGHT_BOTTOM);
            rightBottomImageView.setLayoutParams(layoutParams);
            container.addView(rightBottomImageView, index, layoutParams);
        }

        showCorner(cornerItem, rightBottomImageView, ScaleType.FIT_END);

    }

    /**
     * A null item leaves the view untouched, which is how the creation pass adds empty
     * placeholders. Any other item makes the view VISIBLE, even when cornerImg is empty and
     * nothing is loaded.
     */
    private static void showCorner(CornerItem cornerItem, ImageView superView, ScaleType scaleType) {
        if (cornerItem == null) return;
        superView.setVisibility(View.VISIBLE);

        String cornerImg = cornerItem.cornerImg;
        if (!TextUtils.isEmpty(cornerImg)) {
            // A right-top "vip" item becomes a URL by formatting the MARK_VIPPRODUCTID pattern
            // with cornerId. Without that pattern the code falls through and loads the literal
            // "vip" string.
            if ("2".equals(cornerItem.cornerPosition) && TextUtils.equals("vip", cornerItem.cornerImg)) {
                String vipFormart = BootGuide.getBaseUrl("MARK_VIPPRODUCTID");
                if (!TextUtils.isEmpty(vipFormart)) {
                    cornerImg = String.format(vipFormart, cornerItem.cornerId);
                    ImageLoader.loadImage(new IImageLoader.Builder(superView, AppContext.get(), cornerImg)
                            .setScaleType(scaleType));
                    return;
                }
            }
            ImageLoader.loadImage(new IImageLoader.Builder(superView, AppContext.get(), cornerImg)
                    .setScaleType(scaleType));
        }

    }

    private static int getDimenValue(int resId) {
        // Pixel size from the application resources, converted by getDimensionPixelSize.
        return AppContext.get().getResources().getDimensionPixelSize(resId);
    }

    private static String getVipIconUrl(String vipProid) {
        return "";
    }
}
