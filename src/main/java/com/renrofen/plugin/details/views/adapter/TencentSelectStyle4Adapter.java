/*
 * Binds a list of items of any type T into poster cells, reading their content through reflection.
 * Fields that carry annotations such as Title, ImageUrl, SubTitle or VipFlag are located once and
 * then read as strings for each item. Each bind picks the displayed title, a corner badge from the
 * VIP or pay-status value, an update label that depends on the item's type name, and the poster
 * image. It then builds a CellFoucsTextView overlay that replaces the plain title and update texts
 * while the cell has focus. currentSelectIndex marks the chosen cell, which gets the select colour
 * and the playing icon; clicks only report the position to the TencentEpisodeChange listener and
 * leave the selection unchanged.
 */
package com.renrofen.plugin.details.views.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.plugin.details.util.DetailCornerUtil;
import com.renrofen.plugin.details.views.CellFoucsTextView;
import com.renrofen.plugin.details.views.style.TencentEpisodeChange;
import com.renrofen.plugin.details.views.tencent.view.FocusLayout;
import com.renrofen.pub.annotation.CInjectId;
import com.renrofen.pub.annotation.CurrentTopic;
import com.renrofen.pub.annotation.Drm;
import com.renrofen.pub.annotation.EpisodeUpdate;
import com.renrofen.pub.annotation.ImageUrl;
import com.renrofen.pub.annotation.PayStatus;
import com.renrofen.pub.annotation.PrioritySubTitle;
import com.renrofen.pub.annotation.SubTitle;
import com.renrofen.pub.annotation.Title;
import com.renrofen.pub.annotation.TypeName;
import com.renrofen.pub.annotation.Update;
import com.renrofen.pub.annotation.VipFlag;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.lang.reflect.Field;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TencentSelectStyle4Adapter<T> extends RecyclerView.Adapter<TencentSelectStyle4Adapter.Holder> {
    /**
     * Items are expected to declare String fields marked with the annotations that findField looks
     * for.
     */
    List<T> data;
    private TencentEpisodeChange tencentEpisodeChangeListener;
    /**
     * -1 means nothing is selected; only setCurrentSelectIndex changes it.
     */
    private int currentSelectIndex = -1;
    private int currentFocusIndex = 0;
    private int vipImg;

    /**
     * setHasStableIds works together with getItemId, which uses each item's hashCode as its id.
     */
    public TencentSelectStyle4Adapter(List<T> data, int vipImg) {
        this.data = data;
        this.vipImg = vipImg;
        setHasStableIds(true);
    }

    /**
     * Rebinds all cells so the select colour and the playing icon move to the new index.
     */
    public void setCurrentSelectIndex(int currentSelectIndex) {
        this.currentSelectIndex = currentSelectIndex;
        notifyDataSetChanged();
    }

    public int getCurrentFocusIndex() {
        return currentFocusIndex;
    }


    public static class Holder extends RecyclerView.ViewHolder {
        CellFoucsTextView cellFoucsTextView;
        FrameLayout frameLayout;
        ImageView image;
        ImageView playing;
        TextView title;
        TextView update;
        ImageView corner;
        FocusLayout focusLayout;

        public Holder(View view) {
            super(view);
            frameLayout = view.findViewById(R.id.fl_container);
            // The focus container and the corner are found by tag rather than id; focus scaling
            // applies to the whole item view.
            focusLayout = view.findViewWithTag("focus_container");
            focusLayout.setFocusScaleView(view);
            image = view.findViewById(R.id.iv);
            title = view.findViewById(R.id.tv_title);
            playing = view.findViewById(R.id.iv_playing);
            update = view.findViewById(R.id.tv_update);
            corner = view.findViewWithTag("corner");
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tencent_select_style4, parent, false));
    }

    /**
     * These reflection handles are cached across binds. They stay null until findField fills them
     * from the first item bound.
     */
    private Field imageField;
    private Field titleField;
    private Field subTitleField;
    private Field updateField;
    private Field typeNameField;
    private Field episodeUpdateField;
    private Field cInjectIdField;
    private Field payStatusField;
    private Field vipFlagField;
    private Field drmFlagField;
    private Field currentTopicField;

    @Override
    public void onBindViewHolder(@NonNull final Holder viewHolder, final int position) {
        T o = data.get(position);

        // The lookup runs only while the title or image handle is missing, so later items are read
        // through fields taken from the first item's class.
        if (titleField == null || imageField == null) {
            findField(o);
        }

        if (currentSelectIndex == position) {
            viewHolder.playing.setVisibility(View.VISIBLE);
            viewHolder.title.setTextColor(viewHolder.title.getResources().getColor(R.color.color_detail_select));
            viewHolder.update.setTextColor(viewHolder.title.getResources().getColor(R.color.color_detail_select));
        } else {
            viewHolder.playing.setVisibility(View.GONE);
            viewHolder.title.setTextColor(viewHolder.title.getResources().getColor(R.color.color_ff_e5e5e5));
            viewHolder.update.setTextColor(viewHolder.title.getResources().getColor(R.color.color_ff_e5e5e5));
        }

        {

            // Slot 0 holds the main title and slot 1 the subtitle; slot 1 stays null when subtitle
            // priority applies.
            final String[] title1 = new String[2];

            // If the item's class carries PrioritySubTitle, the subtitle becomes the main title,
            // falling back to the title when the subtitle is empty. Otherwise both title and
            // subtitle are kept.
            if (getPrioritySubTitleAnn(o) != null) {
                title1[0] = getSubTitle(o);
                if (TextUtils.isEmpty(title1[0])) {
                    title1[0] = getTitle(o);
                }
            } else {
                title1[0] = getTitle(o);
                title1[1] = getSubTitle(o);
            }

            // A non-empty current-topic value overrides whichever main title was chosen above.
            String topic = getFiledString(o, currentTopicField);
            if (!TextUtils.isEmpty(topic)) {
                title1[0] = topic;
            }

            // The VIP flag takes precedence: any non-empty flag other than "0" shows the vipImg
            // corner. Otherwise a non-empty pay status other than "8" is parsed as an integer and
            // passed on, e.g. "3" gives 3. With neither, the corner becomes invisible but keeps
            // its layout space.
            if (!TextUtils.isEmpty(getVipFlag(o)) && !"0".equals(getVipFlag(o))) {
                viewHolder.corner.setVisibility(View.VISIBLE);
                DetailCornerUtil.setCorner(viewHolder.corner, vipImg, true);
            } else if (!TextUtils.isEmpty(getPayStatus(o)) && !"8".equals(getPayStatus(o))) {
                viewHolder.corner.setVisibility(View.VISIBLE);
                DetailCornerUtil.setCorner(viewHolder.corner, Integer.parseInt(getPayStatus(o)), false);
            } else {
                viewHolder.corner.setVisibility(View.INVISIBLE);
            }

            viewHolder.title.setText(title1[0]);

            // The update text is cleared as well as hidden, because the blur handler decides the
            // update view's visibility from its text.
            if (TextUtils.isEmpty(getUpdateString(o))) {
                viewHolder.update.setVisibility(View.INVISIBLE);
                viewHolder.update.setText("");
            } else {
                viewHolder.update.setVisibility(View.VISIBLE);
                viewHolder.update.setText(getUpdateString(o));
            }

            ImageLoader.loadImage(new IImageLoader.Builder<>(viewHolder.image, viewHolder.image.getContext(),
                    getImage(o))
                    .setHasCorner(true)
                    .setPlaceHolder(R.drawable.focus_384_216)
                    .setErrorHolder(R.drawable.focus_384_216));
            Context context = viewHolder.itemView.getContext();
            // Each bind builds a new overlay from the same title, subtitle and update strings; it
            // starts hidden and shows only while the cell has focus.
            viewHolder.cellFoucsTextView = new CellFoucsTextView(context).setmPosterView(viewHolder.image)
                    .setmParentLayout(viewHolder.frameLayout)
                    .setmTitleTv(title1[0])
                    .setmSubTitleTv(title1[1])
                    .setUpdate(getUpdateString(o))
                    .setVip(false)
                    .setSelect(currentSelectIndex == position ? true : false)
                    .build();
            viewHolder.cellFoucsTextView.setVisible(View.GONE);
        }
        // Focus swaps the plain title and update texts for the overlay; on blur the update view
        // returns only if it holds text.
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    viewHolder.cellFoucsTextView.setVisible(View.GONE);
                    viewHolder.focusLayout.setFocusChange(false);
                    viewHolder.title.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(viewHolder.update.getText())) {
                        viewHolder.update.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.update.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Stores the bind-time position as the focus index.
                    currentFocusIndex = position;
                    viewHolder.focusLayout.setFocusChange(true);
                    viewHolder.cellFoucsTextView.setVisible(View.VISIBLE);
                    viewHolder.title.setVisibility(View.INVISIBLE);
                    viewHolder.update.setVisibility(View.INVISIBLE);
                }
            }
        });
        // A click only informs the listener; the selection changes only through
        // setCurrentSelectIndex.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (tencentEpisodeChangeListener != null) {
                    tencentEpisodeChangeListener.onChange(position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * TITLE字段
     *
     * @param obj 目标对象
     * @return title内容
     */
    private String getTitle(T obj) {
        return getFiledString(obj, titleField);
    }

    /**
     * 注入ID字段
     */
    private String getCInjectId(T obj) {
        return getFiledString(obj, cInjectIdField);
    }

    /**
     * vip标识字段
     */
    private String getVipFlag(T obj) {
        return getFiledString(obj, vipFlagField);
    }

    /**
     * 付费标识字段
     */
    private String getPayStatus(T obj) {
        return getFiledString(obj, payStatusField);
    }


    /**
     * 根据大类别获取更新信息
     */
    private String getUpdateString(T obj) {
        // The label depends on the type name. For "电视剧", "动漫" and "少儿" it is the episode-update
        // value. For "综艺" the update value gets "期" appended, e.g. "12" becomes "12期". Other or
        // empty types give an empty string.
        String type = getFiledString(obj, typeNameField);
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        String episodeUpdate = "";
        switch (type) {
            case "电视剧":
            case "动漫":
            case "少儿":
                episodeUpdate = getFiledString(obj, episodeUpdateField);
                break;
            case "综艺":
                episodeUpdate = getFiledString(obj, updateField);
                if (!TextUtils.isEmpty(episodeUpdate)) {
                    episodeUpdate += "期";
                }
                break;
        }
        return episodeUpdate;
    }

    /**
     * 副标题字段
     */
    private String getSubTitle(T o) {
        return getFiledString(o, subTitleField);
    }

    /**
     * 图片字段
     */
    private String getImage(T o) {
        return getFiledString(o, imageField);
    }

    /**
     * 得到字段内容
     *
     * @param obj   目标对象
     * @param field 字段
     * @return 字段内容，必须为String
     */
    private String getFiledString(T obj, Field field) {
        // Any exception from Field.get or the cast, including a null handle or a non-String value,
        // is printed and yields an empty string; a field that holds null still returns null.
        String fieldString = null;
        try {
            fieldString = (String) field.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return fieldString;
    }

    /**
     * 获取注解标识
     */
    private PrioritySubTitle getPrioritySubTitleAnn(T o) {
        // The annotation is read from each item's runtime class, so items of different classes can
        // differ.
        return o.getClass().getAnnotation(PrioritySubTitle.class);
    }

    /**
     * 查找字段
     */
    private void findField(T o) {
        // getDeclaredFields covers only fields declared by this class itself, not inherited ones;
        // each match is made accessible so private fields can be read.
        Class clz = o.getClass();
        Field[] fields = clz.getDeclaredFields();

        // If one field carries several of these annotations, only the first matching branch stores
        // it.
        for (Field field : fields) {
            if (field.getAnnotation(Title.class) != null) {
                field.setAccessible(true);
                titleField = field;
            } else if (field.getAnnotation(ImageUrl.class) != null) {
                imageField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(SubTitle.class) != null) {
                subTitleField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(Update.class) != null) {
                updateField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(TypeName.class) != null) {
                typeNameField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(EpisodeUpdate.class) != null) {
                episodeUpdateField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(CInjectId.class) != null) {
                cInjectIdField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(PayStatus.class) != null) {
                payStatusField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(VipFlag.class) != null) {
                vipFlagField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(Drm.class) != null) {
                drmFlagField = field;
                field.setAccessible(true);
            } else if (field.getAnnotation(CurrentTopic.class) != null) {
                currentTopicField = field;
                field.setAccessible(true);
            }

            // Scanning stops once all eleven handles are set; any handle that stays null reads as
            // an empty string through getFiledString.
            if (titleField != null && imageField != null && subTitleField != null
                    && updateField != null && typeNameField != null
                    && episodeUpdateField != null && cInjectIdField != null
                    && payStatusField != null && vipFlagField != null
                    && drmFlagField != null && currentTopicField != null) {
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each item's hashCode, so items with equal hashCodes share an id.
        return data.get(position).hashCode();
    }

    public void setTencentEpisodeChangeListener(TencentEpisodeChange tencentEpisodeChangeListener) {
        this.tencentEpisodeChangeListener = tencentEpisodeChangeListener;
    }
}
