package tv.newtv.cboxtv.cms.mainPage.model;

import com.renrofen.cms.bean.Program;

import java.util.List;

/**
 * Response of an automatic suggestion block (block type 8 without AI): an error code, an error
 * message and a list of entries.
 */
public class AutoSuggest {

    private String errorCode;
    private String errorMessage;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String contentType;
        private String contentId;
        private String contentUUID;
        private String title;
        private String vImage;
        private String hImage;
        private String recentMsg;
        private String grade;

        public String getContentType() {
            return contentType;
        }

        public String getContentId() {
            return contentId;
        }

        public String getTitle() {
            return title;
        }

        public String getVImage() {
            return vImage;
        }

        public String getHImage() {
            return hImage;
        }

        public String getRecentMsg() {
            return recentMsg;
        }

        public String getGrade() {
            return grade;
        }

        /**
         * A new Program on each call, carrying the vertical image, title, corner texts and the
         * content id and type in both their plain and l_ slots.
         */
        public Program toProgram() {
            Program program = new Program();
            program.setImg(vImage);
            program.setTitle(title);
            program.setRecentMsg(recentMsg);
            program.setGrade(grade);
            program.setL_id(contentId);
            program.setContentId(contentId);
            program.setL_contentType(contentType);
            program.setContentType(contentType);
            program.setL_uuid(contentUUID);
            return program;
        }
    }
}
