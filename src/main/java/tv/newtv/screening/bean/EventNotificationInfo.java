/*
 * Mutable holder for one event subscription: its push and subscription identifiers, notification
 * and event types, validity time, the receiver's identity, whether it is subscribed and its
 * status, and the publisher's feedback address. Every field is read and written only through a
 * plain getter and setter with no checks, so nulls and zeros are kept as given. Unset int and
 * boolean fields read as 0 and false.
 */
package tv.newtv.screening.bean;

/**
 * 事件通知模块中的订阅
 */
public class EventNotificationInfo
{
    private String callbackUrl;//事件推送表示符
    private String sid;// 事件订阅标识符
    private String notifyType;// 事件通知类型
    private String eventType;// 事件类型
    private int timeOut;// 订阅有效时间

    private String identity;//接收端唯一标识符

    private boolean subscribe;//是否订阅事件
    /**
     * Stored as a bare int with no codes defined here, so the meaning of each value is up to the
     * code that sets it.
     */
    private int subscribeStatus;//订阅状态
    private String publisherUrl;// 发布端地址(反馈消息地址)


    public String getIdentity()
    {
        return identity;
    }

    public void setIdentity(String identity)
    {
        this.identity = identity;
    }

    public boolean isSubscribe()
    {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe)
    {
        this.subscribe = subscribe;
    }

    public int getSubscribeStatus()
    {
        return subscribeStatus;
    }

    public void setSubscribeStatus(int subscribeStatus)
    {
        this.subscribeStatus = subscribeStatus;
    }

    public String getPublisherUrl()
    {
        return publisherUrl;
    }

    public void setPublisherUrl(String publisherUrl)
    {
        this.publisherUrl = publisherUrl;
    }

    public String getCallbackUrl()
    {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl)
    {
        this.callbackUrl = callbackUrl;
    }

    public String getSid()
    {
        return sid;
    }

    public void setSid(String sid)
    {
        this.sid = sid;
    }

    public String getNotifyType()
    {
        return notifyType;
    }

    public void setNotifyType(String notifyType)
    {
        this.notifyType = notifyType;
    }

    public String getEventType()
    {
        return eventType;
    }

    public void setEventType(String eventType)
    {
        this.eventType = eventType;
    }

    public int getTimeOut()
    {
        return timeOut;
    }

    public void setTimeOut(int timeOut)
    {
        this.timeOut = timeOut;
    }


}
