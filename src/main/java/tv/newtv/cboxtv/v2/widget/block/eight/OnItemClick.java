/*
 * Declares a callback that receives a clicked item's data and position.
 */
package tv.newtv.cboxtv.v2.widget.block.eight;

interface OnItemClick{
    void onItemClick(Object data,int postion);
}
