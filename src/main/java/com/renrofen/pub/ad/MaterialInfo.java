package com.renrofen.pub.ad;

/**
 * 暂停广告相关数据信息
 */

public class MaterialInfo {

  //eventtype 进行事件标识，以便以后有的功能放到外面实现
  //image：图片;  doc:文档;   ext: 预留
  public String m_type; //"image"，

  //下载次数，在下载类型为内容时，表示该素材的下载次数
  public int m_localCached; //: 1,

  //  关联类型是文档时，表示文件名的前缀
  public String m_eventContent;


  //关联类型：event：事件   content：内容
  public String m_eventType;//: "event",

  //位置
  public int m_position; //": 0,
  /**
   * All fields are public with no initialisers, so strings start as null and ints start as 0.
   */
  public String m_fontContent;
  public String m_fontColor;
  public String m_filePath;
  public String m_id; //": "10",
  public String m_fileName; //": "QQ20170622-103659HD.jpg",
  public String m_name; //": "001",

  public String m_fontStyle;

  public int m_playTime; //": 0,

  //素材大小
  public int m_fileSize; //": 35

  public int m_fontSize;//":0,

}
