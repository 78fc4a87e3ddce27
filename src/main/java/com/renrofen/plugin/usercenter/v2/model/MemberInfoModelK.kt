/*
 * Fetches a member's VIP expiry from one of two user-center endpoints and hands it to an
 * INetObserve<Long> as epoch milliseconds. Each request sends the token as a Bearer header and
 * retries through RetryWithDelay. It runs on the io scheduler and delivers callbacks on the
 * Android main thread. Both paths read the first entry's expiry string, parse it in the default
 * time zone with the pattern yyyy-MM-dd HH:mm:ss, and report 0 when no entry exists. Parse and
 * stream errors go to onNetFail with empty strings, unless the user-offline check claims them
 * first.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.Pay.MemberRightsK
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

class MemberInfoModelK : IMemberInfoModelK {

    /**
     * appkey is not sent on this path; only the token reaches getTxVipDetails.
     */
    override fun requestMemberInfoTencent(appkey: String, token: String, observe: INetObserve<Long>) {
        // Errors reach onError only after RetryWithDelay stops resubscribing, and observeOn moves
        // every callback onto the main thread.
        NetClient.userCenterNewApi
                .getTxVipDetails("Bearer $token")
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    // Forwards the offline message unchanged to the caller's observer.
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        try {
                            // string() reads the whole body at once, and an IO failure here lands
                            // in the catch and becomes onNetFail.
                            val data = responseBody.string()
                            // When checkUserOffline reports true, neither onNetSuccess nor
                            // onNetFail fires for this response.
                            if (checkUserOffline(data)) return
                            // The body must be a JSON array. An object or plain text makes
                            // JSONArray throw and ends in onNetFail.
                            val array = JSONArray(data)
                            if (array.length() > 0) {
                                // Only the first element is used, and later entries are ignored.
                                val jsonObject = array.getJSONObject(0);
                                // optString gives an empty string when endDatetime is missing,
                                // which parse rejects, so a missing field also ends in onNetFail.
                                val expireTime = jsonObject.optString("endDatetime");
                                val calendar = Calendar.getInstance();
                                val dateformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                // The text must match the pattern; for example, a value lacking
                                // the seconds part throws ParseException and reports failure.
                                calendar.time = dateformat.parse(expireTime);
                                // timeInMillis is epoch milliseconds, the unit the Long observer
                                // receives.
                                observe.onNetSuccess(calendar.timeInMillis)
                            } else {
                                // An empty array means no VIP record and is reported as success
                                // with 0 rather than as failure.
                                observe.onNetSuccess(0)
                            }
                        } catch (ex: Exception) {
                            // Failure carries empty code and message strings, so callers cannot
                            // tell parse errors from network errors.
                            observe.onNetFail("", "")
                            ex.printStackTrace()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // When checkUserOffline(e) is true, the error is not also reported through
                        // onNetFail.
                        if (checkUserOffline(e)) return
                        observe.onNetFail("", "")
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Unlike the Tencent path, appkey is sent with a null product id, and the body is mapped to
     * MemberRightsK rather than read as a raw JSON array.
     */
    override fun requestMemberInfoNewTv(appkey: String, token: String, observe: INetObserve<Long>) {
        NetClient.userCenterNewApi
                .getNewTvVipDetails("Bearer $token", appkey, null)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        try {
                            val data = responseBody.string()
                            if (checkUserOffline(data)) return
                            // A null result here takes the else branch and reports onNetFail.
                            val temp = GsonUtil.fromjson(data, MemberRightsK::class.java)
                            if (temp != null) {
                                val rights = temp.rights
                                // A null or empty rights list falls through to the onNetSuccess(0)
                                // after this block.
                                if (rights != null && !rights.isNullOrEmpty()) {

                                    // Only the first right's expireTime is read, and a malformed
                                    // value makes parse throw, which reports failure.
                                    val expireTime = rights.get(0).expireTime;
                                    val calendar = Calendar.getInstance();
                                    val dateformat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    calendar.time = dateformat.parse(expireTime);
                                    observe.onNetSuccess(calendar.timeInMillis)
                                    // Returning here keeps the fall-through 0 from also being
                                    // sent.
                                    return
                                }
                            } else {
                                // An unparsable body is a failure, as in the Tencent path.
                                observe.onNetFail("", "")
                                return
                            }
                            // No rights reports an expiry of 0 as the Tencent path does.
                            observe.onNetSuccess(0)
                        } catch (ex: Exception) {
                            observe.onNetFail("", "")
                            ex.printStackTrace()
                        }
                    }

                    // Offline errors stop here, and all others are printed and reported with empty
                    // code and message.
                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e)) return
                        e.printStackTrace()
                        observe.onNetFail("", "")
                    }

                    override fun onComplete() {

                    }
                })
    }
}
