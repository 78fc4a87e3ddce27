/*
 * Holds one menu item's title text and icon and fills them. For page type "4" it attaches a
 * TipView; a click on it records the search way and opens SearchActivity, and any other type
 * releases the tip. Icons load asynchronously, and the icon view is resized to keep the image's
 * aspect ratio.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cboxtv.plugin.search.SearchActivity;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.logger.LoggerMap;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.view.TipView;

import tv.newtv.cboxtv.v2.lib.recycleview.XViewHolder;
import tv.newtv.plugin.mainpage.R;

public class MenuBarViewHolder extends XViewHolder {
    MenuTextView title;
    MenuImageView img;
    TipView mTipView;

    public MenuBarViewHolder(@NonNull View itemView) {
        super(itemView);
        // Either view may be absent from a layout, so the setters check for null.
        title = itemView.findViewById(R.id.title_text);
        img = itemView.findViewById(R.id.title_icon_nav);
    }

    @Override
    protected int getFocusId() {
        // A TextView root means a text item, so the title gets focus; otherwise the icon does.
        if (itemView instanceof TextView) {
            return R.id.title_text;
        }

        return R.id.title_icon_nav;
    }

    public void setPageType(String pageType) {
        // Page type "4" shows the search tip
        if ("4".equals(pageType)) {
            // Built once per holder and kept across repeated type "4" calls.
            if (mTipView == null) {
                mTipView = new TipView(LayoutInflater.from(itemView.getContext()).inflate(R.layout.search_tip_layout, null),
                        itemView,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                jumpSearchActivity(itemView.getContext());
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.height_15px));
            }
        } else {
            if (mTipView != null) {
                // Released and cleared when the holder is bound to another page type, so a later
                // type "4" builds a new tip.
                mTipView.release();
                mTipView = null;
            }
        }
    }

    private void jumpSearchActivity(Context context) {
        LoggerMap.get().put("searchWay", "主导航");
        Intent intent = new Intent(context, SearchActivity.class);
        // NEW_TASK lets startActivity work when the item's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setText(String s) {
        if (title != null) {
            title.setText(s);
        }
    }

    public void setImage(String url) {
        if (img != null) {
            img.setVisibility(View.VISIBLE);
            ImageLoader.loadBitmap(new IImageLoader.Builder<Bitmap>(null, img.getContext().getApplicationContext(), url)
                    .setPriority(IImageLoader.Builder.PRIORITY_HIGH)
                    .setCallback(new LoadCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // Width follows the bitmap's aspect ratio at the current layout
                            // height, plus horizontal padding: a 200x50 bitmap gives rate 4, so
                            // height 40 with padding 10 and 10 gives width 180.
                            float rate = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                            ViewGroup.LayoutParams params = img.getLayoutParams();
                            params.width = (int) ((float) params.height * rate)
                                    + img.getPaddingLeft() + img.getPaddingRight();
                            img.setLayoutParams(params);
                            BitmapDrawable drawable = new BitmapDrawable(itemView.getContext().getResources(),
                                    bitmap);
                            // Alpha 80 of 255; MenuImageView.onDraw runs updateAlpha, which sets
                            // its own alpha on this drawable when it draws.
                            drawable.setAlpha(80);
                            img.setImageDrawable(drawable);
                        }

                        @Override
                        public void onFailed(Bitmap bitmap) {

                        }
                    })
            );
        }
    }
}
