/*
 * Plain data holder for one ad or media material: its id, type, name, file details, play time,
 * cache flag, marquee text styling, and the click event of an image. Fields are public with no
 * checks, so callers fill and read them directly.
 */
package tv.pelbevex.icntvplayersdk.been;

/**
 * 素材信息
 */
public class MaterialInfo {
    //素材id
    public String m_id;
    //媒资类型
    public String m_type;
    //素材名称
    public String m_name;
    //素材文件名称
    public String m_fileName;
    //素材文件大小
    public int m_fileSize;
    //素材文件路径
    public String m_filePath;
    //播放时长
    public int m_playTime;
    //是否已缓存到本地
    public int m_localCached;
    //跑马灯文字
    public String m_fontContent;
    //跑马灯字体颜色
    public String m_fontColor;
    //跑马灯字体大小
    public int m_fontSize;
    //跑马灯样式
    public String m_fontStyle;
    //图片点击事件类型
    public String m_eventType;
    //图片点击事件位置
    public int m_position;
    //图片点击事件对应内容
    public String m_eventContent;
    //图片点击事件描述
    public String m_eventTip;

    /**
     * Builds a one-line debug string of every field in declaration order. String fields print
     * inside single quotes apart from m_eventTip, and null fields print as the text null.
     */
    @Override
    public String toString() {
        return "MaterialInfo{" +
                "m_id='" + m_id + '\'' +
                ", m_type='" + m_type + '\'' +
                ", m_name='" + m_name + '\'' +
                ", m_fileName='" + m_fileName + '\'' +
                ", m_fileSize=" + m_fileSize +
                ", m_filePath='" + m_filePath + '\'' +
                ", m_playTime=" + m_playTime +
                ", m_localCached=" + m_localCached +
                ", m_fontContent='" + m_fontContent + '\'' +
                ", m_fontColor='" + m_fontColor + '\'' +
                ", m_fontSize=" + m_fontSize +
                ", m_fontStyle='" + m_fontStyle + '\'' +
                ", m_eventType='" + m_eventType + '\'' +
                ", m_position=" + m_position +
                ", m_eventContent='" + m_eventContent + '\'' +
                ", m_eventTip=" + m_eventTip +
                '}';
    }
}
