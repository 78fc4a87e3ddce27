/*
 * Receiver for what TvPgPresenter fetches: Tencent ps data and content records.
 */
package com.renrofen.plugin.player.player.tvpg;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentPs;

public interface TvPgView {

    void setTencentContent(TencentPs data);

    void setContent(Content data);
}
