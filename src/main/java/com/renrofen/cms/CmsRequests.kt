/*
 * Wraps each content-service endpoint in a static entry point that builds a call from one of
 * Request's service getters, hands it to a new Executor together with the caller's
 * CmsResultCallback, starts it and returns that Executor so the caller can keep a handle on the
 * running request. Many calls add the app key and channel id from CmsLibary, so CmsLibary must be
 * set up before any of them is used. Some methods wrap the caller's callback instead of passing it
 * on: getNav and both getPage overloads let only the first result or error through, and active
 * parses the reply and saves the returned uuid in shared preferences, where auth later reads it.
 * The playback checks serialise a bean from CmsUtil to JSON and send it as the request body. The
 * CNTV live and video calls sign each request with an md5 over a seconds timestamp, a key and the
 * device utdid.
 */
package com.renrofen.cms

import android.util.Log
import com.google.gson.Gson
import com.renrofen.cms.bean.ActivateBean
import com.renrofen.cms.bean.AuthBean
import com.renrofen.cms.bean.SearchCondition
import com.renrofen.cms.util.CmsUtil
import com.renrofen.cms.utils.Md5Utils
import com.renrofen.cms.utils.RequestBodyUtil
import com.renrofen.cms.utils.SPrefUtils
import com.renrofen.libs.ServerTime
import com.renrofen.libs.util.SystemUtils
import com.renrofen.logger.ULogger
import com.renrofen.pub.bean.CornerItem
import com.renrofen.pub.uplog.UpLogProxy
import com.renrofen.pub.utils.LogUtils
import com.ut.device.UTDevice
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder
import java.util.Calendar
import java.util.Date

/**
 * Description: CMS工具类
 */


class CmsRequests {

