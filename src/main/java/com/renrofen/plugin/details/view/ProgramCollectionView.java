package com.renrofen.plugin.details.view;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;

/**
 * The collection page's answers (ProgramCollectionViewProxy forwards them to the activity).
 */
public interface ProgramCollectionView {
    void setTencentProgram(TencentProgram program);

    void setTencentContent(TencentPs content);

    void setContent(Content content);

    void setNewTvProgram(Content content);
}
