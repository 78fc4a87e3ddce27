/*
 * Protocol constants for the screening service, statically imported by ScreeningTVService. They
 * cover the allowed caller package names, GENA-like event names, the action strings the command
 * dispatcher matches, JSON field keys, UDP ports and buffer sizes, and HTTP port settings.
 */
package tv.newtv.screening;

public class ScreeningUtils {

    // GENA 订阅心跳超时时长
    public static final int GENA_LIKE_EVENT_TIMEOUT = 30;

    // 包名限制,此处为针对客户限制包名
    public static final String[] PACKAGENAME = {
            "com.neulion.android.cntv.tv"
    };

    /**
     * Event type names for GENA-like notifications published to subscribed controllers.
     */
    public static final String GENA_LIKE_EVENT_TYPE_END = "end";
    public static final String GENA_LIKE_EVENT_TYPE_SEEK = "seek";
    public static final String GENA_LIKE_EVENT_TYPE_PLAY = "play";
    public static final String GENA_LIKE_EVENT_TYPE_PAUSE = "pause";
    public static final String GENA_LIKE_EVENT_TYPE_STOP = "stop";
    public static final String GENA_LIKE_EVENT_TYPE_POSISION = "position";
    public static final String GENA_LIKE_EVENT_TYPE_ERROR = "error";
    public static final String GENA_LIKE_EVENT_TYPE_VOLUME_CHANGE = "volume";
    public static final String GENA_LIKE_EVENT_TYPE_CONNECT = "connect";
    public static final String GENA_LIKE_EVENT_TYPE_INFO = "info";
    public static final String GENA_LIKE_EVENT_TYPE_DISCONNECT = "disconnect";
    public static final String GENA_LIKE_EVENT_TYPE_SUBSCRIBE = "subscribe";



    // GENA 订阅心跳字符串
    public static final String GENA_LIKE_EVENT_IS_SUBSCRIBE = "subscribe";

    // GENA 订阅者
    public static final String GENA_LIKE_SUBSCRIBER = "subscriber";

    // GENA 发布者
    public static final String GENA_LIKE_PUBLISHER = "publisher";

    // GENA 提醒电视端是电视事件
    public static final String GENA_LIKE_NOTIFY_TYPE_TVEVENT = "tvEvent";

    public static final String VIDEO_PLAY = "tv.newtv.screening.action.video.play";
    public static final String VIDEO = "tv.newtv.screening.action.video";
    public static final String LIVE = "tv.newtv.screening.action.live";
    /**
     * The action constants are compared with the part of the "action" field before the first "-".
     * A sender must therefore use these exact strings, followed optionally by "-" and parameters.
     */
    public static final String PLAY = "tv.newtv.screening.action.play";
    public static final String PAUSE = "tv.newtv.screening.action.pause";
    public static final String RESUME = "tv.newtv.screening.action.resume";
    public static final String SEEK = "tv.newtv.screening.action.seek";
    public static final String STOP = "tv.newtv.screening.action.stop";
    public static final String ADD_VOLUME = "tv.newtv.screening.action.addVolume";
    public static final String SUB_VOLUME = "tv.newtv.screening.action.subVolume";
    /**
     * CONNECT, DISCONNECT and SET_BITRATE carry the ".action.video." prefix, unlike PLAY and the
     * other playback actions. A controller has to send that longer form for these commands to
     * match.
     */
    public static final String CONNECT = "tv.newtv.screening.action.video.connect";
    public static final String DISCONNECT = "tv.newtv.screening.action.video.disconnect";
    public static final String SET_BITRATE = "tv.newtv.screening.action.video.bitrate";
    public static final String SET_VOLUME = "tv.newtv.screening.action.setVolume";

    // 事件信息字段
    public static final String EI_ERROR_CODE = "errorCode";
    public static final String EI_MESSAGE = "message";
    /**
     * EI_UUID uses the same key string, "uuid", as PLAYER_TYPE_UUID below.
     */
    public static final String EI_UUID = "uuid";
    public static final String EI_PLAY_TYPE = "playType";
    public static final String EI_BITRATE = "bitrate";


    // 遥控端请求类型
    public static final String REMOTE_TYPE_CONNECT = "connectRequest";
    /**
     * Matched against the JSON "type" field. The type-based handler branches on vodUrl, liveParam
     * and connectRequest, while the host-aware handler checks only liveParam to choose live or VOD
     * playback.
     */
    public static final String REMOTE_TYPE_CONTROL = "remoteControl";
    public static final String REMOTE_TYPE_VODURL = "vodUrl";
    public static final String REMOTE_TYPE_LIVEPARAM = "liveParam";

    /************ screening tv 端属性********************/
    // SSDP 管理器查询字符串
    public static final String UDP_DISCOVER_SING = "tv.newtv.screening.udp.discover";
    // UDP 最大监听数据包长度
    public static final int UDP_SERVER_BUF_LENGTH = 1024;
    // UDP 最大发送数据包长度
    public static final int UDP_CLIENT_BUF_LENGTH = 1024;
    // UDP 推送应答指定端口
    public static final int UDP_NOTIFY_PORT = 21420;
    // UDP 监听端口
    public static final int UDP_SERVER_PORT = 21416;
    // 设备发布端口
    public static final int UDP_PUBLISH_PORT = 21430;
    // UDP 发送端口
    public static final int UDP_CLIENT_PORT = 21415;


    /**
     * HTTP端口号范围
     */
    public static final int MIN_PORT_NUMBER = 1;
    public static final int MAX_PORT_NUMBER = 65536;

    public static final int HTTP_SERVER_PORT_START = 16019;

    // 服务类型
    public static final String HTTP_SERVICE_TYPE = "_http._tcp.";


    // 以下字段为约定字段
    // 视频播放相关

    public static final String PLAYER_TYPE_UUID = "uuid";
    /**
     * In incoming commands "action" is always read, and "type" is read by the type-based handler
     * and by play. uuid and startingTime are needed only for play, and bitrate, extra and
     * safetyType are optional there.
     */
    public static final String PLAYER_TYPE_TYPE = "type";
    public static final String PLAYER_TYPE_ACTION = "action";
    public static final String PLAYER_TYPE_STARTTIME = "startingTime";
    public static final String PLAYER_TYPE_BITRATE = "bitrate";
    public static final String PLAYER_TYPE_EXTRA = "extra";
    /**
     * 0 or absent means the uuid is plain; 1 means ScreeningTVService AES-decrypts it before
     * calling play.
     */
    public static final String PLAYER_TYPE_SAFETY_TYPE = "safetyType";

    // 约定遥控端请求地址
    public static String REMOTE_POST_PATH = "postCommand";
    // 约定遥控端服务访问地址
    public static String REMOTE_SELECT_URL = "remote_url";

}
