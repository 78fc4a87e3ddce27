/*
 * Process-wide coordinator that loads configuration into one HandleBean, routes Log output into
 * it, then starts a fixed list of HooHandle modules with that shared bean. init must run before
 * sendCmdMessage, whose broadcasts use the context it stores.
 */
package com.renrofen.base.handle;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.renrofen.action.handle.InteractionHandle;
import com.renrofen.auth.handle.AuthHandle;
import com.renrofen.base.log.Log;
import com.renrofen.base.log.LogSendInterface;
import com.renrofen.base.model.HandleBean;
import com.renrofen.data.handel.LogHandel;
import com.renrofen.msg.handle.MsgHandle;
import com.renrofen.push.handle.PushHandle;
import com.renrofen.task.handel.TaskHandel;

import java.util.ArrayList;
import java.util.List;

public class ManagerHandle {

    private static final String TAG = ManagerHandle.class.getSimpleName();
    private List<HooHandle> handleList = new ArrayList<>();
    private Context ctx;

    private HandleBean bean=new HandleBean();


    public static ManagerHandle I = I();

    private ManagerHandle() {
    }

    static ManagerHandle I() {
        if (I == null) {
            synchronized (ManagerHandle.class) {
                if (I == null) {
                    I = new ManagerHandle();
                }
            }
        }
        return I;
    }

    /**
     * A non-null resources argument replaces the bean's resources; otherwise init(context) falls
     * back to the context's own.
     */
    public void init(Context context, Resources resources) {
        Log.d(TAG,"==resources="+resources);
        if (resources != null) {
            bean.res = resources;
        }
        init(context);
    }

    public void init(Context context) {
        this.ctx = context;
        if (bean.res == null) {
            bean.res = ctx.getResources();
        }
        // Config loads before the log sink is set, so the bean's ctx exists before addLog can
        // broadcast; the false return for missing credentials is not checked.
        bean.initConfigData(context);

        Log.setLogSendInterface(new LogSendInterface() {
                    @Override
                    public void send(String type, String msg) {
                        bean.addLog(type,msg);
                    }
                }
        );
        // initHandel appends without clearing, so each init call adds six more modules; only
        // destroy empties the list.
        initHandel().startHandle();
    }


    public void destroy(Context context) {
        try {
            for (HooHandle handle : handleList) {
                // Each module is destroyed inside its own try, so one failure does not stop the
                // rest.
                try {
                    handle.destroy(context);
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
            handleList = new ArrayList<>();
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }


    private ManagerHandle initHandel() {
        handleList.add(new AuthHandle());   //授权
        handleList.add(new MsgHandle());    //消息
        handleList.add(new InteractionHandle());    //互动
        handleList.add(new LogHandel());    //日志
        handleList.add(new TaskHandel());   //任务
        handleList.add(new PushHandle());   //推送
        return this;
    }


    private ManagerHandle startHandle() {
        Log.d(TAG, "startHandle");
        // One try surrounds the whole loop, so an exception from one module's start skips every
        // module after it in list order.
        try {
            for (HooHandle handle : handleList) {
                handle.start(ctx,bean);
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
        return this;
    }

    /***
     * 发送相应数据的广播
     * @param appid 广播的action
     * @param type 子类型
     * @param code 结果码
     * @param data 结果信息字符串
     * @param action 动作id
     */
    public void sendCmdMessage(String appid, String type, int code, String data, int action) {
        // The action is appid and the package is this app's own, so only its receivers get the
        // code, msg, action and type extras.
        Intent i = new Intent();
        i.putExtra("code", code);
        i.putExtra("msg", data);
        i.putExtra("action", action);
        i.putExtra("type", type);
        i.setAction(appid);
        i.setPackage(ctx.getPackageName());
        Log.d(TAG, "sendCmdMessage==" + HandleBean.appid+"--=="+action);
        ctx.sendBroadcast(i);
    }

    public void sendCmdMessage(String type, int code, String data, int action) {
        sendCmdMessage(HandleBean.appid, type, code, data, action);
    }


}
