package com.renrofen.plugin.player.player.cntv;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.player.player.PlayerConstants;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.screening.CntvErrorUtil;
import com.renrofen.plugin.player.screening.ScreeningCallBack;
import com.renrofen.plugin.player.screening.ScreeningPlayModel;
import com.renrofen.plugin.player.screening.bean.CntvEpgInfo;
import com.renrofen.plugin.player.screening.bean.CntvLiveProgram;
import com.renrofen.plugin.player.screening.bean.CntvVideoProgram;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;

import java.util.ArrayList;

public class CntvVod implements ScreeningCallBack {
    private final static  String TAG = "CntvVod";
    /**
     * The model is built with this instance, so its results come back through the
     * ScreeningCallBack methods below.
     */
    private ScreeningPlayModel model = new ScreeningPlayModel(this);

    private CntvBean cntvBean;
    public NewTVLauncherPlayerView playerView;
    private PlayerCallback playerCallback;
    /**
     * Resume offset given to playVideo, multiplied by 1000 before it reaches the player, and set
     * back to 0 after the first play so later episodes start from the beginning.
     */
    private int startTime;
    private int bitrate;
    /**
     * Index into cntvBean.programs of the program being requested or played; it is used by the
     * episode callback, the UI and savePlayInfo.
     */
    private int playIndex;

    public CntvVod(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
    }




    public void playVideo(String programId, int historyPosition, String extra, int bitrate, PlayerCallback playerCallback) {
        Log.e(TAG,"playVideo : "+programId+",startTime:"+historyPosition+",+extra:"+extra);
        this.playerCallback = playerCallback;
        if (!TextUtils.isEmpty(extra)){
            // If extra does not parse and fromjson yields null, the playlist block below is
            // skipped and playIndex keeps its previous value.
            cntvBean = GsonUtil.fromjson(extra, CntvBean.class);
        }else{
            cntvBean = new CntvBean();
            cntvBean.programs = new ArrayList<>();
            cntvBean.programs.add(programId);
        }

        // make sure the requested program is part of the playlist
        if (cntvBean != null && cntvBean.programs != null ){
            // A missing id is put at the front. With programs [a, b], playing c gives [c, a, b]
            // and index 0, while playing b leaves the list alone and gives index 1.
            if (!cntvBean.programs.contains(programId)){
                cntvBean.programs.add(0,programId);
            }
            playIndex = cntvBean.programs.indexOf(programId);
        }

        startTime = historyPosition;

        this.bitrate = bitrate;
        model.getVideoParam(programId);
        Log.e(TAG,"playVideo: ");
    }


    @Override
    public void onVideoCallBack(CntvVideoProgram cntvVideoProgram) {
        Log.e(TAG,"onVideoCallBack: "+cntvVideoProgram);
        // Play info is recorded before the checks below, so it is also set for programs that fail
        // to play.
        savePlayInfo(cntvVideoProgram);

        if (cntvVideoProgram == null || TextUtils.isEmpty(cntvVideoProgram.hls_url)){
            Log.e(TAG,"onVideoCallBack: url为空");
            CntvErrorUtil.publishUrlNotFoundError();
            return;
        }

        if ("0".equals(cntvVideoProgram.copyright)){
            noCopyright();
            CntvErrorUtil.publishNoCopyrightFoundError();
            return;
        }

        playerView.updateVideoInfo("920005","");

        play(cntvVideoProgram);

    }

    private void play(CntvVideoProgram cntvVideoProgram) {
        if (playerCallback != null){
            playerCallback.onEpisodeChange(playIndex, 0);
        }
        // updateUI runs before startTime is cleared at the end of play, so the loading view still
        // shows the resume position.
        updateUI(cntvVideoProgram.title);
        VideoDataStruct dataStruct = new VideoDataStruct();
        dataStruct.setPlayType(0);
        dataStruct.setDataSource(PlayerConstants.DATASOURCE_CCTV);
        dataStruct.setPlayUrl(cntvVideoProgram.hls_url);
        // startTime is in seconds, so a resume point of 90 becomes 90000.
        dataStruct.setHistoryPosition(startTime * 1000);
        dataStruct.setBitrate(bitrate);
        dataStruct.setProgramId(getProgramId());
        dataStruct.setTitle(cntvVideoProgram.title);

        playerView.play(dataStruct);
        startTime = 0;
    }

    private void updateUI( String title) {
        playerView.updatePlayStatus(6,playIndex,0,title);
        playerView.setImageHint(0);
        playerView.setLoadingHint("");
        playerView.setSeekBarProgramName(title);
        playerView.setLoadingProgramName(title,startTime*1000);
    }

    @Override
    public void onProgramListCallBack(CntvEpgInfo cntvVideoProgram) {

    }

    @Override
    public void onLiveCallBack(CntvLiveProgram cntvVideoProgram) {

    }

    @Override
    public void onPlayingEpgCallBack(CntvEpgInfo cntvPlayPgm) {

    }

    public void playVodNext(){
        if (cntvBean != null && cntvBean.programs != null){
            // Moves one entry forward. In a three-item list at index 2, the next index is 3, which
            // equals the size, so playIndex ends playback instead of requesting a program.
            playIndex(playIndex+1);
        }else{
            allComplete();
        }
    }

    public void playIndex(int index){
        playIndex = index;
        if (playIndex == cntvBean.programs.size() && playerView != null){
            allComplete();
            return;
        }
        model.getVideoParam(cntvBean.programs.get(playIndex));
    }

    private void allComplete(){
        if (playerView != null){
            playerView.stopPlay();
            playerView.setHintText("播放已结束");
        }

        if (playerCallback != null){
            playerCallback.allPlayComplete(false,"播放已结束",null);
        }
    }

    private void noCopyright() {
        if (playerView != null ){
            playerView.stopPlay();
            playerView.setHintText("没有版权,无法播放");
        }
    }

    private void savePlayInfo(CntvVideoProgram cntvVideoProgram){
        CntvPlayInfo.resetPart();
        CntvPlayInfo.setPlayTypeVod();
        // The bounds check keeps the ids from being looked up when playIndex has run past the end
        // of the list.
        if (cntvBean != null && cntvBean.programs != null && playIndex < cntvBean.programs.size()){
            CntvPlayInfo.setCurrentUuid(cntvBean.programs.get(playIndex));
            CntvPlayInfo.setGuid(cntvBean.programs.get(playIndex));
        }
        CntvPlayInfo.setBitrate("" + bitrate);
        if (cntvVideoProgram != null){
            // An empty CDN code is recorded when the response has no CDN info.
            CntvPlayInfo.setCdnCode(cntvVideoProgram.hls_cdn_info != null ? cntvVideoProgram.hls_cdn_info.cdn_code : "");
            CntvPlayInfo.setTitle(cntvVideoProgram.title);
            CntvPlayInfo.setUrl(cntvVideoProgram.hls_url);
            if (cntvVideoProgram.video != null){
                CntvPlayInfo.setLen(cntvVideoProgram.video.totalLength);
            }
        }
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    private String getProgramId(){
        // Returns "" when there is no playlist or playIndex is out of range.
        return cntvBean != null && cntvBean.programs != null && playIndex >= 0 && playIndex <  cntvBean.programs.size() ? cntvBean.programs.get(playIndex) : "";
    }
}
