/*
 * Holds a response made of an error message, an error code and a list of content entries, each
 * exposed through public fields and plain getters and setters. Each entry can be printed for
 * logging with toString or turned into a Program with toProgram, which copies its display text,
 * identifiers and tracking values.
 */
package tv.newtv.cboxtv.cms.mainPage.model;

import com.renrofen.cms.bean.Program;

import java.util.List;

public class SensorAutoData {

    public String errorMessage;
    public String errorCode;
    /**
     * Stays null until it is set or filled in, and getData returns this same list reference rather
     * than a copy.
     */
    public List<DataBean> data;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One content entry in the response; its int fields default to 0 when no value is filled in,
     * and toProgram turns them into decimal strings.
     */
    public static class DataBean {

        public String log_id;
        public String exp_id;
        public String retrieve_id;
        public int realExclusive;
        public int movieLevel;
        public String hImage;
        public String title;
        public String contentId;
        public String vImage;
        public String highLightName;
        public String grade;
        public String contentType;
        public String subTitle;
        public String contentUUID;
        public String strategy_id;
        public String drm;
        public int weight;
        public int vipFlag;
        public String recentMsg;
        public int isUpload;

        @Override
        public String toString() {
            // Prints every field except isUpload, with string values in single quotes, so a null
            // string shows as 'null'.
            return "DataBean{" +
                    "log_id='" + log_id + '\'' +
                    ", exp_id='" + exp_id + '\'' +
                    ", retrieve_id='" + retrieve_id + '\'' +
                    ", realExclusive=" + realExclusive +
                    ", movieLevel=" + movieLevel +
                    ", hImage='" + hImage + '\'' +
                    ", title='" + title + '\'' +
                    ", contentId='" + contentId + '\'' +
                    ", vImage='" + vImage + '\'' +
                    ", highLightName='" + highLightName + '\'' +
                    ", grade='" + grade + '\'' +
                    ", contentType='" + contentType + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", contentUUID='" + contentUUID + '\'' +
                    ", strategy_id='" + strategy_id + '\'' +
                    ", drm='" + drm + '\'' +
                    ", weight=" + weight +
                    ", vipFlag=" + vipFlag +
                    ", recentMsg='" + recentMsg + '\'' +
                    '}';
        }

        /**
         * Creates a new Program on each call, so later changes to that Program do not flow back
         * into this entry.
         */
        public Program toProgram() {
            Program program = new Program();
            // The vertical image, vImage, becomes the Program's only image; hImage is not copied.
            program.setImg(vImage);
            program.setTitle(title);
            program.setSubTitle(subTitle);
            program.setRecentMsg(recentMsg);
            program.setGrade(grade);
            // contentId feeds both the id and the content id, and contentType likewise feeds both
            // type setters, so each pair holds the same value.
            program.setL_id(contentId);
            program.setContentId(contentId);
            program.setL_contentType(contentType);
            program.setContentType(contentType);
            program.setL_uuid(contentUUID);
            program.setDrm(drm);
            // Integer.toString turns a weight of 0 into "0" rather than null or an empty string.
            program.setWeight(Integer.toString(weight));
            program.setVipFlag(Integer.toString(vipFlag));
            program.setStrategy_id(strategy_id);
            program.setLog_id(log_id);
            program.setExp_id(exp_id);
            program.setRetrieve_id(retrieve_id);
            program.setRetrieve_id(retrieve_id);
            program.setRealExclusive(Integer.toString(realExclusive));
            return program;
        }
    }
}
