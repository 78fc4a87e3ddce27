/*
 * Callback that receives the program of a clicked block cell; CollectionEntryBlock implements it
 * to open that program.
 */
package tv.newtv.cboxtv.v2.widget.block.entry;

import com.renrofen.cms.bean.Program;

public interface OnBlockClickListener {
    public void onBlockClick(Program program);
}
