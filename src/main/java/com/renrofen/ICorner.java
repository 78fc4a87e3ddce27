/*
 * Contract for corner and superscript handling, plus a Builder that packs the many inputs of
 * processSuperScript into one object. A caller creates the Builder through newBuilder with a
 * context, a layout code and info, chains any optional setters, and passes it to
 * processSuperScript. The implementation then reads the values back through the getters.
 */
package com.renrofen;

import android.content.Context;
import android.view.ViewGroup;

import com.renrofen.pub.bean.CornerItem;

public interface ICorner {

    void processSuperScript(Builder builder);

    CornerItem getSuperscriptInfoById(String code);

    void processVipSuperScript(Context context, String contentType, String freeDuration, int vipFlag,  ViewGroup container);

    void processAdCorner(ViewGroup container,int code);

    /**
     * Mutable parameter holder. Fields that are never set keep Java defaults: poster index and
     * menu style read 0, the message strings and container read null, and isShowGrade reads false.
     */
    class Builder {
        /**
         * Held as Object, so its concrete type is decided by the caller and by whatever
         * implementation reads getInfo.
         */
        private Object mInfo;
        private Context mContext;
        private String mLayoutCode;
        private int mPosterIndex;
        private int mMenuStyle;
        private String mRecentMsg;
        private String mGradeMsg;
        private String mSubTitle;
        private ViewGroup mContainer;
        private boolean mShowGrade;

        /**
         * Private, so instances come only from newBuilder, which makes context, layout code and
         * info the required inputs; none of them is checked for null.
         */
        private Builder(Context context, String code, Object info) {
            mContext = context;
            mLayoutCode = code;
            mInfo = info;
        }

        public static Builder newBuilder(Context context, String code, Object info) {
            return new Builder(context, code, info);
        }

        /**
         * Each setter stores its value and returns this, so calls chain, and a second call to the
         * same setter overwrites the first.
         */
        public Builder setMenuStyle(int menuStyle) {
            this.mMenuStyle = menuStyle;
            return this;
        }

        public Builder setPosterIndex(int index) {
            this.mPosterIndex = index;
            return this;
        }

        public Builder setRecentMsg(String recentMsg) {
            this.mRecentMsg = recentMsg;
            return this;
        }

        public Builder setGrade(String grade) {
            this.mGradeMsg = grade;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            this.mSubTitle = subTitle;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.mContainer = container;
            return this;
        }

        public Builder setIsShowGrade(boolean showGrade) {
            this.mShowGrade = showGrade;
            return this;
        }

        public Context getContext(){
            return mContext;
        }

        public String getLayoutCode(){
            return mLayoutCode;
        }

        public Object getInfo(){
            return mInfo;
        }

        public int getPosterIndex(){
            return mPosterIndex;
        }

        public int getMenuStyle() {
            return mMenuStyle;
        }

        public String getRecentMsg(){
            return mRecentMsg;
        }

        public String getGradeMsg(){
            return mGradeMsg;
        }

        public String getSubTitle(){
            return mSubTitle;
        }

        public ViewGroup getContainer(){
            return mContainer;
        }

        public boolean isShowGrade(){
            return mShowGrade;
        }
    }

}
