/*
 * Base block builder that turns a clicked home-page cell into navigation plus click analytics.
 * processOpenCell branches on the runtime type of the clicked object (Program, Row,
 * AutoSuggest.DataBean or SensorAutoData.DataBean). Each branch jumps to a page through Router and
 * records the click in the shared LoggerMap before reporting it through SensorDataUtil.
 * uploadOnPosterClick sends a comma-separated log line with code 18, and processOpenCellAd opens
 * the first material of an ad response. The position stored by setCurrentClickPosition is read
 * only for SensorAutoData.DataBean clicks, so it must be set before processOpenCell for that
 * position to be reported.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.Row;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.ad.AdEventContent;
import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.logger.LoggerMap;
import com.renrofen.logger.util.SensorDataUtil;
import com.renrofen.pub.Router;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.pub.utils.URLUtils;

import java.util.HashMap;
import java.util.Map;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.cboxtv.cms.mainPage.model.AutoSuggest;
import tv.newtv.cboxtv.cms.mainPage.model.SensorAutoData;

public abstract class AbstractBlockBuilder<H> implements IBlockBuilder<H> {
    /**
     * Zero-based index of the last clicked cell; it is reported one-based in the SensorAutoData
     * click upload.
     */
    private int curClickPosi;

    /**
     * 进入详情页前上报日志*/
    @Override
    public void uploadOnPosterClick (Object data, String blockName, String positionCode) {
        // If data is neither a Program nor a Row, nothing is appended and an empty string is still
        // uploaded.
        StringBuilder append = new StringBuilder(16);
        if (data instanceof Program) {
            // Program format is
            // "0,block+position+cell,substanceId,contentType,actionType,actionUri", e.g. block
            // "B1", position "P2", cell "C3" gives "0,B1+P2+C3,..." followed by the remaining
            // fields.
            append
                    .append(0).append(",")
                    .append(blockName).append("+")
                    .append(positionCode).append("+")
                    .append(((Program) data).getCellCode()).append(",")
                    .append(((Program) data).getSubstanceid()).append(",")
                    .append(((Program) data).getL_contentType()).append(",")
                    .append(((Program) data).getL_actionType()).append(",")
                    .append(((Program) data).getL_actionUri());
            append.trimToSize();
        }

        if (data instanceof Row) {
            // Row keeps the same six comma-separated fields as the Program line, but puts single
            // spaces where it has no cell code, action type or action URI, so the field positions
            // stay aligned.
            append.append(0).append(",")
                    .append(blockName).append("+");
            append.append(positionCode).append("+");
            append.append(" ").append(",");
            append.append(((Row) data).getContentId()).append(",");
            append.append(((Row) data).getContentType()).append(",");
            append.append(" ").append(",");
            append.append(" ");
            append.trimToSize();

        }

        UpLogProxy.getInstance().uploadLog(18, append.toString());
    }

    @Override
    public void processOpenCell(String blockName, Object data) {
        // playSource is only overwritten when the click happens while MainActivity is on top;
        // other activities keep whatever value LoggerMap already holds.
        if (ActivityStacks.get().getCurrentActivity() instanceof MainActivity) {
            LoggerMap.get().put("playSource", "其他");
        }
        // The reset broadcast goes out before the type check, so it is sent even when data matches
        // none of the branches below.
        Intent intent = new Intent("com.renrofen.reset.outer");
        LocalBroadcastManager.getInstance(MainPageApplication.getContext()).sendBroadcast(intent);
        if (data instanceof Program) {
            Program program = (Program) data;

            Bundle bundle = new Bundle();
            bundle.putString("content_type", program.getL_contentType());
            bundle.putString("content_uuid", program.getL_id());
            // Both content_uuid and page_uuid carry the same L_id value.
            bundle.putString("page_uuid", program.getL_id());
            bundle.putString("action_type", program.getL_actionType());
            bundle.putString("action_uri", program.getL_actionUri());
            bundle.putString("default_uuid", program.getL_uuid());
            bundle.putString("focusParam", program.getL_focusParam());
            bundle.putString("content_child_uuid", program.getL_focusId());
            bundle.putString("title",program.getTitle());
            bundle.putBoolean("action_from", false);
            bundle.putBoolean("action_ad_entry", false);
            bundle.putString("apkParam", program.getApkParam());
            Log.d("zsySensorData","processOpenCell: "+program.toString());
            // Click analytics are recorded before the jump for Program, whereas the other branches
            // jump first and log afterwards.
            uploadSensorClick(program);
            Router.activityJump(MainPageApplication.getContext(), bundle);
        } else if (data instanceof Row) {
            Row detail = (Row) data;
            Router.detailsJumpActivity(MainPageApplication.getContext(),
                    detail.getContentType(),
                    detail.getContentId());
            // ClickType is the same literal as the default label used in uploadSensorClick.
            LoggerMap.get().put("ClickType", "内容");
            LoggerMap.get().setTypeAndId(detail.getContentId(), detail.getContentType(), detail.getTitle());
            SensorDataUtil.uploadContentClick();
        }else if (data instanceof AutoSuggest.DataBean){
            AutoSuggest.DataBean dataB = (AutoSuggest.DataBean) data;
            Router.detailsJumpActivity(MainPageApplication.getContext(),
                    dataB.getContentType(),
                    dataB.getContentId());
            LoggerMap.get().put("ClickType", "内容");
            LoggerMap.get().setTypeAndId(dataB.getContentId(), dataB.getContentType(), dataB.getTitle());
            SensorDataUtil.uploadContentClick();
        }
        else if (data instanceof SensorAutoData.DataBean) {
            SensorAutoData.DataBean detail =  (SensorAutoData.DataBean) data;
            Router.detailsJumpActivity(MainPageApplication.getContext(),
                    detail.contentType,
                    detail.contentId);

            LoggerMap.get().setTypeAndId(detail.contentId, detail.contentType, detail.title);
            // The two empty strings fill fields this source has no value for; the page type,
            // section and scene ids come from whatever LoggerMap holds at click time.
            SensorDataUtil.uploadItemClick(detail.contentId,detail.title,detail.contentType,
                    "",
                    "",
                    String.valueOf(LoggerMap.get().get("currentPageType")),
                    String.valueOf(LoggerMap.get().get("section_id")),
                    String.valueOf(LoggerMap.get().get("scene_id")),
                    detail.exp_id,
                    detail.strategy_id,
                    detail.retrieve_id,
                    detail.log_id,
                    String.valueOf(curClickPosi + 1),
                    String.valueOf(detail.weight));
        }
    }

    private void uploadSensorClick(Program program) {
        String substancename = program.getSubstancename();
        // Type, id and name are set from the substance fields, and ClickType starts as the content
        // label.
        LoggerMap.get().setTypeAndId(program.getSubstanceid(), program.getContentType(),program.getSubstancename());
        LoggerMap.get().put("ClickType","内容");
        // Only live ("LV") content also records its channel id.
        if ("LV".equals(program.getContentType())){
            LoggerMap.get().put("channelID",program.getChannelId());
        }
        // For the six OPEN_* actions, the reported name is replaced by a fixed menu label and
        // ClickType is switched to the button label; any other action keeps the substance name and
        // content label.
        switch (program.getL_actionType()){
            case "OPEN_HISTORY":
                substancename = "历史记录";
                LoggerMap.get().put("ClickType","按钮");
                break;
            case "OPEN_COLLECTION":
                substancename = "我的收藏";
                LoggerMap.get().put("ClickType","按钮");
                break;
            case "OPEN_FOCUS":
                substancename = "我的关注";
                LoggerMap.get().put("ClickType","按钮");
                break;
            case "OPEN_SUBSCRIBE":
                substancename = "我的订阅";
                LoggerMap.get().put("ClickType","按钮");
                break;
            case "OPEN_SETTINGS":
                substancename = "设置";
                LoggerMap.get().put("ClickType","按钮");
                break;
            case "OPEN_ABOUTUS":
                substancename = "关于我们";
                LoggerMap.get().put("ClickType","按钮");
                break;
            default:
                break;
        }
        LoggerMap.get().put("substancename",substancename);
        SensorDataUtil.uploadContentClick();
    }


    @Override
    public boolean processOpenCellAd(AdBean bean) {
        // Only the first desk adspace and its first material are used; any null or empty level
        // along the way returns false without navigating.
        if (bean != null && bean.adspaces != null && bean.adspaces.desk != null && bean.adspaces.desk.size() > 0) {
            AdBean.AdspacesItem adspaces = bean.adspaces.desk.get(0);
            if (adspaces != null && adspaces.materials != null && adspaces.materials.size() > 0) {
                AdBean.Material material = adspaces.materials.get(0);
                if (!TextUtils.isEmpty(material.eventContent)) {
                    try {

                        // A JSON parse failure or any later exception is caught and turns into
                        // false, so true means the jump was actually issued.
                        AdEventContent adEventContent = GsonUtil.fromjson(material.eventContent, AdEventContent.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("action_type", adEventContent.actionType);
                        bundle.putString("content_type", adEventContent.contentType);
                        bundle.putString("action_uri", adEventContent.actionURI);
                        bundle.putString("content_uuid", adEventContent.contentUUID);
                        bundle.putInt("play_time", material.playTime);
                        // An empty content UUID is replaced with the fixed string "aaa" so that
                        // content_uuid is never empty.
                        if (TextUtils.isEmpty(adEventContent.contentUUID)) {
                            bundle.putString("content_uuid", "aaa");
                        }
                        bundle.putString("default_uuid", adEventContent.defaultUUID);
                        String versionName = SystemUtils.getVersionName(MainPageApplication.getContext());
                        Map values = new HashMap<>();
                        values.put("id", material.id);
                        values.put("mid", adspaces.mid);
                        values.put("aid", adspaces.aid);
                        // extend is left null when no version name is available; otherwise it
                        // becomes e.g. "appversion=1.2" for version "1.2".
                        values.put("extend", !TextUtils.isEmpty(versionName) ? "appversion=" + versionName : null);
                        // The ad ids and version are packed by URLUtils.putExtValues into the
                        // jump_detail extra.
                        bundle.putString("jump_detail", URLUtils.putExtValues(values));
                        Router.activityJump(MainPageApplication.getContext(), bundle);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void setCurrentClickPosition(int curClickPosi) {
        this.curClickPosi = curClickPosi;
    }
}
