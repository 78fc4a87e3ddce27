package com.renrofen.libs.uc;

/**
 * 点播观看历史信息获取
 */
public interface IHisoryStatusCallback {
    /**
     * 获取观看历史信息的回调
     * @param json
     */
    void getHistoryStatus(String json);

    /**
     * The error path carries no details, unlike the JSON success path.
     */
    void onError();
}
