package tv.newtv.screening.bean;

/**
 * 事件订阅者: where the TV sends its events (ip, UDP port) and until when (validityData, seconds
 * since the epoch).
 */
public class SubscriberInfo {
    private String ip;
    private int port;
    private long validityData;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getValidityData() {
        return validityData;
    }

    public void setValidityData(long validityData) {
        this.validityData = validityData;
    }
}
