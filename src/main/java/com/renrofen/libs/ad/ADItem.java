/*
 * Ad entry record that can be written to and read from an Android Parcel; ADParser fills it from
 * material info, and AD reads AdType, PlayTime and the event fields. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, with booleans stored as a byte of 1 or 0,
 * so any added field must take the same position in both.
 */
package com.renrofen.libs.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class ADItem implements Parcelable {
    public String AdUrl;            //加载地址
    public String RequestUrl;       //请求地址
    public String AdType;           //类型
    /**
     * True when AdUrl is the path of a cached local file rather than the remote address, as
     * ADParser sets it.
     */
    public boolean isLocal;          //是否本地地址
    /**
     * Seconds the item is shown; AD counts it down by one per second for non-video items.
     */
    public int PlayTime;            //播放时长
    /**
     * Not a constructor argument; it stays false unless set directly or restored from a parcel.
     */
    public boolean isFailed = false;          //是否播放失败
    public String FileName;
    public String mid;
    public String aid;
    public String id;
    /**
     * AD treats an item as having an event only when eventType is "uri" and eventContent is
     * non-empty.
     */
    public String eventType;
    public String eventContent;
    public String position;
    public String name;

    /**
     * Read order must stay in step with writeToParcel; a mismatch shifts every later field.
     */
    protected ADItem(Parcel in) {
        AdUrl = in.readString();
        RequestUrl = in.readString();
        AdType = in.readString();
        isLocal = in.readByte() != 0;
        PlayTime = in.readInt();
        isFailed = in.readByte() != 0;
        FileName = in.readString();
        mid = in.readString();
        aid = in.readString();
        id = in.readString();
        eventType = in.readString();
        eventContent = in.readString();
        position = in.readString();
        name = in.readString();
    }

    /**
     * Static creator that Android uses to rebuild items and arrays from a parcel.
     */
    public static final Creator<ADItem> CREATOR = new Creator<ADItem>() {
        @Override
        public ADItem createFromParcel(Parcel in) {
            return new ADItem(in);
        }

        @Override
        public ADItem[] newArray(int size) {
            return new ADItem[size];
        }
    };

    /**
     * Sets only the type; every other field keeps its default of null, 0 or false.
     */
    public ADItem(String adType) {
        AdType = adType;
    }

    /**
     * 广告实体类
     *
     * @param url      加载地址
     * @param type     广告类型
     * @param playTime 播放时长
     */
    public ADItem(String url, String RequestUrl, String FileName, String type, boolean isLocal, int playTime,
                  String mid, String aid, String id, String eventType, String eventContent, String position,
                  String name) {
        AdUrl = url;
        this.FileName = FileName;
        this.RequestUrl = RequestUrl;
        AdType = type;
        this.isLocal = isLocal;
        PlayTime = playTime;
        this.mid = mid;
        this.aid = aid;
        this.name = name;
        this.id = id;
        this.eventType = eventType;
        this.eventContent = eventContent;
        this.position = position;
    }

    @Override
    public String toString() {
        // RequestUrl and name are left out of this text.
        return "ADItem{" +
                "AdUrl='" + AdUrl + '\'' +
                ", AdType='" + AdType + '\'' +
                ", isLocal=" + isLocal +
                ", PlayTime=" + PlayTime +
                ", isFailed=" + isFailed +
                ", FileName='" + FileName + '\'' +
                ", mid='" + mid + '\'' +
                ", aid='" + aid + '\'' +
                ", id='" + id + '\'' +
                ", eventType='" + eventType + '\'' +
                ", eventContent='" + eventContent + '\'' +
                ", position='" + position + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(AdUrl);
        parcel.writeString(RequestUrl);
        parcel.writeString(AdType);
        parcel.writeByte((byte) (isLocal ? 1 : 0));
        parcel.writeInt(PlayTime);
        parcel.writeByte((byte) (isFailed ? 1 : 0));
        parcel.writeString(FileName);
        parcel.writeString(mid);
        parcel.writeString(aid);
        parcel.writeString(id);
        parcel.writeString(eventType);
        parcel.writeString(eventContent);
        parcel.writeString(position);
        parcel.writeString(name);
    }
}
