/*
 * Turns a Program into a plain Data holder and picks a sub player implementation for it from the
 * content type.
 */
package com.renrofen.plugin.special.player;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Program;
import com.renrofen.plugin.special.player.sub.DefaultSubPlayer;
import com.renrofen.plugin.special.player.sub.NewTvSubPlayer;
import com.renrofen.plugin.special.player.sub.TencentSubPlayer;

public class SubPlayerFactory {

    /**
     * Requires a non-null program, which is dereferenced at once; the program itself is also kept
     * so later requests can reuse it.
     */
    public static Data parseData(Program program){
        Data data = new Data();
        data.program = program;
        data.contentType = program.getContentType();
        data.contentId = program.getContentId();
        data.focusId = program.getL_focusId();
        data.actionType = program.getL_actionType();
        return data;
    }


    @NonNull
    public static ISubPlayer buildSubPlayer(Data data, ViewGroup parent) {
        if (isSupportType(data.contentType)) {
            // The Tencent check: a type such as "LBtx" lowercases to "lbtx", contains "tx" and
            // yields a TencentSubPlayer, while "LB" yields a NewTvSubPlayer.
            if (isTencent(data.contentType)) {
                return new TencentSubPlayer(data, parent);
            }
            return new NewTvSubPlayer(data, parent);
        }
        return new DefaultSubPlayer(data, parent);
    }

    private static boolean isTencent(String contentType) {
        // Null or empty types are never Tencent; the match is a case-insensitive substring test
        // anywhere in the type.
        return !TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("tx");
    }

    private static boolean isSupportType(String contentType) {
        return true;
    }

    public static class Data {
        public String contentType;
        public String contentId;
        public String focusId;
        public String actionType;
        public Program program;
    }
}
