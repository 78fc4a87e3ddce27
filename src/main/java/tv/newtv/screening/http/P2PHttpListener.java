/*
 * Command callbacks from HttpServer; the two-argument form, used for POST bodies, adds the
 * sender's IP address.
 */
package tv.newtv.screening.http;

public interface P2PHttpListener {
    void onReceiveCommand(String json);
    void  onReceiveCommand(String json,String Address);

    //接收文件
    void onReceiveImg(String filePath);

    void onReceiveVideo(String filePath);

    void onReceiveMusic(String filePath);

    void onReceiveDocument(String filePath);
}
