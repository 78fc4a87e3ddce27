/*
 * Holds a page of content as a mutable tree of plain objects. A DetailAdData carries page-level
 * text, images and status values plus a list of DataBean blocks, and each block carries its own
 * layout values plus a list of ProgramsBean entries. Every getter and setter stores or returns its
 * value as given, with no checks, defaults or conversion, so fields can be set and read in any
 * order. Lists are kept by reference. Fields typed Object hold whatever was assigned, so readers
 * must check their runtime type before casting.
 */
package com.renrofen.plugin.details.bean;

import java.util.List;

/**
 * Top level of the tree; a new instance has every reference field null and isNav at 0 until the
 * setters run, and nothing here requires any field to be filled.
 */
public class DetailAdData {

    private String background;
    private String logo;
    /**
     * Kept as a String here, while ProgramsBean keeps its own isAd as an int, so the two levels
     * are read and compared differently; when unset, new DetailAdData().getIsAd() returns null but
     * new ProgramsBean().getIsAd() returns 0.
     */
    private String isAd;
    /**
     * Each DataBean is one block of the page; this list is the only link from the page to its
     * blocks and, through them, to the ProgramsBean entries.
     */
    private List<DataBean> data;

    /**
     * A primitive, so an instance whose setIsNav was never called reports 0 rather than null, and
     * callers cannot tell "unset" from an explicit 0.
     */
    private int isNav;
    private String pageTitle;
    /**
     * errorCode and errorMessage are plain strings that nothing here checks or links to the other
     * fields, so a filled data list and a set error code can exist together and callers decide
     * which one wins.
     */
    private String errorCode;
    private String errorMessage;
    private String description;
    private String templateZT;
    /**
     * Typed Object, unlike ProgramsBean's subTitle, which is a String; check it with instanceof
     * before treating it as text, because a direct cast of a non-String value throws
     * ClassCastException.
     */
    private Object subTitle;
    private String titlePoster;
    private String titleBGPoster;

    public int getIsNav() {
        return isNav;
    }

