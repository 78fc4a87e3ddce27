/*
 * Binds a list of Program entries to image tiles in a RecyclerView. Each tile loads the program's
 * image through the shared ImageLoader, with one drawable used both while loading and on error.
 * Each tile also shows a video badge for every content type except "ARTICLE". The list is held as
 * passed, and a null list counts as zero items.
 */
package com.renrofen.plugin.special.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrofen.cms.bean.Program;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class EighteenAdapter extends RecyclerView.Adapter<EighteenAdapter.ImageHolder> {
    private static final String TAG = "EighteenAdapter";
    private List<Program> mDatas;
    private Context mContext;
    private OnItemClickListener mListener;

    public boolean isHidden = false;


    public EighteenAdapter(List<Program> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public EighteenAdapter.ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the XML root are not applied and
        // the layout manager supplies default layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_special_eighteen_item, null);
        return new EighteenAdapter.ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        Program program = mDatas.get(position);

        ImageLoader.loadImage(new IImageLoader.Builder<>(holder.imageView, holder.imageView.getContext(), program.getImg())
                .setPlaceHolder(R.drawable.focus_816_480).setErrorHolder(R.drawable.focus_816_480));



        String l_contentType = program.getL_contentType();
        // Both branches set the badge's visibility on every bind because holders are reused;
        // otherwise a tile would keep the previous program's badge state. INVISIBLE keeps the
        // badge's space in the layout.
        switch (l_contentType) {
            case "ARTICLE": // 文章类型不显示视频标识
                holder.video.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.video.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields 0, so the RecyclerView simply shows nothing.
        return mDatas != null ? mDatas.size() : 0;
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView video;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.special_eighteen_detailimg);
            // Views are looked up once per holder and reused on each bind.
            video = itemView.findViewById(R.id.video);

        }
    }

    @Override
    public void onViewRecycled(@NonNull ImageHolder holder) {
        super.onViewRecycled(holder);

    }

    public interface OnItemClickListener {
        void onItemclick(View v, int position, int keyCode, KeyEvent event);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

}
