/*
 * Embedded NanoHTTPD server that takes control commands and uploaded files and serves files back
 * from one receive directory. Builder picks the port, listener and directory, and the constructor
 * stores the new server in the static mInstance and mPort, so getInstance and HttpService work
 * with the last server built. serve first lets NanoHTTPD parse the body, filling the files map
 * with upload temp paths or the raw post body, then dispatches on the exact URI. Commands go to
 * both the static severCallBack set by sdkInit and the Builder's listener; received files are
 * copied into mCopyTargetPath and reported by type to severCallBack only.
 */
package tv.newtv.screening.http;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.NanoHTTPD;
import org.nanohttpd.protocols.http.response.Response;

import tv.newtv.screening.ScreeningUtils;
import tv.newtv.screening.utils.filesOperate;

/*
 * 本类采用建造者模式和单例模式
 * */
public class HttpServer extends NanoHTTPD
{
    private static final String TAG = "http_udpComDemo";

    private static HttpServer mInstance = null;
    private static int mPort = 8080;// 默认端口号(TCP服务）

    private P2PHttpListener mHttpListener;
    /**
     * Static, so one callback set through sdkInit is shared by every instance and survives
     * rebuilding the server.
     */
    private static severCallBack mCallBack;
    private String mCopyTargetPath = null;//本地存放接收到的pushFile文件路径

    public interface severCallBack
    {
        void onReceiveCommand(String json);

        //接收文件
        void onReceiveImg(String filePath);

        void onReceiveVideo(String filePath);

        void onReceiveMusic(String filePath);

        void onReceiveDocument(String filePath);

    }

    private static final String REQUEST_TEST = "/test";//测试页
    private static final String REQUEST_ROOT = "/";//根目录
    private static final String REQUEST_ACTION_GET_FILE = "/getFile";//请求文件
    private static final String REQUEST_ACTION_GET_PICTURE = "/getPicture";//请求图片
    private static final String REQUEST_ACTION_POST_FILE = "/postFile";//发送文件
    /**
     * 发送控制命令专用接口
     * GET 请求时命令取自查询字符串，POST 请求时命令为请求体(postData)
     */
    private static final String REQUEST_ACTION_POST_COMMAND = "/postCommand";

    public static class Builder{
        private P2PHttpListener listener;
        private int port;
        private String path;

        public Builder setListener(P2PHttpListener listener){
            this.listener = listener;
            return this;
        }

        public Builder setPort(int port){
            // A positive port is kept only if TCP and UDP binds on it both succeed now; 0 or
            // negative falls back to getDefaultPort. Positive ports outside the ScreeningUtils
            // range make available throw IllegalArgumentException instead. If setPort is never
            // called, port stays 0.
            if (port > 0 && available(port)){
                this.port = port;
            }else{
                port = getDefaultPort();
                this.port = port;
            }
            return this;
        }

        public Builder setPath(String path){
            this.path = path;
            return this;
        }

        public HttpServer build(){
            return new HttpServer(this);
        }

    }

    private HttpServer(Builder builder) {
        // Each build overwrites the static mInstance and mPort, so only the most recent server is
        // reachable through getInstance and getPort.
        super(builder.port);
        this.mHttpListener = builder.listener;
        this.mCopyTargetPath = builder.path;
        mPort = builder.port;
        mInstance = this;

    }

    private HttpServer(int port) {
        super(port);
    }
    /**
     * 请填入存储接收到文件的路径，路径为空时不保存接收到的文件
     */
    @Deprecated
    public synchronized boolean sdkInit(severCallBack callBack, String path) {
        mCallBack = callBack;
        // An empty or null path keeps the directory the Builder set; the method returns true
        // whatever it receives.
        if (path != null && path.length() > 0) {
            mCopyTargetPath = path;
            Log.i(TAG, "path to storage received files : " + mCopyTargetPath);
        } else {
            Log.e(TAG, "存储路径为空，不保存接收到的文件");
        }
        return true;
    }

