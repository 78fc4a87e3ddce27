package tv.newtv.buglog;

/**
 * 上报结果回调
 */
public interface UpLogCallBack {

    /**
     * 日志上报结果回调
     *
     * @param isSuccess 是否成功
     */
    void callBack(boolean isSuccess, String errorCode);
}
