package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import tv.newtv.cboxtv.v2.widget.block.dataClass.Poster;
import tv.newtv.cboxtv.v2.widget.block.dataClass.StandardPosterLoader;
import tv.newtv.plugin.mainpage.R;

/**
 * Base of the home-page block builder: keeps the page uuid used for players and the adapter that
 * can drop pages, and loads cell posters, from the CMS picture or, for ad cells, from the desk ad.
 */
public abstract class BaseBlockBuilderV2 extends AbstractBlockBuilder<UniversalViewHolderV2> {

    private final Context mContext;
    protected String playerUUID;
    private IBlockDataListener mDataListener;

    BaseBlockBuilderV2(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public void destroy() {
        mDataListener = null;
    }

    @Override
    public void setDataListener(IBlockDataListener dataListener) {
        mDataListener = dataListener;
    }

    /**
     * Asks the adapter to drop the page.
     */
    @Override
    public void filterItem(Page page) {
        if (mDataListener != null) {
            mDataListener.removeData(page);
        }
    }

    @Override
    public void setUUID(String uuid) {
        playerUUID = uuid;
    }

    /**
     * A program marked as ad (isAd 1) asks the desk ad of position blockId_cellCode and keeps the
     * answer on the cell for the click; any other program shows its own picture.
     */
    void loadPosterToImage(ViewGroup parent, Page page, Program program, ImageView poster,
                           boolean hasCorner, UniversalViewHolderV2.PosterItem posterItem) {
        if (program.isAd() == 1) {
            FrameLayout corner = parent instanceof FrameLayout ? (FrameLayout) parent : null;
            new StandardPosterLoader(new Poster(poster, null, null, corner, null, null),
                    program.getImg(), posterItem, true,
                    page.getBlockId() + "_" + program.getCellCode(),
                    R.drawable.focus_240_360).loadPoster();
        } else {
            showPosterByCMS(parent, poster, program.getImg(), hasCorner);
        }
    }

    void showPosterByCMS(ViewGroup parent, ImageView poster, String url, boolean hasCorner) {
        if (poster == null) {
            return;
        }
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(poster, poster.getContext(), url)
                .setPlaceHolder(R.drawable.focus_240_360)
                .setErrorHolder(R.drawable.focus_240_360)
                .setHasCorner(hasCorner));
    }
}