    public void setIsNav(int isNav) {
        this.isNav = isNav;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitlePoster() {
        return titlePoster;
    }

    public void setTitlePoster(String titlePoster) {
        this.titlePoster = titlePoster;
    }

    public String getTemplateZT() {
        return templateZT;
    }

    public void setTemplateZT(String templateZT) {
        this.templateZT = templateZT;
    }

    public Object getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(Object subTitle) {
        this.subTitle = subTitle;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIsAd() {
        return isAd;
    }

    public void setIsAd(String isAd) {
        this.isAd = isAd;
    }


    public String getTitleBGPoster() {
        return titleBGPoster;
    }

    public void setTitleBGPoster(String titleBGPoster) {
        this.titleBGPoster = titleBGPoster;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's blocks; returns null if setData was never called.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference without copying or checking it, so later changes the
     * caller makes to that list show through getData; null and an empty list are both accepted.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One block of the page, made of layout values held as strings plus the ProgramsBean entries
     * it shows; it is static, so it can be created and filled without a DetailAdData instance.
     */
    public static class DataBean {

        /**
         * blockId is the only int among the block fields and reads 0 until set; every other block
         * field reads null until assigned.
         */
        private int blockId;
        private String blockImg;
        private String hasRecentMsg;
        /**
         * rowNum and colNum are stored as strings, so a caller that needs numbers must parse them
         * itself and handle null or non-numeric text; for example, Integer.parseInt(null) throws
         * NumberFormatException.
         */
        private String rowNum;
        private String colNum;
        /**
         * A single String rather than a list, so any splitting into several items is left to the
         * caller.
         */
        private String partitionImgs;
        private String blockType;
        private String blockTitle;
        private String titlePosition;
        /**
         * hasGrade and haveBlockTitle are strings with no fixed set of values enforced here, so
         * tests on them compare text; calling equals on the constant rather than on the field
         * avoids a NullPointerException when they are unset.
         */
        private String hasGrade;
        private String haveBlockTitle;
        private String layoutCode;
        /**
         * Entries shown in this block, under the same reference rules as the page-level data list:
         * stored and returned as is, and possibly null.
         */
        private List<ProgramsBean> programs;

        public String getLayoutCode() {
            return layoutCode;
        }

        public void setLayoutCode(String layoutCode) {
            this.layoutCode = layoutCode;
        }

        public String getBlockTitle() {
            return blockTitle;
        }

        public void setBlockTitle(String blockTitle) {
            this.blockTitle = blockTitle;
        }

        public String getTitlePosition() {
            return titlePosition;
        }

        public void setTitlePosition(String titlePosition) {
            this.titlePosition = titlePosition;
        }

        public String getBlockType() {
            return blockType;
        }

        public void setBlockType(String blockType) {
            this.blockType = blockType;
        }

        public String getHasGrade() {
            return hasGrade;
        }

        public void setHasGrade(String hasGrade) {
            this.hasGrade = hasGrade;
        }

        public String getHaveBlockTitle() {
            return haveBlockTitle;
        }

        public void setHaveBlockTitle(String haveBlockTitle) {
            this.haveBlockTitle = haveBlockTitle;
        }

        public int getBlockId() {
            return blockId;
        }

        public void setBlockId(int blockId) {
            this.blockId = blockId;
        }

        public String getBlockImg() {
            return blockImg;
        }

        public void setBlockImg(String blockImg) {
            this.blockImg = blockImg;
        }

        public String getHasRecentMsg() {
            return hasRecentMsg;
        }

        public void setHasRecentMsg(String hasRecentMsg) {
            this.hasRecentMsg = hasRecentMsg;
        }

        public String getRowNum() {
            return rowNum;
        }

        public void setRowNum(String rowNum) {
            this.rowNum = rowNum;
        }

        public String getColNum() {
            return colNum;
        }

        public void setColNum(String colNum) {
            this.colNum = colNum;
        }

        public String getPartitionImgs() {
            return partitionImgs;
        }

        public void setPartitionImgs(String partitionImgs) {
            this.partitionImgs = partitionImgs;
        }

        public List<ProgramsBean> getPrograms() {
            return programs;
        }

        public void setPrograms(List<ProgramsBean> programs) {
            this.programs = programs;
        }

        /**
         * One entry inside a block, holding its text, images, position and action values; like
         * DataBean, it is static and needs no enclosing instance.
         */
        public static class ProgramsBean {

            /**
             * The l_-prefixed fields sit beside unprefixed ones with similar names, such as
             * l_contentType and contentType; each is a separate field with separate accessors, so
             * setting one never changes the other.
             */
            private String l_contentType;
            private String img;
            private String columnLength;
            private String contentId;
            private String description;
            /**
             * defaultFocus, isAd and location are primitive ints and read 0 when never set; every
             * other field in this class reads null until assigned.
             */
            private int defaultFocus;
            private String title  ;
            private String l_actionUri;
            private String specialParam;
            private String recentMsg;
            private String l_uuid;
            /**
             * rowPoint, columnPoint, rowHeight, columnLength and sortNum are stored as String, so
             * any numeric use needs a parse at the caller that handles null and non-numeric text.
             */
            private String rowPoint;
            private String subTitle;
            /**
             * l_focusParam and apkParam are typed Object and carry whatever structure was
             * assigned; check their runtime type before casting.
             */
            private Object l_focusParam;
            private String sortNum;
            private int isAd;
            private String contentType;
            private String rowHeight;
            private Object apkParam;
            private String cellCode;
            private String realExclusive;
            private String image1;
            private String l_actionType;
            private String columnPoint;
            private String cellType;
            private String recommendedType;
            private String grade;
            private String appStoreParam;
            private String alternateNumber;
            private String l_id;
            private String l_focusId;
            private int location;
            private String substanceid;
            private String substancename;

            public String getSubstanceid() {
                return substanceid;
            }

            public void setSubstanceid(String substanceid) {
                this.substanceid = substanceid;
            }

            public String getSubstancename() {
                return substancename;
            }

            public void setSubstancename(String substancename) {
                this.substancename = substancename;
            }

            public int getLocation() {
                return location;
            }

            public void setLocation(int location) {
                this.location = location;
            }

            public String getL_contentType() {
                return l_contentType;
            }

            public void setL_contentType(String l_contentType) {
                this.l_contentType = l_contentType;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getColumnLength() {
                return columnLength;
            }

            public void setColumnLength(String columnLength) {
                this.columnLength = columnLength;
            }

            public String getContentId() {
                return contentId;
            }

            public void setContentId(String contentId) {
                this.contentId = contentId;
            }

            public Object getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getDefaultFocus() {
                return defaultFocus;
            }

            public void setDefaultFocus(int defaultFocus) {
                this.defaultFocus = defaultFocus;
            }

            public  String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getL_actionUri() {
                return l_actionUri;
            }

            public void setL_actionUri(String l_actionUri) {
                this.l_actionUri = l_actionUri;
            }

            public String getSpecialParam() {
                return specialParam;
            }

            public void setSpecialParam(String specialParam) {
                this.specialParam = specialParam;
            }

            public String getRecentMsg() {
                return recentMsg;
            }

            public void setRecentMsg(String recentMsg) {
                this.recentMsg = recentMsg;
            }

            public String getL_uuid() {
                return l_uuid;
            }

            public void setL_uuid(String l_uuid) {
                this.l_uuid = l_uuid;
            }

            public String getRowPoint() {
                return rowPoint;
            }

            public void setRowPoint(String rowPoint) {
                this.rowPoint = rowPoint;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public Object getL_focusParam() {
                return l_focusParam;
            }

            public void setL_focusParam(Object l_focusParam) {
                this.l_focusParam = l_focusParam;
            }

            public String getSortNum() {
                return sortNum;
            }

            public void setSortNum(String sortNum) {
                this.sortNum = sortNum;
            }

            public int getIsAd() {
                return isAd;
            }

            public void setIsAd(int isAd) {
                this.isAd = isAd;
            }

            public String getContentType() {
                return contentType;
            }

            public void setContentType(String contentType) {
                this.contentType = contentType;
            }

            public String getRowHeight() {
                return rowHeight;
            }

            public void setRowHeight(String rowHeight) {
                this.rowHeight = rowHeight;
            }

            public Object getApkParam() {
                return apkParam;
            }

            public void setApkParam(Object apkParam) {
                this.apkParam = apkParam;
            }

            public String getCellCode() {
                return cellCode;
            }

            public void setCellCode(String cellCode) {
                this.cellCode = cellCode;
            }

            public String getRealExclusive() {
                return realExclusive;
            }

            public void setRealExclusive(String realExclusive) {
                this.realExclusive = realExclusive;
            }

            public String getImage1() {
                return image1;
            }

            public void setImage1(String image1) {
                this.image1 = image1;
            }

            public String getL_actionType() {
                return l_actionType;
            }

            public void setL_actionType(String l_actionType) {
                this.l_actionType = l_actionType;
            }

            public String getColumnPoint() {
                return columnPoint;
            }

            public void setColumnPoint(String columnPoint) {
                this.columnPoint = columnPoint;
            }

            public String getCellType() {
                return cellType;
            }

            public void setCellType(String cellType) {
                this.cellType = cellType;
            }

            public String getRecommendedType() {
                return recommendedType;
            }

            public void setRecommendedType(String recommendedType) {
                this.recommendedType = recommendedType;
            }

            public String getGrade() {
                return grade;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }

            public String getAppStoreParam() {
                return appStoreParam;
            }

            public void setAppStoreParam(String appStoreParam) {
                this.appStoreParam = appStoreParam;
            }

            public String getAlternateNumber() {
                return alternateNumber;
            }

            public void setAlternateNumber(String alternateNumber) {
                this.alternateNumber = alternateNumber;
            }

            public String getL_id() {
                return l_id;
            }

            public void setL_id(String l_id) {
                this.l_id = l_id;
            }

            public String getL_focusId() {
                return l_focusId;
            }

            public void setL_focusId(String l_focusId) {
                this.l_focusId = l_focusId;
            }

            /**
             * Joins the fields into one line. String fields are wrapped in single quotes and the
             * int and Object fields are not. Java string concatenation turns a null into the text
             * null, so an unset title prints as title='null' and an unset apkParam prints as
             * apkParam=null, which means the output cannot tell a null string from the literal
             * text "null".
             */
            @Override
            public String toString() {
                return "ProgramsBean{" +
                        "l_contentType='" + l_contentType + '\'' +
                        ", img='" + img + '\'' +
                        ", columnLength='" + columnLength + '\'' +
                        ", contentId='" + contentId + '\'' +
                        ", description='" + description + '\'' +
                        ", defaultFocus=" + defaultFocus +
                        ", title='" + title + '\'' +
                        ", l_actionUri='" + l_actionUri + '\'' +
                        ", specialParam='" + specialParam + '\'' +
                        ", recentMsg='" + recentMsg + '\'' +
                        ", l_uuid='" + l_uuid + '\'' +
                        ", rowPoint='" + rowPoint + '\'' +
                        ", subTitle='" + subTitle + '\'' +
                        ", l_focusParam=" + l_focusParam +
                        ", sortNum='" + sortNum + '\'' +
                        ", isAd=" + isAd +
                        ", contentType='" + contentType + '\'' +
                        ", rowHeight='" + rowHeight + '\'' +
                        ", apkParam=" + apkParam +
                        ", cellCode='" + cellCode + '\'' +
                        ", realExclusive='" + realExclusive + '\'' +
                        ", image1='" + image1 + '\'' +
                        ", l_actionType='" + l_actionType + '\'' +
                        ", columnPoint='" + columnPoint + '\'' +
                        ", cellType='" + cellType + '\'' +
                        ", recommendedType='" + recommendedType + '\'' +
                        ", grade='" + grade + '\'' +
                        ", appStoreParam='" + appStoreParam + '\'' +
                        ", alternateNumber='" + alternateNumber + '\'' +
                        ", l_id='" + l_id + '\'' +
                        ", l_focusId='" + l_focusId + '\'' +
                        '}';
            }
        }
    }
}
