/*
 * Holds one ad entry: its URLs, type, local and failed flags, play time, file name, ids, event
 * data and position. It implements Parcelable so Android can pass an entry between components.
 * writeToParcel and the Parcel constructor handle the same thirteen fields in the same order, and
 * CREATOR rebuilds entries from that stream.
 */
package com.renrofen.pub.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class ADItem implements Parcelable {
    /**
     * Android finds this static field by the name CREATOR when it unparcels an ADItem or an ADItem
     * array, so the name must stay.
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
    public String AdUrl;
    public String RequestUrl;
    public String AdType;
    public boolean isLocal;
    public int PlayTime;
    /**
     * This flag is not a constructor parameter, so it is set only by direct assignment or when
     * read from a Parcel.
     */
    public boolean isFailed=false;

    @Override
    public String toString() {
        // RequestUrl is left out of this text even though the other fields appear.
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

    public ADItem(String adUrl, String requestUrl, String filename, String type, boolean islocal, int playtime, String mid, String aid, String id, String eventType, String eventContent, String position) {
        AdUrl = adUrl;
        FileName=filename;
        RequestUrl = requestUrl;
        AdType = type;
        isLocal = islocal;
        PlayTime = playtime;
        this.mid = mid;
        this.aid = aid;
        this.id = id;
        this.eventType = eventType;
        this.eventContent = eventContent;
        this.position = position;
    }
    /**
     * Sets only the type. The strings stay null, the flags false and PlayTime 0.
     */
    public ADItem(String type){
        AdType=type;
    }
    public String FileName;


    public String mid;

    public String aid;

    public String id;

    public String eventType;

    public String eventContent;

    public String position;


    /**
     * The reads must follow the exact order and types used in writeToParcel. Swapping any two
     * would shift every later field.
     */
    protected ADItem(Parcel in) {
        AdUrl = in.readString();
        RequestUrl = in.readString();
        AdType = in.readString();
        // A boolean travels as one byte, and any nonzero byte reads back as true.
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
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AdUrl);
        dest.writeString(RequestUrl);
        dest.writeString(AdType);
        dest.writeByte((byte) (isLocal ? 1 : 0));
        dest.writeInt(PlayTime);
        dest.writeByte((byte) (isFailed ? 1 : 0));
        dest.writeString(FileName);
        dest.writeString(mid);
        dest.writeString(aid);
        dest.writeString(id);
        dest.writeString(eventType);
        dest.writeString(eventContent);
        dest.writeString(position);
    }
}
