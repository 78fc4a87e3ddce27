/*
 * Declares the CMS operations for content, search, recommendation, live, playback and account
 * requests. Most methods pair their inputs with a CmsResultCallback and return an Executor. A few
 * members return their values directly instead. The interface is package-private, so only code in
 * com.renrofen.cms can use or implement it.
 */
package com.renrofen.cms;

import com.renrofen.cms.bean.SearchCondition;
import com.renrofen.pub.bean.CornerItem;

import java.util.List;
import java.util.Map;

interface ICms {
    /**
     * Every search argument is a String, including paging and flags such as page, rows and
     * isLight. isLight comes after the callback, so the argument order at call sites must match
     * this position.
     */
    Executor search(String firstCategoryId, String categoryId, String   contentType, String   videoType, String   videoClass,
                    String   area, String  year, String  keyword, String  page, String  rows,
                    String  keywordType, String  orderby, CmsResultCallback callback,String isLight);

    /**
     * search2 and searchVideoType take their parameters as a free-form String map, so the accepted
     * keys are not fixed by the signature.
     */
    Executor search2( Map<String,String> parma, CmsResultCallback callback);

    Executor searchVideoType( Map<String,String> parma, CmsResultCallback callback);

    Executor getLauncherPageTab(CmsResultCallback callback);

    Executor getUserInfo(String accessToken, CmsResultCallback callback);

    Executor getNav(CmsResultCallback callback);

    Executor getPage(String pageId, CmsResultCallback callback);

    Executor getTencentCs( String categoryId,CmsResultCallback callback);

    Executor getTencentProgram( String programId,CmsResultCallback callback);

    Executor getTencentPs(String pageId, CmsResultCallback callback);

    Executor getTencentPsLong(String pageId, CmsResultCallback callback);

    Executor getTencentPsShort(String pageId, CmsResultCallback callback);

    Executor getTencentCsPs(String pageId, CmsResultCallback callback);

    Executor getTencentPastPs(String pageId, CmsResultCallback callback);

    /**
     * Unlike the page and rows strings of search, size here is an int.
     */
    Executor getSuggestion(String keyWord, int size, CmsResultCallback callback);

    Executor getCategoryContent(String categoryId, CmsResultCallback callback);

    Executor getAiAllChannel(CmsResultCallback callback);

    Executor getAiProgramList(String categoryID, CmsResultCallback callback);

    Executor getAiCategoryList(String channel, CmsResultCallback callback);

    Executor getAiProgramListByChannel(String channelIDs, CmsResultCallback callback);

    Executor getAiPageData(String pageuuid, CmsResultCallback callback);

    Executor getAiProgramListByChannels(String ids, CmsResultCallback callback);

    Executor getAiLiveProgram(String channelId, CmsResultCallback callback);

    Executor getFilterKeyWords(String categoryId, CmsResultCallback callback);

    Executor getLiveProgram(String liveContentId, CmsResultCallback callback);

    Executor getProgramList(String programId, CmsResultCallback callback);

    Executor getPersonFigureList(String personId, CmsResultCallback callback);

    Executor getPersonProgramList(String personId, CmsResultCallback callback);

    Executor getPersonTvList(String personId, CmsResultCallback callback);

    Executor getTvCurrentList(String pageuuid, CmsResultCallback callback);

    Executor getTvFigureList(String pageuuid, CmsResultCallback callback);

    Executor getTvFigureTvList(String pageuuid, CmsResultCallback callback);

    Executor getTvHistoryList(String pageuuid, CmsResultCallback callback);

    Executor getAlternate(String episodeId, CmsResultCallback callback);

    Executor getTxVipDetails(String asset, CmsResultCallback callback);

    Executor getClock(CmsResultCallback callback);

    Executor getSplashList(CmsResultCallback callback);

    Executor getTerminalConfig(CmsResultCallback callback);

    Executor getPlayingEpg(String callsign, CmsResultCallback callback);

    /**
     * All three play methods below take a token string alongside their ids. chkVodPlay also takes
     * a primitive isVip flag and a typeId.
     */
    Executor chkLivePlay(String liveChannelCode, String productId, String token, CmsResultCallback callback);

    Executor chkPayLivePlay(String id, String contentType, String token, CmsResultCallback callback);

    Executor chkVodPlay(String assetId, String productId, boolean isVip, String token, String typeId,
                        CmsResultCallback callback);

    Executor getSubContent(String parentId, CmsResultCallback callback);

    Executor getCategoryTree(CmsResultCallback callback);

    Executor getPageId(CmsResultCallback callback);

    Executor getCorner(CmsResultCallback callback);

    /**
     * getUpVersion and getIsOriented both take a hardware string; getIsOriented also takes a
     * versionCode.
     */
    Executor getUpVersion(String hardware, CmsResultCallback callback);

    Executor active(CmsResultCallback callback);

    Executor auth(CmsResultCallback callback);

    /**
     * Returns the value for key directly as a String, unlike getBootGuide, which takes a
     * CmsResultCallback.
     */
    String getBootGuildValue(String key);

    /**
     * Takes a complete URL string instead of ids, so the caller builds the address.
     */
    Executor getJson(String url, CmsResultCallback callback);

    /**
     * Takes one corners string and returns a list of CornerItem directly, without a callback.
     */
    List<CornerItem> findSuitCorner(String corners);

    /**
     * This overload of getPage adds an isEncode flag. The flag is a boxed Boolean here, so callers
     * may pass null, while getContent takes a primitive boolean.
     */
    Executor getPage(String pageId, Boolean isEncode, CmsResultCallback callback);

    Executor getIsOriented(String hardware, String versionCode, CmsResultCallback callback);

    /**
     * Takes its search filters bundled in one SearchCondition object rather than as the separate
     * arguments search uses.
     */
    Executor searchWithCondition(SearchCondition searchCondition, CmsResultCallback callback);

    Executor getBootGuide( String key, CmsResultCallback callback);

    Executor getContent(String contentId, boolean isEncode,CmsResultCallback callback);

    Executor getMemberInfo(String currentPage, String userId, CmsResultCallback callback);

    Executor getVideoProgram(String resourceId, CmsResultCallback callback);

    /**
     * All four inputs are Strings, so the compiler cannot catch userId, token or the two md5
     * values passed in the wrong order.
     */
    Executor getBuyFlag(String userId, String contentMd5, String token, String programMd5,
                        CmsResultCallback callback);

    /**
     * Looks up one CornerItem by an id string and returns it directly.
     */
    CornerItem getSuperscriptInfoById(String idString);

    /**
     * Both recommendation calls take their parameters as a String map, like search2.
     */
    Executor blockRecommend( Map<String,String>  params,CmsResultCallback callback);

    Executor relatedRecommend( Map<String,String>  params,CmsResultCallback callback);

}
