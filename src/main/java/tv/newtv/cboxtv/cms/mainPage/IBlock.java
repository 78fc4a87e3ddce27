/*
 * Declares a single teardown hook, destroy, for a block.
 */
package tv.newtv.cboxtv.cms.mainPage;

public interface IBlock {
    void destroy();
}
