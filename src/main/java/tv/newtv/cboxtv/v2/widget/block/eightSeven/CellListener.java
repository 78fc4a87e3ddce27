/*
 * Declares a callback through which a block is asked to open one program.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import com.renrofen.cms.bean.Program;

public interface CellListener {

    /**
     * 打开单集
     * @param program
     */
    void processOpenCell(Program program);
}
