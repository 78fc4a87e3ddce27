/*
 * Forwards the four ProgramCollectionView setters it overrides to a wrapped instance, so callers
 * can hold the proxy in place of the real view.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;

public class ProgramCollectionViewProxy implements ProgramCollectionView {
    /**
     * Set once in the constructor and may be null; each method checks it and silently drops the
     * call when it is.
     */
    private ProgramCollectionView origin;

    public ProgramCollectionViewProxy(ProgramCollectionView origin){
        this.origin = origin;
    }

    @Override
    public void setTencentProgram(TencentProgram tencentProgram) {
        if(origin != null){
            origin.setTencentProgram(tencentProgram);
        }
    }

    @Override
    public void setTencentContent(TencentPs content) {
        if(origin != null){
            origin.setTencentContent(content);
        }
    }

    @Override
    public void setContent(Content content) {
        if(origin != null){
            origin.setContent(content);
        }
    }

    @Override
    public void setNewTvProgram(Content program) {
        if(origin != null){
            origin.setNewTvProgram(program);
        }
    }

}
