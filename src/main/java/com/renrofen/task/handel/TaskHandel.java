/*
 * Receives broadcasts, fetches trigger rules from a task server and matches them against the state
 * held in the shared HandleBean to launch rule-driven tasks. The auth-success broadcast supplies
 * the server URL and sync interval, triggers the first rule fetch and schedules repeated
 * refreshes. Every other registered broadcast restarts a five-minute stay timer and schedules a
 * rule check one second later. A check keeps the rules whose filters all pass, groups them by
 * bizType and asks the server which of them may fire. For each confirmed rule it lowers the local
 * triggerNum and, for bizType 0, broadcasts an open intent. start must run before the other calls,
 * since it sets bean and context.
 */
package com.renrofen.task.handel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrofen.base.handle.HooHandle;
import com.renrofen.base.http.ServiceFactory;
import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;
import com.renrofen.task.http.TaskService;
import com.renrofen.task.model.TerminalRuleCheck;
import com.renrofen.task.model.TerminalRuleList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskHandel extends BroadcastReceiver  implements HooHandle {
    private static  final  String TAG="TaskHandel";
    private Resources res;
    /**
     * Stays empty until the auth broadcast arrives; while it is empty, requestServer returns
     * without sending anything, so no rules are fetched or checked.
     */
    private String taskServerURL="";
    private Context context=null;
    /**
     * Shared state read by every filter; the stay timer also writes userBehavior into it.
     */
    HandleBean  bean=null;
    /**
     * Holds the last rule list that came back with code 0; each successful refresh replaces it
     * whole, and checkTriggerRule lowers its triggerNum counters between refreshes.
     */
    TerminalRuleList task=null;
    TerminalRuleCheck terminalRuleCheck=null;


    Handler updateRuleHandler=new Handler();
    /**
     * Re-fetches the rules and reposts itself every syncTime ms, so refreshes keep running until
     * destroy removes it.
     */
    Runnable updateRuleRunnable=new Runnable() {
        @Override
        public void run() {
            queryTerminalRuleList();
            Log.d(TAG,"====updateRuleRunnable-=="+syncTime+"time==");
            updateRuleHandler.postDelayed(this, syncTime);
        }
    };

    Handler checkRuleHandler=new Handler();
    Runnable checkRuleRunnable=new Runnable() {
        @Override
        public void run() {
            checkTerminalRuleList();
        }
    };

    /**
     * Grows by 5 on each five-minute tick, so it roughly counts minutes of stay since the last
     * scene broadcast; timerStartTask resets it to 0.
     */
    private int runSize=0;
    Handler handler=new Handler();
    /**
     * Fires delayTime (300000 ms) after a scene broadcast and then repeats at that interval: marks
     * the user as staying (userBehavior 2), schedules a check, broadcasts continuelog and reposts
     * itself. After 10 minutes without new broadcasts, runSize is 10.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            runSize=runSize+5;
            bean.userBehavior= 2;
            delayedCheckRule();
            Intent intent=new Intent("inside.com.newtv.data.continuelog");
            context.sendBroadcast(intent);
            handler.postDelayed(this, delayTime);
        }
    };

    /**
     * minute is 10*60*1000 = 600000 ms, so the default syncTime is 6000000 ms; the auth broadcast
     * overwrites it.
     */
    private static long minute=10*60*1000L;
    private static long syncTime=10*minute;

    /**
     * df reads full rule validity timestamps; dftime reads only the time of day for behavior
     * windows.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dftime = new SimpleDateFormat("HH:mm:ss");

    @Override
    public void start(Context context, HandleBean bean) {
        this.bean=bean;
        Log.d(TAG,"start");
        // The same action is added to the filter below, so the auth-success broadcast reaches
        // onReceive.
        bean.regAuthSuccessBroadcast("com.renrofen.action.taskhandel.auth_success");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrofen.action.taskhandel.auth_success");
        filter.addAction("inside.com.newtv.data.epglog");
        filter.addAction("inside.com.newtv.data.push");
        filter.addAction("inside.com.newtv.data.livelog");
        filter.addAction("inside.com.newtv.data.vodlog");
        filter.addAction("inside.com.newtv.data.reviewlog");
        // Unregistering first keeps a repeated start from registering this receiver twice; the
        // exception raised when it was not yet registered is ignored.
        try{
            context.unregisterReceiver(this);
        }catch (Exception e){

        }
        context.registerReceiver(this, filter);
        this.context=context;
        res = context.getResources();
    }

    @Override
    public void destroy(Context app) {
        // Uses the context stored by start; unregisterReceiver throws if this receiver is not
        // registered at that point.
        checkRuleHandler.removeCallbacks(checkRuleRunnable);
        handler.removeCallbacks(runnable);
        updateRuleHandler.removeCallbacks(updateRuleRunnable);
        this.context.unregisterReceiver(this);
        checkRuleHandler=null;
        handler=null;
        updateRuleHandler=null;
    }

    /**
     * Every request carries these three values from bean.
     */
    private Map<String, String> getBaseQueryParam() {
        Map<String, String> param = new HashMap<>();
        param.put("userId",bean.cid);
        param.put("cityCode",bean.cityCode);
        param.put("version",bean.VERSION_NAME);
        return param;
    }

    /**
     * Joins the entries as key=value& with a trailing '&', without URL encoding and in HashMap
     * order. For example, {userId=u1, cityCode=10} can give "userId=u1&cityCode=10&".
     * String.valueOf turns an Integer bizType into "0" or "1".
     */
    private String getRequestBodyFromMap(Map map) {
        StringBuffer sb = new StringBuffer();
        Iterator<Object> iterator = map.keySet().iterator();
        while(iterator.hasNext()){
            Object key = iterator.next();
            String value = String.valueOf(map.get(key));
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("&");
        }
        return sb.toString();
    }





    private static long delayTime=5*60*1000L;//5*60*1000
    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        Log.d(TAG, action);
        if("com.renrofen.action.taskhandel.auth_success".equals(action)){
            // The default "" leaves requests disabled if the auth data has no taskServer entry.
            taskServerURL = bean.getAuthData("taskServer", "");
            // syncTime holds plain minutes during the first fetch and only afterwards becomes ms:
            // "10" gives 10*600000 = 6000000 ms. A non-numeric value throws NumberFormatException
            // out of onReceive.
            syncTime=Integer.valueOf(bean.getAuthData("taskSyncTime", "10"));
            queryTerminalRuleList();
            syncTime=syncTime*minute;
            // startUpdateRuleTast only logs its argument and schedules with the syncTime field.
            startUpdateRuleTast(syncTime*minute);
            return;
        }else{
            // Any non-auth action in the filter counts as a scene change.
            updateScene();
        }

    }

    private void updateScene(){
        Log.d(TAG, "==updateScene==");
        timerStartTask();
    }
    //////////////////////////////////////////////////////////

    public void requestServer(String serverURL, String queryString, Map<String, String> param, final RequestCallback callback) {

        String ms = getRequestBodyFromMap(param);

        // Returns without calling the callback, so callers keep their previous state.
        if(serverURL.isEmpty()){
            Log.d(TAG, "taskServerURL is empty:"+serverURL);
            return ;
        }
        Log.d(TAG, "serverURL:"+serverURL+queryString+"?"+ms);
        TaskService service = ServiceFactory.createService(TaskService.class,serverURL);
        // The request path becomes, for example,
        // "/triggerRule/queryTriggerRuleList?userId=u1&cityCode=10&version=...&".
        queryString=queryString+"?"+ms;
        Call<ResponseBody> servercall = service.requestServer(queryString);
        final String finalQueryString = queryString;
        servercall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The callback runs only when there is a body; an exception thrown inside the
                    // callback, such as a JSON parse error, is caught and logged here.
                    if (response == null || response.body() == null) {
                        return;
                    }
                    String data = response.body().string();
                    Log.d(TAG, "queryString="+ finalQueryString +"|data="+data);
                    callback.call(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are only logged and never retried; the next rule refresh comes from
                // updateRuleRunnable.
                String err=t.getLocalizedMessage();
                t.printStackTrace();
                Log.d(TAG, "error-"+err);
            }
        });
    }

    /**
     * Replaces task only on code 0; an error or any other code keeps the old list, so later checks
     * still run against it.
     */
    public void queryTerminalRuleList() {
        String url="/triggerRule/queryTriggerRuleList";
        Map<String, String> param = getBaseQueryParam();
        requestServer(taskServerURL, url, param, new RequestCallback(){
            @Override
            public void call(String json) {
                try {
                    TerminalRuleList task=new Gson().fromJson(json, TerminalRuleList.class);
                    if(task==null || task.code!=0){
                        return ;
                    }
                    Log.d(TAG, json+"====task.data-=="+task.data.size());
                    TaskHandel.this.task=task;
                } catch (Exception e) {
                    //catch json
                    e.printStackTrace();
                    Log.d(TAG, e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Called one second after a scene broadcast or a stay tick; needs a fetched rule list and
     * reads the current bean state.
     */
    private void checkTerminalRuleList() {
        Log.d(TAG, "checkActRule");
        // Only bizType 0 and 1 have lists; a rule with another bizType makes get return null, and
        // the add throws, which ends the whole check in the outer catch.
        Map<Integer,List> tasklist=new HashMap<>();
        tasklist.put(0,new ArrayList());//短视频
        tasklist.put(1,new ArrayList());//专项任务

        boolean f=true;
        boolean userBehavior=false;
        boolean filterApp=false;
        boolean filterScene=false;
        boolean filterTime=false;
        boolean behaviorPara=false;
        boolean filterResource=false;
        boolean filterSubResource = false;
        boolean filterVideoType=false;
        boolean IF_PUSH=true;
        try {
        if (task == null) {
            return;
        }
        for (TerminalRuleList.Data data : task.data) {
            // triggerNum counts the remaining allowed triggers; checkTriggerRule lowers it, so
            // used-up rules are skipped until a refresh brings new counts.
            if(data.triggerNum<=0){
                continue;
            }
            f=true;
            Log.d(TAG, "data.id="+data.id+"=data.showNum=="+data.triggerNum);
            filterApp = isMatching(data.appKey, bean.endAppKey);
            filterScene = isMatching(String.valueOf(data.contentType), bean.pageScene);
            filterTime = inValidityDateTime(data.startTime, data.endTime);
            // The time-of-day window applies only to rules with userBehavior 2 (staying); other
            // rules pass this filter.
            behaviorPara = true;
            if(data.userBehavior == 2) {
                behaviorPara = inValidityTime(data.behaviorPara1, data.behaviorPara2);
            }
            userBehavior = data.userBehavior == bean.userBehavior;
            filterVideoType = isMatching(data.videoType, bean.resourceType);
            // A global static flag; unless it is 1, no rule passes.
            IF_PUSH=HandleBean.IF_PUSH==1;

            // 资源过滤 start
            String resourceStr = "";// 资源列表
            String subResourceStr = "";// 子资源列表
            // Builds comma-separated id lists with a trailing comma, which isMatching ignores; a
            // rule without resources leaves both lists empty.
            if (data.resourceInfoDTOs != null) {
                int resourceInfoDTOsSize = data.resourceInfoDTOs.size();
                Log.d(TAG, "--resourceInfoDTOsSize=" + resourceInfoDTOsSize);
                StringBuffer resourceIds = new StringBuffer();
                StringBuffer subResourceIds = new StringBuffer();
                for (TerminalRuleList.ResourceInfoDTO resourceInfoDTO : data.resourceInfoDTOs) {
                    Log.d(TAG, "--processMsg---1=operatorResourceId=" + bean.operatorResourceId + "==resourceId=" + resourceInfoDTO.resourceId);
                    if (resourceInfoDTO.resourceId != null && !resourceInfoDTO.resourceId.isEmpty()) {
                        resourceIds.append(resourceInfoDTO.resourceId);
                        resourceIds.append(",");
                    }
                    if (resourceInfoDTO.subResouceInfoDTO != null && !TextUtils.isEmpty(resourceInfoDTO.subResouceInfoDTO.subResourceId)) {
                        subResourceIds.append(resourceInfoDTO.subResouceInfoDTO.subResourceId);
                        subResourceIds.append(",");
                    }
                }
                subResourceStr = subResourceIds.toString();
                resourceStr = resourceIds.toString();
            }
            // An empty list on the rule side (isMatching with empty ruleValues) matches any value, so
            // rules without resources pass these filters.
            filterSubResource = isMatching(subResourceStr, bean.operatorSubResourceId);
            // EPG rules store ids as "channelId:resourceId", so the bean side is joined the same
            // way before matching.
            if(bean.pageScene.equals("EPG")){
                //资源ID 为：当前栏目id:资源id
                Log.d(TAG, "----epg-operatorResourceId-"+bean.endChannelId+":"+bean.operatorResourceId);
                filterResource = isMatching(resourceStr, bean.endChannelId+":"+bean.operatorResourceId);
            }else{
                filterResource = isMatching(resourceStr, bean.operatorResourceId);
                // Outside EPG, if the resource id is empty and does not match, a rule that lists
                // resources is tried against the sub-resource id instead.
                if(!filterResource && !TextUtils.isEmpty(resourceStr) && TextUtils.isEmpty(bean.operatorResourceId)){
                    if(!TextUtils.isEmpty(bean.operatorSubResourceId)){
                        filterResource = isMatching(resourceStr, bean.operatorSubResourceId);
                    }
                }
            }
            // 资源过滤 end

            f = filterApp && filterScene && filterTime && behaviorPara && userBehavior &&
                    filterResource && filterSubResource && filterVideoType && IF_PUSH;

            Log.d(TAG, "subResourceStr--" + subResourceStr + " HandleBean.operatorSubResourceId=" + bean.operatorSubResourceId + "--filterSubResourceId--" + filterSubResource);
            Log.d(TAG, "resourceStr--" + resourceStr + "----HandleBean.operatorResourceId=" + bean.operatorResourceId + "filterResourceId--" + filterResource);
            Log.d(TAG, "data.filterApp="+data.appKey+"=bean.filterApp=="+bean.appid+"=="+filterApp);
            Log.d(TAG, "data.sceneType="+data.contentType+"=bean.pageScene=="+ bean.pageScene +"=="+filterScene);
            Log.d(TAG, "data.IF_PUSH="+IF_PUSH);
            Log.d(TAG, "data.sceneType="+data.videoType+"=bean.pageScene=="+ bean.resourceType +"=resourceType="+filterVideoType);
            Log.d(TAG, "data.startTime="+data.startTime+"=data.endTime=="+data.endTime+"===filterTime=="+filterTime);
            Log.d(TAG, "data.behaviorPara1="+data.behaviorPara1+"=data.behaviorPara2=="+data.behaviorPara2+"==behaviorPara="+behaviorPara);
            Log.d(TAG, "data.userBehavior="+data.userBehavior+"=bean.userBehavior=="+bean.userBehavior+"===userBehavior=="+userBehavior);
            Log.d(TAG, "data.filterApp="+filterApp+"=bean.appid=="+bean.appid+"===data.appId=="+userBehavior);
            Log.d(TAG, "data.f="+f);

            if(!f){
                continue;
            }
            // Example with stayTime 10: at runSize 5, 5%10 is not 0, so the rule is skipped; at
            // runSize 10 it is added. A stayTime of 0 throws ArithmeticException, which abandons
            // the whole check in the outer catch.
            if(bean.userBehavior== 2) {
                //页面停留
                if(runSize%(data.stayTime)==0){
                    tasklist.get(data.bizType).add(data);
                }
            }else{
                //非页面停留
                tasklist.get(data.bizType).add(data);
            }
        }
        //短视频、专项任务
        List taskList=tasklist.get(0);
        // Sends one server request per non-empty group.
        if(taskList.size()>0){
            checkTriggerRule(taskList,0);
        }
        taskList=tasklist.get(1);
        if(taskList.size()>0){
            checkTriggerRule(taskList,1);
        }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Callers pass only non-empty lists; the substring removes the trailing comma, so ids 3 and 7
     * give "3,7". An empty list would make substring throw.
     */
    public void checkTriggerRule(List<TerminalRuleList.Data> task,int bizType){
        Map<String,String> param=getBaseQueryParam();
        StringBuffer sb=new StringBuffer();
        for (TerminalRuleList.Data data : task) {
            sb.append(data.id);
            sb.append(",");
        }
        param.put("triggerRuleIds", sb.toString().substring(0,sb.length()-1));
        ((Map) param).put("bizType", bizType);
        requestServer(taskServerURL, "/triggerRule/checkTriggerRule", param, new RequestCallback(){
            @Override
            public void call(String json) {
                // Parse errors propagate to the catch in requestServer.
                terminalRuleCheck = new Gson().fromJson(json, TerminalRuleCheck.class);
                if(terminalRuleCheck==null || terminalRuleCheck.code!=0){
                    return ;
                }
                // For each id the server confirms, scans the current task list, which may have
                // been replaced since the request. bizType 0 broadcasts the open intent and stops
                // the scan; bizType 1 only lowers the counter.
                for (TerminalRuleCheck.Data act :terminalRuleCheck.data) {
                    for(TerminalRuleList.Data data:TaskHandel.this.task.data){
                        Log.d(TAG, "show act1 ="+act.id);
                        if(act.id.equals(data.id)){
                            data.triggerNum--;
                            if(bizType==0){
                                //弹窗
                                Intent intent=new Intent();
                                intent.setAction("com.renrofen.action.open.taskinteractive");
                                Log.d(TAG, "show bizId ="+data.id);
                                intent.putExtra("taskId",data.id);
                                intent.putExtra("activityShowTime",data.activityShowTime);
                                intent.putExtra("bizId",data.bizId);
                                intent.putExtra("bizValue",data.bizValue);
                                intent.putExtra("exPara1",data.exPara1);
                                intent.putExtra("exPara2",data.exPara2);
                                intent.putExtra("from","MSGRULEOPEN");
                                intent.putExtra("bizType",data.bizType);//活动类型
                                context.sendBroadcast(intent);
                                break;
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Requires the current time to lie strictly between the two "yyyy-MM-dd HH:mm:ss" values. If
     * start fails to parse, s and e both stay 0; if end fails, e stays 0. Either way the result is
     * false.
     */
    private boolean inValidityDateTime(String start, String end) {
        Long s=(long)0;
        Long currentTime=(long)0;
        Long e=(long)0;
        currentTime = bean.currentTimeMillis();
        try {
            s = df.parse(start).getTime();
            e = df.parse(end).getTime();
        }catch (ParseException ee){
            Log.e(TAG, ee);
        }
        Log.d(TAG, "-start--" + s + "--now ==" + currentTime + "=end==" + e);
        return s < currentTime && currentTime < e;
    }
    /**
     * Compares only times of day: formatting and reparsing now with dftime strips the date, and
     * the bounds are parsed the same way, so both sides share a base day.
     */
    public boolean inValidityTime(String start, String end) {
        long now = bean.currentTimeMillis();
        long currentTime;
        Log.d(TAG, "now"+now);
        try {
            currentTime = dftime.parse(dftime.format(now)).getTime();
        } catch (Exception e) {
            currentTime=now;
        }


        // A missing bound leaves that side open.
        boolean afterStart = true;
        if (start != null && !start.isEmpty()) {
            try {
                // Uses the text after the first space, so the bound must look like "date time".
                // With bounds at 08:00:00 and 22:00:00, 12:30 passes. A window that ends before it
                // starts never matches.
                String[] ps = start.split(" ");
                afterStart = Long.valueOf(dftime.parse(ps[1]).getTime()) < currentTime;
            } catch (ParseException e) {
                Log.e("", e);
            }
        }
        boolean beforeEnd = true;
        if (null != end && !end.isEmpty()) {
            try {
                String ps[] = end.split(" ");
                beforeEnd = currentTime < Long.valueOf(dftime.parse(ps[1]).getTime());
            } catch (ParseException e) {
                Log.e(TAG, e);

            }
        }
        Log.d(TAG, "--now ==" + currentTime + "-difffStart--" + afterStart + "=end==" + beforeEnd);
        return afterStart && beforeEnd;
    }

    /**
     * Returns true when ruleValues is empty, otherwise whether value equals one comma-separated
     * entry of ruleValues exactly. Trailing commas produce no empty entry.
     */
    private boolean isMatching(String ruleValues,String value){
        if(TextUtils.isEmpty(ruleValues)){return true;}
        String[] entries=ruleValues.split(",");
        for(String s:entries){
            if(s.equals(value)){
                return true;
            }
        }
        return false;
    }



    /**
     * The delay used is syncTime; timeintval only appears in the log.
     */
    private void startUpdateRuleTast(long timeintval) {
        Log.d(TAG, "====updateRuleList-=="+syncTime+"time=="+timeintval);
        updateRuleHandler.removeCallbacks(updateRuleRunnable);
        updateRuleHandler.postDelayed(updateRuleRunnable, syncTime);
    }


    /**
     * Debounces checks: calls within one second collapse into a single run.
     */
    private void delayedCheckRule(){
        checkRuleHandler.removeCallbacks(checkRuleRunnable);
        checkRuleHandler.postDelayed(checkRuleRunnable, 1000);
    }

    /**
     * Restarts stay tracking from zero, so the first stay tick comes five minutes after the latest
     * scene broadcast, while a check still runs one second later.
     */
    public void timerStartTask() {
        runSize=0;
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delayTime);
        delayedCheckRule();
    }

}
