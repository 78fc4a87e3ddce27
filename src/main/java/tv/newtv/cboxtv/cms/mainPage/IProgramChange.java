/*
 * Reports a program change with a layout id, and maps titles.
 */
package tv.newtv.cboxtv.cms.mainPage;

import com.renrofen.cms.bean.Program;

public interface IProgramChange {
    void onChange(Program program, int layoutId);
    String getAlternteTitle(String title);
}