    /**
     * 启动服务
     */
    public synchronized boolean sdkStart() {
        try {
            // start binds the port; an IOException, such as the port being taken, is logged and
            // reported as false.
            start();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "errorCode " + e.toString());
            return false;
        }
    }

    public synchronized void sdkExit() {
        stop();
    }

    /*设置端口的接口，可通过该接口设置其他端口*/
    @Deprecated
    public static synchronized void setPort(int port) {
        // Only changes the value reported by getPort; a server already built keeps the port it was
        // constructed with.
        mPort = port;
        Log.i("udpComDemo", "========port is " + mPort);
    }

    /*获取设置的端口*/
    public synchronized static int getPort() {
        return mPort;
    }

    /*获取该类的对象进行操作*/
    @Deprecated
    public synchronized static HttpServer getInstance() {
        return mInstance;
    }

    @Override
    public Response serve(IHTTPSession session) throws NullPointerException {
        Map<String, String> files = new HashMap<>();
        Response response;
        Log.d(TAG, "handle session");
        try {
            Log.d(TAG, "parseBody");
            // parseBody must run before the URI switch: it fills the session parameters and puts
            // each multipart upload's temp path, or a non-form POST body under postData, into
            // files, which the upload and command branches read.
            session.parseBody(files);
            Log.d(TAG, "parseBody complete");
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return Response.newFixedLengthResponse("Internal Error IO Exception: " + ioe.getMessage());
        } catch (ResponseException re) {
            re.printStackTrace();
            return Response.newFixedLengthResponse(re.getStatus(), NanoHTTPD.MIME_PLAINTEXT, re.getMessage());
        }
        //session分析
        Log.d(TAG, "Response serve uri = " + session.getUri() + ", method = " + session.getMethod().name());
        // Only exact paths match, so a trailing slash or extra segment falls to the not-found
        // page; /test shares the root page and /getPicture shares getFile.
        switch (session.getUri()) {
            default:
                Log.d(TAG, "return response404");
                response = HttpResponse.response404(session);
                break;
            case REQUEST_ROOT:
                response = HttpResponse.responseRootPage(session);
                break;
            case REQUEST_TEST:
                response = HttpResponse.responseRootPage(session);
                break;
            case REQUEST_ACTION_GET_FILE:
                response = getFile(session);
                break;
            case REQUEST_ACTION_GET_PICTURE:
                response = getFile(session);
                break;
            case REQUEST_ACTION_POST_FILE:
                response = getPostFile(session, files);
                break;
            case REQUEST_ACTION_POST_COMMAND:
                // Every /postCommand request gets the body 200, even when no command is delivered,
                // as for methods other than GET and POST.
                response = Response.newFixedLengthResponse("200");
                // For GET the whole query string, URL-decoded as UTF-8, is the command, and the
                // listener gets the one-argument form with no sender address.
                if (session.getMethod().toString().equalsIgnoreCase("GET")) {
                    if (mCallBack != null) {
                        try {
                            mCallBack.onReceiveCommand(URLDecoder.decode(session.getQueryParameterString(), "UTF8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mHttpListener != null){
                        try {
                            mHttpListener.onReceiveCommand(URLDecoder.decode(session.getQueryParameterString(), "UTF8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                } else if (session.getMethod().toString().equalsIgnoreCase("POST")) {
                    // For POST the raw body saved by parseBody under postData is the command, null
                    // if none was saved; only the listener also receives the sender's IP address.
                    if (mCallBack != null) {
                        mCallBack.onReceiveCommand(files.get("postData"));
                    }
                    if (mHttpListener != null){
                        mHttpListener.onReceiveCommand(files.get("postData"),session.getRemoteIpAddress());
                    }
                }
                break;
        }
        return response;
    }

    // 根据key，copy文件到目标路径
    private Response copyFileToTargetPath(IHTTPSession session, Map<String, String> files, String postKey) throws NullPointerException {
        Log.d(TAG, "try copyFileToTargetPath");
        Map<String, String> params = session.getParms();
        // Uses the first parameter whose name contains postKey, so postFile and postFile2 both
        // match; its value is the client's file name and files holds that upload's temp path under
        // the same name. Later matching uploads are not copied.
        for (Map.Entry<String, String> e : params.entrySet()) {
            String paramsKey = e.getKey();
            Log.d(TAG, "paramsKey: " + paramsKey + ", postKey: " + postKey);
            if (paramsKey.contains(postKey)) {
                String postName = files.get(paramsKey);//上传的临时文件路径
                String fileName = e.getValue();//文件名
                File fileSourcePath = new File(postName);
                // Only the last segment of the client's name is kept, so a name like a/b/photo.jpg
                // lands as photo.jpg directly under mCopyTargetPath.
                File fileTargetPath = new File(mCopyTargetPath + File.separator + new File(fileName).getName());
                Log.i(TAG,
                        "copy file now, source file path:" + fileSourcePath.getAbsoluteFile().toString()
                                + " \ntarget file path:" + fileTargetPath.getAbsoluteFile());
                filesOperate.copyFile(fileSourcePath.getAbsolutePath(), fileTargetPath.getAbsolutePath());
                if (mCallBack != null) {
                    // The type is judged from the value under the exact key postFile, not from the
                    // matched key's value.
                    showReceivedFile(fileTargetPath.getAbsolutePath(), params.get("postFile"));//显示接收到的文件
                }
                return Response.newFixedLengthResponse("success");//回复客户端
            }
        }
        // Reached when no parameter name contains postKey, such as a POST without a file field.
        return Response.newFixedLengthResponse("未知错误");
    }

    private void showReceivedFile(String fileName, String utf8) {
        if (mCallBack != null) {
            // Maps the type string from filesOperate.checkFileTypeByName to its callback; unknown
            // is dropped silently and any other string is logged.
            String fileType = filesOperate.checkFileTypeByName(utf8);
            switch (fileType) {
                case "img":
                    mCallBack.onReceiveImg(fileName);
                    break;
                case "video":
                    mCallBack.onReceiveVideo(fileName);
                    break;
                case "music":
                    mCallBack.onReceiveMusic(fileName);
                    break;
                case "document":
                    mCallBack.onReceiveDocument(fileName);
                    break;
                case "unknown":

                    break;
                default:
                    Log.e(TAG, "未知类型");
                    break;
            }


        }
    }

    private Response getFile(IHTTPSession session) {
        Map<String, String> parms = session.getParms();
        String fileName = parms.get("fileName");//目的路径得到
        Log.i(TAG,"--------fileName : "+ fileName);
        if (fileName == null) {
            return HttpResponse.response404(session);
        }
        File file = new File(fileName);
        // The path is served only if it exists and resolves inside the receive directory; anything
        // else gets the same not-found page. A directory passes these checks, but FileInputStream
        // cannot open it, so it also ends at the not-found page.
        if (file.exists() && isInCopyTargetPath(file)) {
            /* 有这个文件 */
            if (file.isDirectory()) {
                /* 这是一个目录 */
                return  HttpResponse.responseFileStream(session,fileName);
            } else {
                /* 是一个文件 */
                /* 输出文件内容 */
                Log.d(TAG, "responseFileStream");
                return HttpResponse.responseFileStream(session, fileName);
            }
        } else {
            return HttpResponse.response404(session);
        }
    }

    // 只提供接收文件目录(mCopyTargetPath)内的文件；未设置目录时不提供任何文件
    private boolean isInCopyTargetPath(File file) {
        if (mCopyTargetPath == null || mCopyTargetPath.isEmpty()) {
            return false;
        }
        try {
            // Canonical paths resolve .. and symbolic links before comparing, and the added
            // separator keeps a sibling such as /data/recv2 from matching /data/recv; the
            // directory itself does not match, only entries below it.
            return file.getCanonicalPath().startsWith(new File(mCopyTargetPath).getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private Response getPostFile(IHTTPSession session, Map<String, String> files) {
        Map<String, String> params = session.getParms();
        Log.d(TAG,"receive post data from " + session.getRemoteIpAddress());
        Log.d(TAG,"post fileName:" + params.get("postFile")
                + "\nfiles.get(postFile):" + files.get("postFile")
                + "\nget post fileName " + params.get("postFile"));
        return copyFileToTargetPath(session, files, "postFile");
    }

    //获得一个可用端口，从16019开始查找
    private static int getDefaultPort(){
        // If no port from the start up to MAX_PORT_NUMBER is free, the start port is returned
        // anyway.
        int port = ScreeningUtils.HTTP_SERVER_PORT_START;
        for (int i = ScreeningUtils.HTTP_SERVER_PORT_START; i <= ScreeningUtils.MAX_PORT_NUMBER; i++) {
            Log.d(TAG,"查看" + i);
            if(available(i)){
                Log.d(TAG,"端口 " + i + " 可用");
                port = i;
                break;
            }
        }
        return port;
    }

    /**
     * 检测某个端口
     *
     * @param port 端口
     * @return true为可用
     */
    public static boolean available(int port) throws IllegalArgumentException {
        // Out-of-range ports throw rather than return false, and Builder.setPort does not catch
        // this.
        if (port < ScreeningUtils.MIN_PORT_NUMBER || port > ScreeningUtils.MAX_PORT_NUMBER) {
            throw new IllegalArgumentException("Invalid start port: " + port);
        }

        ServerSocket ss = null;
        DatagramSocket ds = null;

        try {
            // A port counts as free only if both a TCP ServerSocket and a UDP DatagramSocket can
            // bind it; any bind failure returns false, and the finally block closes whichever
            // sockets opened.
            ss = new ServerSocket(port);
            ss.setReuseAddress(true);
            ds = new DatagramSocket(port);
            ds.setReuseAddress(true);

            ss.close();
            ds.close();

            return true;
        } catch (IOException e) {
        } finally {
            if (ds != null) {
                ds.close();
            }

            if (ss != null) {
                try {
                    ss.close();
                } catch (IOException e) {
                }
            }
        }

        return false;
    }

    public HttpServer getObj(){
        return HttpServer.this;
    }
}
