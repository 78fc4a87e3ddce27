/*
 * Receives screening results as a video program, a live program, or EPG info.
 */
package com.renrofen.plugin.player.screening;

import com.renrofen.plugin.player.screening.bean.CntvEpgInfo;
import com.renrofen.plugin.player.screening.bean.CntvLiveProgram;
import com.renrofen.plugin.player.screening.bean.CntvVideoProgram;

public interface ScreeningCallBack {

    void onVideoCallBack(CntvVideoProgram cntvVideoProgram);

    void onLiveCallBack(CntvLiveProgram cntvLiveProgram);

    void onProgramListCallBack(CntvEpgInfo cntvEpgInfo);

    /**
     * Both EPG callbacks carry CntvEpgInfo, so only the method called shows which request the
     * result answers.
     */
    void onPlayingEpgCallBack(CntvEpgInfo cntvEpgInfo);
}
