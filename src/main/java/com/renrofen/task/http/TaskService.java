/*
 * Declares a Retrofit service with one GET method that fetches whatever URL it is given and
 * returns the body undecoded. The string constants are relative paths for rule queries and checks
 * that a caller can pass to that method.
 */
package com.renrofen.task.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface TaskService {
    public static final String checkMsgRule="/msgRule/checkMsgRule";
    public static final String queryMsgRuleList="/msgRule/queryMsgRuleList";
    public static final String apartCreditRule="/creditRule/apartCreditRule";
    public static final String queryCreditRuleList="/creditRule/queryCreditRuleList";
    public static final String queryTriggerRuleList="/triggerRule/queryTriggerRuleList";
    public static final String checkTriggerRule="/triggerRule/checkTriggerRule";
    public static final String queryTerminalRule="/terminalRule/queryTerminalRule";


        @GET
    public Call <ResponseBody> requestServer(@Url String url);

}
