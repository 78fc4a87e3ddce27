/*
 * Fills a fixed set of five cells from a page's program list and opens a program through the block
 * builder when a cell reports a click. Cells are found by tag and matched to programs by position,
 * so cell_159_1 gets program 0 and cell_159_5 gets program 4. setData stores the list and runs
 * setViewData, and destroy walks the same tags to release scrolling and poster cells.
 * requestDefaultFocus always returns false, and the first focus target is the view tagged collect.
 */
package tv.newtv.cboxtv.v2.widget.block.entry;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;

import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.IBlock;
import tv.newtv.cboxtv.cms.mainPage.ICustomBlock;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.v2.widget.block.eightSeven.CellListener;
import tv.newtv.cboxtv.v2.widget.block.entry.view.ScrollContentView;
import tv.newtv.cboxtv.views.BlockPosterView;
import tv.newtv.plugin.mainpage.R;

public class CollectionEntryBlock extends RelativeLayout implements IBlock, ICustomBlock,
        CellListener,OnBlockClickListener {

    private List<Program> mPrograms;

    public CollectionEntryBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context,attrs,defStyleAttr);
    }

    public CollectionEntryBlock(Context context) {
        this(context,null);
    }

    public CollectionEntryBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialized(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.block_collection_layout, this, true);
        // mPrograms is still null during construction, so this call changes nothing; the cells are
        // filled when setData runs.
        setViewData();
    }

    /**
     * Order matters: the tag at index i receives mPrograms.get(i).
     */
    private final String[] tagList = new String[]{"cell_159_1", "cell_159_2",
            "cell_159_3", "cell_159_4",
            "cell_159_5"};
    private IBlockBuilder mBlockBuilder;

    @Override
    public void destroy() {
        try {
            Log.d("CollectionEntryBlock","destroy()");
            // There is nothing to release before data has been set or while the layout has no
            // children.
            if(getChildCount() <= 0 || mPrograms == null){
                return;
            }
            for(String tag : tagList){
                View cell = findViewWithTag(tag);
                if(cell instanceof  ScrollContentView){
                    ((ScrollContentView) cell).destroy();
                }else if(cell instanceof BlockPosterView){
                    ((BlockPosterView) cell).destroy();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setData(Page data) {
        // A page without programs leaves the previous list and cells as they were.
        if(data.getPrograms() == null) return;
        mPrograms = data.getPrograms();
        setViewData();
    }

    private void setViewData() {
        try{
            if(getChildCount() > 0 && mPrograms != null){
                int index = 0;
                for(String tag : tagList){
                    // Each tag uses up one index even if no view carries it. With only three
                    // programs, cells 1 to 3 are set and get(3) throws; the catch prints the
                    // exception and cells 4 and 5 keep their old content.
                    View cell = findViewWithTag(tag);
                    if(cell instanceof  ScrollContentView){
                        ((ScrollContentView) cell).setProgram(mPrograms.get(index));
                    }else if(cell instanceof BlockPosterView){
                        ((BlockPosterView) cell).setData(mPrograms.get(index));
                    }
                    index++;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean requestDefaultFocus() {
        return false;
    }

    @Override
    public void processOpenCell(Program cellDetailInfo) {

    }

    @Override
    public void setPageUUID(String pageUUID, String layoutUUID, String blockUUID) {

    }

    @Override
    public void onBlockClick(Program program) {

        // Requires setBlockBuilder to have run first, since mBlockBuilder has no default; the
        // first argument is always an empty string.
        mBlockBuilder.processOpenCell("",program);
    }

    @Override
    public void setBlockBuilder(IBlockBuilder builder) {
        this.mBlockBuilder = builder;
    }

    @Override
    public View getFirstFocusView() {
        // Returns null when no descendant carries the collect tag.
        return findViewWithTag("collect");
    }
}
