/*
 * Static logger that formats each line as level letter, tag and message, prints it to standard
 * output and forwards it to the single registered LogSendInterface, if one is set.
 */
package com.renrofen.base.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 描述：系统日志记录器
 * 提供类似Android原生的日志记录功能
 */

public class Log {

    /** 日志级别
     * D debug
     * I information
     * W warn
     * E error
     */
    public enum Type{
        D("D"), I("I"), W("W"), E("E");

        public final String value;
        Type(String type) {
            this.value = type;
        }

        public String value() {
            return value;
        }
    }

    private static LogSendInterface LogSend;

    /**
     * Null is ignored, so once set the sink can be replaced but not cleared.
     */
    public static synchronized void setLogSendInterface(LogSendInterface lsi){
        if(lsi != null) {
            LogSend = lsi;
        }
    }

    /**
     * Example: p("D", "Auth", "ok") prints "D Tag:Auth msg:ok" and passes that same text to the
     * sink.
     */
    public static void p(String type,String tag,String msg){
        StringBuffer sb=new StringBuffer();
        sb.append(type);
        sb.append(" Tag:");
        sb.append(tag);
        sb.append(" msg:");
        sb.append(msg);
        System.out.println(sb.toString());
        if(LogSend!=null){
            LogSend.send(type,sb.toString());
        }
    }

    /**
     * 调试日志记录
     * @param tag   TAG标识
     * @param msg   输出内容
     */
    public static void d(String tag, String msg){
        p(Type.D.value(),tag,msg);
    }

    /**
     * 提示日志记录
     * @param tag TAG标识
     * @param msg 输出内容
     */
    public static void i(String tag, String msg){
        p(Type.I.value(),tag,msg);
    }

    /**
     * 错误日志记录，会输出异常的堆栈信息
     * @param tag TAG标识
     * @param tr 异常
     */
    public static void e(String tag, Throwable tr){
        StringWriter sw= new StringWriter();
        // The stack trace goes to stderr with a Tag: prefix, then p wraps that text again, so the
        // forwarded line holds the tag twice.
        tr.printStackTrace(new PrintWriter(sw));

        String msg="Tag:"+tag+" msg:"+sw.toString();
        System.err.println(msg);
        p(Type.E.value(),tag,msg);
    }


    /**
     * W and w both log at level W.
     */
    public static void W(String tag, String msg) {
        p(Type.W.value(),tag,msg);
    }

    public static void w(String tag, String msg) {
        p("W",tag,msg);
    }
}
