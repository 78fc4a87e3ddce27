/*
 * Carries one AI-TV program between activities as a Parcelable: the Parcel constructor and
 * writeToParcel move the eight fields in one fixed order, and CREATOR lets Android rebuild the
 * object from that stream. The rest is plain getters and setters plus a toString for logs.
 */
package com.renrofen.plugin.aitv.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One AI-TV program: its channel and category, title and air time (ms), and the position the
 * user reached in it (history, ms). Passed to AiPlayerActivity as the "aiProgram" extra.
 */
public class AiProgram implements Parcelable {

    private int id;
    private int channelId;
    private int categoryId;
    private String title;
    private String categoryTitle;
    private long startTime;
    private long endTime;
    /**
     * Position reached in the program in ms, the same unit as startTime and endTime.
     */
    private long history;

    public AiProgram() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them: three ints, two
     * strings, three longs. Adding, removing or reordering a field on one side only shifts every
     * later read, so startTime would pick up endTime's bytes.
     */
    protected AiProgram(Parcel in) {
        id = in.readInt();
        channelId = in.readInt();
        categoryId = in.readInt();
        title = in.readString();
        categoryTitle = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        history = in.readLong();
    }

    /**
     * Android finds this static CREATOR by name when it unparcels the extra; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<AiProgram> CREATOR = new Creator<AiProgram>() {
        @Override
        public AiProgram createFromParcel(Parcel in) {
            return new AiProgram(in);
        }

        @Override
        public AiProgram[] newArray(int size) {
            return new AiProgram[size];
        }
    };

    /**
     * The write order must match the Parcel constructor; flags is not used, and a null title or
     * categoryTitle travels as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(channelId);
        dest.writeInt(categoryId);
        dest.writeString(title);
        dest.writeString(categoryTitle);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(history);
    }

    /**
     * 0 because no file descriptors are written, so no special content flags apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getHistory() {
        return history;
    }

    public void setHistory(long history) {
        this.history = history;
    }

    @Override
    public String toString() {
        return "AiProgram{id=" + id + ", channelId=" + channelId + ", categoryId=" + categoryId
                + ", title='" + title + "', categoryTitle='" + categoryTitle + "', startTime=" + startTime
                + ", endTime=" + endTime + ", history=" + history + "}";
    }
}
