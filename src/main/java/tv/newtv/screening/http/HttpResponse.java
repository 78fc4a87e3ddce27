/*
 * Builds the NanoHTTPD responses that HttpServer returns: fixed HTML pages for the root and for
 * unknown paths, a fixed success text, and a chunked stream of a file from disk. The file helper
 * falls back to the not-found page when the file cannot be opened, so callers always get a
 * response.
 */
package tv.newtv.screening.http;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;

public class HttpResponse {
    private static final String TAG = "udpComDemo";

    //服务器根页面
    public static Response responseRootPage(IHTTPSession session){
        StringBuilder answer = new StringBuilder();
        answer.append("<!DOCTYPE html><html><body>");
        answer.append("这是HttpSever的测试! \n");
        answer.append("</body></html>\n");
        return Response.newFixedLengthResponse(answer.toString());
    }

    //404错误
    public static Response response404(IHTTPSession session) {
        String url = session.getUri();
        // The requested URI is echoed into the page body as given.
        String html = "Sorry, Can't Found " + url + " !";
        StringBuilder answer = new StringBuilder();
        answer.append("<!DOCTYPE html><html><body>");
        answer.append(html);
        answer.append("</body></html>\n");

        return Response.newFixedLengthResponse(answer.toString());
    }

    //文件(目录)流式传输
    public static Response responseFileStream(IHTTPSession session, String fileName){
        Log.d(TAG,"responseFileStream() ,fileName = " + fileName);
        try {
            FileInputStream is = new FileInputStream(fileName);
            Log.d(TAG, "newChunkedResponse");
            // The opened stream is handed to the chunked response, which reads it while sending;
            // every file goes out with the same application/x-plt type whatever its content.
            return Response.newChunkedResponse(Status.OK,"application/x-plt",is);
        }catch (FileNotFoundException e){
            Log.d(TAG,"responseFileStream FileNotFoundException :" ,e);
            return response404(session);
        }
    }

    //回复调用成功
    public  static Response responseJson(){
        StringBuilder answer = new StringBuilder();
        answer.append("调用成功");
        return  Response.newFixedLengthResponse(answer.toString());
    }
}
