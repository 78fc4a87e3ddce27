/*
 * Forwards each TvPgView call to the wrapped origin view and drops the call when origin is null,
 * so the presenter can hold a view that may be absent.
 */
package com.renrofen.plugin.player.player.tvpg;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentPs;

public class TvPgProxy implements TvPgView {

    private TvPgView origin;

    public TvPgProxy(TvPgView origin) {
        this.origin = origin;
    }

    @Override
    public void setTencentContent(TencentPs tencentPs) {
        if(origin!=null){
            origin.setTencentContent(tencentPs);
        }
    }

    @Override
    public void setContent(Content content) {
        if(origin!=null){
            origin.setContent(content);
        }
    }

}