    companion object : ICms {

        /**
         * @param contentId 要获取子内容的内容id
         */
        @JvmStatic
        override fun getSubContent(contentId: String?, callback: CmsResultCallback?): Executor {
            // Each request method follows this shape: build the service call, wrap it with the
            // callback in an Executor, call execute() on it and return the result of execute().
            return Executor(Request.getContent().getSubInfo(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId), callback).execute()
        }

        /**
         * 搜索接口
         *
         * @param firstCateforyId 父ID，父分类编号
         * @param categoryId      栏目ID，可与Array进行组合，获取复合条件的节目
         * @param contentType     00=semp（视频节目）10=imagegroup（图片节目包） 20=banner（推荐位）30=category（栏目）50=普通节目01=vip（专属节目）
         * @param videoType       视频格式 0=正片 5=预告片 7=花絮
         * @param videoClass      小分类 (文艺,动作,冒险,爱情,科幻,惊悚,家庭,悬疑,古装, 战争,犯罪,喜剧,剧情)
         * @param area            地区 (港台,美国,韩国,英国,内地,法国,意大利,加拿大,澳大利亚,其它)
         * @param year            年度 (2017,2016,2015,2014,2013,2012, 2011,2010,其它)
         * @param keyword         关键字搜索
         * @param page            第几页
         * @param rows            每页条数
         * @param keywordType     PY_=拼音 E_PINYIN=英文、联想搜索(在检索字段前增加`PY_` 的前缀）
         * @param orderby         排序字段，下拉选项 排序 DATA_DATE默认
         */
        @JvmStatic
        override fun search(firstCateforyId: String?, categoryId: String?, contentType: String?, videoType: String?,
                            videoClass: String?, area: String?, year: String?, keyword: String?,
                            page: String?, rows: String?, keywordType: String?, orderby: String?,
                            callback: CmsResultCallback?,
                            isLight: String?): Executor {
            // isLight comes after callback in this method's parameters but is sent last to the
            // search service, after orderby. Every filter is forwarded as given, including nulls.
            return Executor(Request.getSearch().search(CmsLibary.getAppKey(), CmsLibary.getChannelId(), firstCateforyId, categoryId,
                    contentType, videoType, videoClass, area, year, keyword, page, rows, keywordType, orderby, isLight), callback).execute()
        }

        /**
         * 按条件搜索
         */
        @JvmStatic
        override fun searchWithCondition(condition: SearchCondition?, callback: CmsResultCallback?): Executor {
            // A null condition turns every filter into null through the safe calls, so the search
            // is still sent with only the app key and channel id set.
            return Executor(Request.getSearch().search(CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                    condition?.firstCategoryId, condition?.categoryId, condition?.contentType, condition?.videoType,
                    condition?.videoClass, condition?.area, condition?.year, condition?.keyword, condition?.page,
                    condition?.rows, condition?.keywordType, condition?.orderby, condition?.isLight), callback).execute()
        }

        /**
         * The map is passed to the new search service as it is, so its keys decide which query
         * fields are sent, and a null map is passed as null.
         */
        @JvmStatic
        override fun searchVideoType(map: Map<String, String>?, callback: CmsResultCallback?): Executor {
            return Executor(Request.getNewSearch().searchVideoType(CmsLibary.getAppKey(), CmsLibary.getChannelId(), map), callback).execute()
        }

        @JvmStatic
        override fun search2(map: Map<String, String>?, callback: CmsResultCallback?): Executor {
            // Same app key and channel id as search, but this one goes to getNewSearch() with a
            // free-form map instead of the fixed list of filters.
            return Executor(Request.getNewSearch().search(CmsLibary.getAppKey(), CmsLibary.getChannelId(), map), callback).execute()
        }


        /**
         * 栏目树
         */
        @JvmStatic
        override fun getCategoryTree(callback: CmsResultCallback?): Executor {
            // The category tree takes no arguments besides the app key and channel id.
            return Executor(Request.getCategory().getCategoryTree(CmsLibary.getAppKey(), CmsLibary.getChannelId()), callback).execute()
        }

        /**
         * 获取推荐栏目表
         */
        @JvmStatic
        override fun getNav(callback: CmsResultCallback?): Executor {
            // A one-element BooleanArray serves as a mutable flag that the anonymous callback can
            // capture and change; both overrides below read and write this same element.
            val isReturn = BooleanArray(1)
            isReturn[0] = false
            return Executor(Request.getNav().getNavInfo(CmsLibary.getAppKey(), CmsLibary.getChannelId()), object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    // Once a result or an error has been forwarded, later deliveries are dropped.
                    // For example, if a result arrives and then an error, only the result reaches
                    // the caller.
                    if (isReturn[0]) {
                        return
                    }
                    callback?.onCmsResult(result, reqId)
                    // The flag is set only after forwarding, so if the caller's onCmsResult
                    // throws, the flag stays false and a later delivery still gets through.
                    isReturn[0] = true
                }

                override fun onCmsError(reqId: Long, code: String?, msg: String?) {
                    if (isReturn[0]) {
                        return
                    }
                    // Errors share the flag with results: an error that arrives first blocks any
                    // later result, and the other way round.
                    callback?.onCmsError(reqId, code, msg)
                    isReturn[0] = true
                }
            }).execute(null)
        }

        /**
         * 获取栏目内容
         */
        @JvmStatic
        override fun getCategoryContent(contentId: String?, callback: CmsResultCallback?): Executor {
            // contentId goes to the service three times: once through CmsUtil.getLeft, once
            // through CmsUtil.getRight and once whole, in that order.
            return Executor(Request.getCategory().getCategoryContent(CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                    CmsUtil.getLeft(contentId),
                    CmsUtil.getRight(contentId), contentId), callback).execute()
        }

        /**
         * 获取栏目筛选关键字
         *
         * @param categoryId 栏目ID
         */
        @JvmStatic
        override fun getFilterKeyWords(categoryId: String?, callback: CmsResultCallback?): Executor {
            // categoryId is forwarded unchanged, so a null id still produces a request.
            return Executor(Request.getFilter().getFilterKeyWords(CmsLibary.getAppKey(), CmsLibary.getChannelId(), categoryId), callback).execute()
        }

        /**
         * 获取开机动画
         */
        @JvmStatic
        override fun getSplashList(callback: CmsResultCallback?): Executor {
            // The splash list needs only the app key and channel id.
            return Executor(Request.getSplash().getList(CmsLibary.getAppKey(), CmsLibary.getChannelId()), callback).execute()
        }

        /**
         * 获取内容详情
         */
        @JvmStatic
        override fun getContent(contentId: String?, lock: Boolean, callback: CmsResultCallback?): Executor {
            // This builds the same left/right/whole arguments from contentId as
            // getCategoryContent, but sends them to the content info endpoint.
            return Executor(Request.getContent().getInfo(CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                    CmsUtil.getLeft(contentId),
                    CmsUtil.getRight(contentId), contentId), callback).execute()
        }

        /**
         * 查询是否定向升级
         *
         * @param hardware
         * @param versionCode
         */
        @JvmStatic
        override fun getIsOriented(hardware: String, versionCode: String, callback: CmsResultCallback?): Executor {
            // The request parameters come entirely from CmsUtil.createOrientedParam, so the app
            // key and channel id are not added here.
            return Executor(Request.getUpVersion().getIsOriented(CmsUtil.createOrientedParam(hardware, versionCode)), callback).execute()
        }

        /**
         * 获取应用版本
         *
         * @param hardware
         */
        @JvmStatic
        override fun getUpVersion(hardware: String?, callback: CmsResultCallback?): Executor {
            // As with getIsOriented, CmsUtil.createUpParam builds all the parameters from hardware
            // alone.
            return Executor(Request.getUpVersion().getUpVersion(CmsUtil.createUpParam(hardware)), callback).execute()
        }


        /**
         * 获取定时开关机数据
         */
        @JvmStatic
        override fun getClock(callback: CmsResultCallback?): Executor {
            // The clock request sends no app key, channel id or other arguments from this side.
            return Executor(Request.getClock().getClockData(), callback).execute()
        }

        /**
         * 点播鉴权
         */
        @JvmStatic
        override fun chkVodPlay(contentId: String?, seriesID: String?, isCarouse: Boolean,
                                requestToken: String?,
                                source: String?,
                                callback: CmsResultCallback?): Executor {
            // The request bean is built from the content id, series id, carousel flag and source.
            // It is then serialised with a new Gson instance and sent as the body, while
            // requestToken is passed separately to the service.
            val chkVodRequestBean = CmsUtil.createVodRequestBean(contentId, seriesID, isCarouse, source)
            val params = Gson().toJson(chkVodRequestBean)
            // The full JSON body is written to ULogger at info level before it is sent.
            ULogger.info("CmsRequests", "checkVod params:" + params)
            val body = RequestBodyUtil.toRequestBody(params)
            // Vod and live checks share getCheckResult and differ only in the bean inside the
            // body.
            val call = Request.getPlayChk().getCheckResult(body, requestToken)
            return Executor(call, callback).execute()
        }

        /**
         * 直播内容鉴权
         */
        @JvmStatic
        override fun chkLivePlay(contentId: String?, liveUrl: String?, requestToken: String?, callback: CmsResultCallback?): Executor {
            // Same flow as chkVodPlay, but the bean comes from the content id and the live url,
            // and the body is not logged.
            val chkVodRequestBean = CmsUtil.createLiveRequestBean(contentId, liveUrl)
            val body = RequestBodyUtil.toRequestBody(Gson().toJson(chkVodRequestBean))
            val call = Request.getPlayChk().getCheckResult(body, requestToken)
            return Executor(call, callback).execute()
        }

        /**
         * 付费直播鉴权
         */
        @JvmStatic
        override fun chkPayLivePlay(id: String?, contentType: String?, requestToken: String?, callback: CmsResultCallback?): Executor {
            // Paid live checks build their bean from an id and a content type and go to
            // getLiveCheckResult instead of getCheckResult.
            val payLivePlayChkRequestBean = CmsUtil.createPayLiveRequestBean(id, contentType)
            val gson = Gson()
            val body = RequestBodyUtil.toRequestBody(gson.toJson(payLivePlayChkRequestBean))
            val call = Request.getPlayChk().getLiveCheckResult(body, requestToken)
            return Executor(call, callback).execute()
        }

        /**
         * 版权鉴权
         */
        @JvmStatic
        override fun getAlternate(contentId: String?, callback: CmsResultCallback?): Executor {
            // contentId is sent together with the app key and channel id; it is not split into
            // left and right parts.
            return Executor(Request.getAlternate().getInfo(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId), callback).execute()
        }

        /**
         * 用户中心
         *
         * @param authorization
         */
        @JvmStatic
        override fun getUserInfo(authorization: String?, callback: CmsResultCallback?): Executor {
            // authorization is forwarded as given, with no app key or channel id added.
            return Executor(Request.getUserCenter().getUserInfo(authorization), callback).execute()
        }

        /**
         * appkey动态获取serverURL
         *
         * @param key
         */
        @JvmStatic
        override fun getBootGuide(key: String?, callback: CmsResultCallback?): Executor {
            // Fetches server addresses over the network for the given key; the answer arrives
            // through the callback.
            return Executor(Request.getBootGuide().getServerAddresses(key), callback).execute()
        }

        @JvmStatic
        override fun getBootGuildValue(key: String?): String {
            // Unlike the other methods, this one returns at once with whatever
            // BootGuide.getBaseUrl gives for the key, and creates no Executor.
            return BootGuide.getBaseUrl(key)
        }

        /**
         * 根据url获取json
         *
         * @param url
         */
        @JvmStatic
        override fun getJson(url: String?, callback: CmsResultCallback?): Executor {
            // The url is handed to the default service as it is, so callers must pass a full
            // address the service can reach.
            return Executor(Request.getDefault().getJson(url), callback).execute()
        }

        /**
         * 搜索联想词
         *
         * @param keyWord
         * @param size
         */
        @JvmStatic
        override fun getSuggestion(keyWord: String?, size: Int, callback: CmsResultCallback?): Executor {
            // Here the keyword comes first, before the app key and channel id, and size is
            // forwarded as an Int.
            return Executor(Request.getSuggestion().getSuggestion(keyWord, CmsLibary.getAppKey(), CmsLibary.getChannelId(), size), callback).execute()
        }

        /**
         * 个性推荐
         *
         * @param map
         */
        @JvmStatic
        override fun relatedRecommend(map: Map<String, String>?,
                                      callback: CmsResultCallback?): Executor {
            // The recommend map is forwarded unchanged next to the app key and channel id;
            // blockRecommend below takes the same inputs.
            return Executor(Request.getRecommend().relatedRecommend(CmsLibary.getAppKey(), CmsLibary.getChannelId(), map), callback).execute()
        }

        /**
         * 个性推荐黑名单
         *
         * @param map
         */
        @JvmStatic
        override fun blockRecommend(map: Map<String, String>?,
                                    callback: CmsResultCallback?): Executor {
            // Shares the recommend service with relatedRecommend; only the endpoint differs.
            return Executor(Request.getRecommend().blockRecommend(CmsLibary.getAppKey(), CmsLibary.getChannelId(), map), callback).execute()
        }

        /**
         * 获取终端配置
         */
        @JvmStatic
        override fun getTerminalConfig(callback: CmsResultCallback?): Executor {
            // Writes a debug line to the Android log each time it is called, before the request is
            // built.
            Log.d("Requests", "getTerminalConfig()")
            return Executor(Request.getTerminalconfig().getTerminalConfig(CmsLibary.getAppKey(), CmsLibary.getChannelId()), callback).execute()
        }

        /**
         * 设备鉴权
         */
        @JvmStatic
        override fun auth(callback: CmsResultCallback?): Executor {
            // The auth bean combines the MAC address, app key, channel id, the stored uuid and the
            // current time in milliseconds.
            val macId = SystemUtils.getMac(CmsLibary.getContext())
            val appKey = CmsLibary.getAppKey()
            val channelId = CmsLibary.getChannelId()
            // The uuid is the one saved by active after a successful reply. Until then the default
            // passed to SPrefUtils is used, and the cast throws if the stored value is not a
            // String.
            val uuid = SPrefUtils.getValue(CmsLibary.getContext(), "uuid", "") as String
            // Concatenating with an empty string turns the millisecond clock into decimal text,
            // for example 12345 ms becomes "12345".
            val reqTime = "" + System.currentTimeMillis().toString()
            val activateBean = AuthBean(macId, appKey, channelId, uuid, reqTime)
            val request = Request.getActiveAuth().auth(activateBean)
            return Executor(request, callback).execute()
        }

        /**
         * 终端激活，成功后保存返回的uuid
         */
        @JvmStatic
        override fun active(callback: CmsResultCallback?): Executor {
            // Activation sends the same fields as auth, except the uuid, which activation is what
            // produces.
            val macId = SystemUtils.getMac(CmsLibary.getContext())
            val appKey = CmsLibary.getAppKey()
            val channelId = CmsLibary.getChannelId()
            val reqTime = "" + System.currentTimeMillis().toString()
            val bean = ActivateBean(macId, appKey, channelId, reqTime)
            val request = Request.getActiveAuth().activate(bean)
            return Executor(request, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    try {
                        // The reply is parsed here instead of in the caller, so the caller's
                        // onCmsResult runs only after the uuid has been stored.
                        val json = JSONObject(result)
                        // getString throws JSONException if statusCode is missing. The catch below
                        // turns that into onCmsError with code "2003" and the exception's message.
                        val statusCode = json.getString("statusCode")
                        // Only the text "1" counts as success. Any other status becomes an error
                        // carrying that status as its code and an empty message, for example "0"
                        // leads to onCmsError(reqId, "0", "").
                        if ("1" == statusCode) {
                            val response = json.getJSONObject("response")
                            val uuid = response.getString("uuid")
                            // The uuid is saved before the caller is told, so a call to auth made
                            // from inside the caller's onCmsResult already reads the new value.
                            SPrefUtils.setValue(CmsLibary.getContext(), "uuid", uuid)
                            LogUtils.i("app激活成功")
                            // The uuid is also added to UpLogProxy's log fields under UU_ID, so
                            // logs sent afterwards can carry it.
                            UpLogProxy.getInstance().setLogFileds("UU_ID", uuid) //把uuid添加到日志
                            LogUtils.e("xstUUID", "$uuid...")
                            callback?.onCmsResult(result, reqId)
                        } else {
                            LogUtils.i("app激活失败")
                            callback?.onCmsError(reqId, statusCode, "")
                        }
                    } catch (e: JSONException) {
                        LogUtils.e(e.toString())
                        // A malformed reply (response object or uuid missing, or the body not
                        // being JSON) also ends here, so the caller gets exactly one error and no
                        // result.
                        callback?.onCmsError(reqId, "2003", e.message)
                    }
                }

                // Errors from the request itself are passed on unchanged, without touching the
                // stored uuid.
                override fun onCmsError(reqId: Long, code: String?, msg: String?) {
                    callback?.onCmsError(reqId, code, msg)
                }
            }).execute()
        }

        /**
         * 获取所有页面ID
         */
        @JvmStatic
        override fun getPageId(callback: CmsResultCallback?): Executor {
            // Returns the list of page ids, which can then be passed to getPage.
            return Executor(Request.getPage().getPageID(CmsLibary.getAppKey(), CmsLibary.getChannelId()), callback).execute()
        }

        @JvmStatic
        override fun getPage(pageId: String?, useCache: Boolean, callback: CmsResultCallback?): Executor {
            // This uses the same first-delivery-wins flag as getNav, scoped to this single call.
            var isReturn = BooleanArray(1)
            isReturn[0] = false
            // pageId is passed straight to getPageData; the useCache argument does not appear in
            // the call built here.
            return Executor(Request.getPage().getPageData(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageId),
                    object : CmsResultCallback {
                        override fun onCmsResult(result: String?, reqId: Long) {
                            if (isReturn[0]) {
                                return
                            }
                            callback?.onCmsResult(result, reqId)
                            isReturn[0] = true
                        }

                        override fun onCmsError(reqId: Long, code: String?, msg: String?) {
                            if (isReturn[0]) {
                                return
                            }
                            callback?.onCmsError(reqId, code, msg)
                            isReturn[0] = true
                        }
                    }).execute(null)
        }

        /**
         * 根据页面id获取数据
         */
        @JvmStatic
        override fun getPage(pageId: String?, callback: CmsResultCallback?): Executor {
            // This overload builds the same call and guard as the three-argument getPage, with a
            // flag of its own for each call.
            var isReturn = BooleanArray(1)
            isReturn[0] = false
            return Executor(Request.getPage().getPageData(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageId), object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    if (isReturn[0]) {
                        return
                    }
                    callback?.onCmsResult(result, reqId)
                    isReturn[0] = true
                }

                override fun onCmsError(reqId: Long, code: String?, msg: String?) {
                    if (isReturn[0]) {
                        return
                    }
                    callback?.onCmsError(reqId, code, msg)
                    isReturn[0] = true
                }
            }).execute(null)
        }

        @JvmStatic
        override fun getMemberInfo(token: String?, productId: String?,
                                   callback: CmsResultCallback?): Executor {
            // Only the app key is added here, not the channel id, next to the token and product
            // id.
            return Executor(Request.getMemberInfoApi().getMemberInfo(token, productId, CmsLibary.getAppKey()), callback).execute()
        }

        @JvmStatic
        override fun getBuyFlag(token: String?, source: String?, contentId: String?, version: String?,
                                callback: CmsResultCallback?): Executor {
            // The arguments go in this order: token, source, app key, channel id, content id,
            // version.
            return Executor(Request.getMemberInfoApi().getBuyFlag(token, source, CmsLibary.getAppKey(), CmsLibary.getChannelId(),
                    contentId, version), callback).execute()
        }

        @JvmStatic
        override fun getTxVipDetails(authorization: String?, callback: CmsResultCallback?): Executor {
            // authorization is the only value sent to this endpoint.
            return Executor(Request.getMemberInfoApi().getTxVipDetails(authorization), callback).execute()
        }

        @JvmStatic
        override fun getTencentPs(key: String?, callback: CmsResultCallback?): Executor {
            // The Tencent methods below all split key through CmsUtil.getLeft and getRight and
            // also send the whole key; they differ only in which endpoint of Request.getTencent()
            // they call.
            return Executor(Request.getTencent().getPs(CmsLibary.getAppKey(), CmsLibary.getChannelId(), CmsUtil.getLeft(key),
                    CmsUtil.getRight(key), key), callback).execute()
        }

        @JvmStatic
        override fun getTencentPsShort(key: String?, callback: CmsResultCallback?): Executor {
            // Same key handling as getTencentPs, sent to the short variant of the endpoint.
            return Executor(Request.getTencent().getPsShort(CmsLibary.getAppKey(), CmsLibary.getChannelId(), CmsUtil.getLeft(key),
                    CmsUtil.getRight(key), key), callback).execute()
        }

        @JvmStatic
        override fun getTencentProgram(key: String?, callback: CmsResultCallback?): Executor {
            // The program endpoint takes the same split key arguments as the ps endpoints.
            return Executor(Request.getTencent().getProgram(CmsLibary.getAppKey(), CmsLibary.getChannelId(), CmsUtil.getLeft(key),
                    CmsUtil.getRight(key), key), callback).execute()
        }

        @JvmStatic
        override fun getTencentPsLong(key: String?, callback: CmsResultCallback?): Executor {
            // Same key handling as getTencentPs, sent to the long variant of the endpoint.
            return Executor(Request.getTencent().getPsLong(CmsLibary.getAppKey(), CmsLibary.getChannelId(), CmsUtil.getLeft(key),
                    CmsUtil.getRight(key), key), callback).execute()
        }

        @JvmStatic
        override fun getTencentPastPs(key: String?, callback: CmsResultCallback?): Executor {
            // Past listings use the same split key arguments.
            return Executor(Request.getTencent().getPastPs(CmsLibary.getAppKey(), CmsLibary.getChannelId(), CmsUtil.getLeft(key),
                    CmsUtil.getRight(key), key), callback).execute()
        }

        @JvmStatic
        override fun getTencentCsPs(key: String?, callback: CmsResultCallback?): Executor {
            // Same key handling, sent to the cs ps endpoint.
            return Executor(Request.getTencent().getCsPs(CmsLibary.getAppKey(), CmsLibary.getChannelId(), CmsUtil.getLeft(key),
                    CmsUtil.getRight(key), key), callback).execute()
        }

        @JvmStatic
        override fun getTencentCs(key: String?, callback: CmsResultCallback?): Executor {
            // Same key handling, sent to the cs endpoint.
            return Executor(Request.getTencent().getCs(CmsLibary.getAppKey(), CmsLibary.getChannelId(), CmsUtil.getLeft(key),
                    CmsUtil.getRight(key), key), callback).execute()
        }

        @JvmStatic
        override fun getCorner(callback: CmsResultCallback?): Executor {
            // Fetches corner data for the app key and channel id; findSuitCorner and
            // getSuperscriptInfoById below read from SuperScriptManager instead.
            return Executor(Request.getCorner().getCorner(CmsLibary.getAppKey(), CmsLibary.getChannelId()), callback).execute()
        }

        @JvmStatic
        override fun findSuitCorner(info: String?): MutableList<CornerItem> {
            // A synchronous lookup in the SuperScriptManager singleton: no request is made and no
            // callback is involved.
            return SuperScriptManager.getInstance().findSuitCornerItem(info)
        }

        @JvmStatic
        override fun getSuperscriptInfoById(id: String?): CornerItem {
            // Also a synchronous lookup, by id, that returns the CornerItem the manager has.
            return SuperScriptManager.getInstance().getSuperscriptInfoById(id)
        }

        @JvmStatic
        override fun getAiPageData(pageuuid: String?, callback: CmsResultCallback?): Executor {
            // The AI methods below all add the app key and channel id and forward a single id or
            // channel string unchanged.
            return Executor(Request.getAi().getAiPageData(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageuuid), callback).execute()
        }

        @JvmStatic
        override fun getAiCategoryList(channel: String?, callback: CmsResultCallback?): Executor {
            // channel is sent as given, so a null channel still produces a request.
            return Executor(Request.getAi().getAiCategoryList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), channel), callback).execute()
        }

        @JvmStatic
        override fun getAiProgramList(categoryID: String?, callback: CmsResultCallback?): Executor {
            // categoryID is forwarded unchanged to the AI program list.
            return Executor(Request.getAi().getAiProgramList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), categoryID), callback).execute()
        }

        @JvmStatic
        override fun getAiAllChannel(callback: CmsResultCallback?): Executor {
            // The all-channel list takes only the app key and channel id.
            return Executor(Request.getAi().getAiAllChannel(CmsLibary.getAppKey(), CmsLibary.getChannelId()), callback).execute()
        }

        @JvmStatic
        override fun getAiProgramListByChannel(channelIDs: String?, callback: CmsResultCallback?): Executor {
            // channelIDs is passed as one string; any joining of several ids has to be done by the
            // caller.
            return Executor(Request.getAi().getAiProgramListByChannel(CmsLibary.getAppKey(), CmsLibary.getChannelId(), channelIDs), callback).execute()
        }

        @JvmStatic
        override fun getAiProgramListByChannels(channels: String?, callback: CmsResultCallback?): Executor {
            // Same pattern as getAiProgramListByChannel, using the plural endpoint.
            return Executor(Request.getAi().getAiProgramListByChannels(CmsLibary.getAppKey(), CmsLibary.getChannelId(), channels), callback).execute()
        }

        @JvmStatic
        override fun getAiLiveProgram(channel: String?, callback: CmsResultCallback?): Executor {
            // channel is forwarded unchanged to the AI live program endpoint.
            return Executor(Request.getAi().getAiLiveProgram(CmsLibary.getAppKey(), CmsLibary.getChannelId(), channel), callback).execute()
        }

        @JvmStatic
        override fun getPlayingEpg(cid: String, callback: CmsResultCallback?): Executor {
            // CNTV calls do not receive the app key or channel id; this one sends only cid.
            return Executor(Request.getCntv().getPlayingEpg(cid), callback).execute()
        }

        @JvmStatic
        override fun getLiveProgram(channel: String?, callback: CmsResultCallback?): Executor {
            //分配的签名密钥
            val app_key = "YOUR_APP_SECRET"
            //客户端ID
            val app_id = "YOUR_APP_ID"

            //客户端标识
            val appClientId = "androidapp"

            // Integer division by 1000 gives whole seconds, for example 1700000000123 ms becomes
            // "1700000000".
            val timestamp: String = java.lang.String.valueOf(System.currentTimeMillis() / 1000)
            // The utdid is read from the context held by CmsLibary and used both in the signature
            // and as plain request arguments.
            val utdid: String = UTDevice.getUtdid(CmsLibary.getContext())

            //签名：md5(时间戳 + 密钥 + utdid)
            var summary: String = timestamp + app_key + URLEncoder.encode(utdid, "utf-8")
            // The signed text puts the URL-encoded utdid after the timestamp and the key held in
            // app_key, while the request below carries the raw utdid.
            val sign: String = Md5Utils.md5(summary)
            // The arguments go in this order: channel, client id, timestamp, app id, sign, utdid,
            // the fixed "w" and utdid again. The timestamp sent must be the same one that went
            // into the signature.
            return Executor(Request.getCntv().getLiveProgram(channel, appClientId, timestamp, app_id, sign, utdid,"w",utdid), callback).execute()
        }

        @JvmStatic
        override fun getVideoProgram(pid: String?, callback: CmsResultCallback?): Executor {
            //分配的签名密钥
            val app_key = "YOUR_APP_SECRET"
            //客户端ID
            val app_id = "YOUR_APP_ID"

            //客户端标识
            val appClientId = "androidapp"

            // Same signing steps as getLiveProgram. A fresh timestamp is taken on each call, so
            // two calls made in different seconds carry different signatures.
            val timestamp: String = java.lang.String.valueOf(System.currentTimeMillis() / 1000)
            val utdid: String = UTDevice.getUtdid(CmsLibary.getContext())

            //签名：md5(时间戳 + 密钥 + utdid)
            var summary: String = timestamp + app_key + URLEncoder.encode(utdid, "utf-8")
            // The md5 is computed over the same timestamp + key + encoded utdid order as in
            // getLiveProgram.
            val sign: String = Md5Utils.md5(summary)
            // pid takes the place of channel; the other arguments match getLiveProgram's order.
            return Executor(Request.getCntv().getVideoProgram(pid, appClientId, timestamp, app_id, sign, utdid,"w",utdid), callback).execute()
        }

        @JvmStatic
        override fun getProgramList(cid: String, callback: CmsResultCallback?): Executor {
            // The date comes from ServerTime rather than the device clock, read through a Calendar
            // in the default time zone.
            val cal = Calendar.getInstance()
            val serverTime: Long = ServerTime.currentTimeMillis()
            cal.time = Date(serverTime)
            // Calendar.MONTH counts from zero, hence the +1; for example a server time in March
            // gives MONTH 2 and sends "3". Month and day are not zero-padded, so the 5th is sent
            // as "5".
            return Executor(Request.getCntv().getProgramList(cid, "" + cal.get(Calendar.YEAR), "" + (cal.get(Calendar.MONTH) + 1),
                    "" + cal.get(Calendar.DAY_OF_MONTH)), callback).execute()
        }

        @JvmStatic
        override fun getLauncherPageTab(callback: CmsResultCallback?): Executor {
            // The launcher tab request sends no arguments from this side.
            return Executor(Request.getLauncherPageTab().getLauncherPageTab(), callback).execute()
        }

        @JvmStatic
        override fun getTvHistoryList(pageuuid: String?, callback: CmsResultCallback?): Executor {
            // The program methods below forward pageuuid next to the app key and channel id.
            return Executor(Request.getProgram().getHistoryList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageuuid), callback).execute()
        }

        @JvmStatic
        override fun getTvCurrentList(pageuuid: String?, callback: CmsResultCallback?): Executor {
            // pageuuid is forwarded unchanged to the current list endpoint.
            return Executor(Request.getProgram().getCurrentList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageuuid), callback).execute()
        }

        @JvmStatic
        override fun getTvFigureList(pageuuid: String?, callback: CmsResultCallback?): Executor {
            // pageuuid is forwarded unchanged to the figure list endpoint.
            return Executor(Request.getProgram().getTvFigureList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageuuid), callback).execute()
        }

        @JvmStatic
        override fun getTvFigureTvList(pageuuid: String?, callback: CmsResultCallback?): Executor {
            // This builds the same getTvFigureList call as getTvFigureList above.
            return Executor(Request.getProgram().getTvFigureList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), pageuuid), callback).execute()
        }

        @JvmStatic
        override fun getPersonTvList(id: String?, callback: CmsResultCallback?): Executor {
            // The person methods forward the person id next to the app key and channel id.
            return Executor(Request.getPerson().getPersonTvList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), id), callback).execute()
        }

        @JvmStatic
        override fun getPersonProgramList(id: String?, callback: CmsResultCallback?): Executor {
            // id is forwarded unchanged to the person program list endpoint.
            return Executor(Request.getPerson().getPersonProgramList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), id), callback).execute()
        }

        @JvmStatic
        override fun getPersonFigureList(id: String?, callback: CmsResultCallback?): Executor {
            // id is forwarded unchanged to the person figure list endpoint.
            return Executor(Request.getPerson().getPersonFigureList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), id), callback).execute()
        }

        @JvmStatic
        fun getRaceList(contentId: String?, startTime: String?, callback: CmsResultCallback?): Executor {
            // startTime is forwarded as a string, unchanged, after contentId.
            return Executor(Request.getRace().getRaceList(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId, startTime), callback).execute()
        }

        @JvmStatic
        fun getStartTime(contentId: String?, callback: CmsResultCallback?): Executor {
            // contentId is forwarded unchanged to the race start time endpoint.
            return Executor(Request.getRace().getStartTime(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId), callback).execute()
        }



        @JvmStatic
        fun getSubContents(contentId: String?, callback: CmsResultCallback?): Executor {
            // Sent to the race service, unlike getSubContent, which uses the content service.
            return Executor(Request.getRace().getSubContents(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId), callback).execute()
        }

        @JvmStatic
        fun getBlockRace(callback: CmsResultCallback?): Executor {
            // The blocked race list takes only the app key and channel id.
            return Executor(Request.getRace().getBlockRace(CmsLibary.getAppKey(), CmsLibary.getChannelId()), callback).execute()
        }
    }

}
