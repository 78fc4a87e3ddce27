/*
 * Shows a full-screen detail popup for one TencentContent item. show() inflates the layout, binds
 * its views into fields, configures and displays the window, then fills in the poster, vip badge,
 * 4K badge, title, three info lines and a scrollable description. setVipImg picks the badge image
 * from a numeric code and reads the vip view and context that show() stored. It therefore only
 * works after show() has run.
 */
package com.renrofen.plugin.details.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrofen.cms.bean.TencentContent;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.plugin.mainpage.R;

public class TencentDetailsPopWindow extends PopupWindow {
    private Context context;
    private ImageView image;
    private ImageView vip;
    private ImageView fourK;
    private TextView title;
    private TextView tvLine1;
    private TextView tvLine2;
    private TextView tvLine3;
    private TextView des;
    private static final String SEPARATION= " · ";

    /**
     * Each call inflates a fresh layout and rebinds every view field, so the fields always point
     * at the most recently shown content.
     */
    public void show(Context context, View view, @Nullable TencentContent content) {
        this.context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.tencent_details_description, null);
        image = inflate.findViewById(R.id.iv_image);
        vip = inflate.findViewById(R.id.iv_vip);
        fourK = inflate.findViewById(R.id.iv_4k);
        title = inflate.findViewById(R.id.tv_title);
        tvLine1 = inflate.findViewById(R.id.tv_line1);
        tvLine2 = inflate.findViewById(R.id.tv_line2);
        tvLine3 = inflate.findViewById(R.id.tv_line3);
        des = inflate.findViewById(R.id.tv_des);
        inflate.setAlpha(1.0f);
        setContentView(inflate);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popu_anim);
        setFocusable(true);
        inflate.requestFocus();
        // On older platform versions, a PopupWindow needs a non-null background drawable, together
        // with focusability, to react to the back key and to outside touches.
        setBackgroundDrawable(new BitmapDrawable());

        // The window is displayed before the fields are filled; the views are already bound, so
        // the setText calls below update the visible popup.
        showAtLocation(view, Gravity.TOP, 0, 0);

        //加载资源
        ImageLoader.loadImage(new IImageLoader.Builder<>(image, context, content.newPicVt).setHasCorner(true));

        // vipFlag wins over payStatus, which is used only when vipFlag is empty or "0". For
        // example, vipFlag "0" with payStatus "4" shows the tencent variant of case 4. Both values
        // must be numeric strings, since parseInt throws on anything else.
        if (!TextUtils.isEmpty(content.vipFlag) && !"0".equals(content.vipFlag)) {
            setVipImg(Integer.parseInt(content.vipFlag),"newtv");
        } else if (!TextUtils.isEmpty(content.payStatus) && !"8".equals(content.payStatus)) {
            setVipImg(Integer.parseInt(content.payStatus),"tencent");
        }
        // resolution is read as a bit mask and only bit 0x40 controls the 4K badge. For example,
        // "64" or "96" shows it and "32" does not.
        if(!TextUtils.isEmpty(content.resolution) && (Integer.parseInt(content.resolution)&0x40) != 0){
            fourK.setVisibility(View.VISIBLE);
        }
        title.setText(content.title);
        if (TextUtils.isEmpty(content.episodeUpdated)){
            tvLine1.setVisibility(View.GONE);
        }else {
            tvLine1.setText(content.episodeUpdated);
        }
        // A year of "0" is replaced by an empty string before the parts are joined with " · ". The
        // line is hidden when the joined text is empty.
        String line2 = CBoxTextUtils.join(new String[]{content.areaName, TextUtils.equals("0", content.year)?"":content.year, content.typeName, content.subType}, SEPARATION);
        if (TextUtils.isEmpty(line2)){
            tvLine2.setVisibility(View.GONE);
        }else {
            tvLine2.setText(line2);
        }

        // An empty director or one equal to "无" is treated as absent; otherwise the name gets the
        // "导演:" label, and the actor is handled the same way with "主演:".
        String directorS = (CBoxTextUtils.isEmptyOrNull(content.director)||"无".equals(content.director))?"": ("导演:"+content.director);
        String ActorS = (CBoxTextUtils.isEmptyOrNull(content.leadingActor)||"无".equals(content.leadingActor))?"": ("主演:"+content.leadingActor);
        String line3 = CBoxTextUtils.join(new String[]{directorS,ActorS},SEPARATION);
        if (TextUtils.isEmpty(line3)){
            tvLine3.setVisibility(View.GONE);
        }else {
            tvLine3.setText(line3);
        }
        // Items whose typeName is "综艺" show brief; all others show description.
        des.setText("综艺".equals(content.typeName)?content.brief:content.description);
        // Lets a long description scroll inside its TextView instead of being cut off.
        des.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    /**
     * Codes 1, 3, 5 and 6 show vip_d and 7 shows ff_d. Code 4 depends on dir, and every other code
     * hides the badge.
     */
    public void setVipImg(int vipFlag,String dir) {
        switch (vipFlag) {
            case 1:
            case 3:
            case 5:
            case 6:
                vip.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vip_d));
                vip.setVisibility(View.VISIBLE);
                break;
            case 7:
                vip.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ff_d));
                vip.setVisibility(View.VISIBLE);
                break;
            case 4:
                // For code 4 with a dir other than "newtv" or "tencent", no new image is set, but
                // the badge is still made visible.
                if (TextUtils.equals(dir,"newtv")) {
                    vip.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ff_d));
                }
                if (TextUtils.equals(dir,"tencent")) {
                    vip.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.yq));
                }
                vip.setVisibility(View.VISIBLE);
                break;
            default:
                vip.setVisibility(View.GONE);
                break;
        }
    }

}
