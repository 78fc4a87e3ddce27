/*
 * Keeps one Retrofit and one instance per service interface, so each getter returns the same
 * object on every call. The Retrofit is built on the first getter or getRetrofit call, from an
 * OkHttp client with ResponseInterceptor, wrapped in CallFactoryProxy, with RxJava2 call adapters
 * and Gson conversion. The base URL is read from BootGuide only at that moment, so an address the
 * boot guide learns later does not change it.
 */
package com.renrofen.cms

import com.renrofen.cms.service.ActiveAuthRetro
import com.renrofen.cms.service.AiRetro
import com.renrofen.cms.service.AlternateRetro
import com.renrofen.cms.service.BootGuideRetro
import com.renrofen.cms.service.CategoryRetro
import com.renrofen.cms.service.ClockRetro
import com.renrofen.cms.service.CntvRetro
import com.renrofen.cms.service.ContentRetro
import com.renrofen.cms.service.CornerRetro
import com.renrofen.cms.service.DefaultRetro
import com.renrofen.cms.service.FilterRetro
import com.renrofen.cms.service.IUserCenterRetro
import com.renrofen.cms.service.LauncherPageTabRetro
import com.renrofen.cms.service.MemberInfoRetro
import com.renrofen.cms.service.NavRetro
import com.renrofen.cms.service.OldSearchRetro
import com.renrofen.cms.service.PageRetro
import com.renrofen.cms.service.PersonRetro
import com.renrofen.cms.service.PlayChkRetro
import com.renrofen.cms.service.ProgramRetro
import com.renrofen.cms.service.RaceRetro
import com.renrofen.cms.service.RecommendRetro
import com.renrofen.cms.service.SearchRetro
import com.renrofen.cms.service.SplashRetro
import com.renrofen.cms.service.SuggestionRetro
import com.renrofen.cms.service.TencentRetro
import com.renrofen.cms.service.TerminalConfigRetro
import com.renrofen.plugin.usercenter.net.UpVersionApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Hands out the Retrofit interfaces. One Retrofit serves them all: every call carries a
 * "host_type" header, and CallFactoryProxy sends it to the address the boot guide gives for that
 * key. The base URL is only the fallback for calls without a usable key: the boot guide's own
 * address. Built on first use, after CmsLibary.init (CallFactoryProxy reads the context).
 */
object Request {

    /**
     * Kotlin's default lazy runs this once under a lock; the first access fixes the base URL to
     * whatever getBootGuideUrl returns then: the list's BOOT_GUIDE entry if the list is loaded,
     * otherwise the system property or its default.
     */
    private val mRetrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
                .addInterceptor(ResponseInterceptor())
                .build()
        Retrofit.Builder()
                .baseUrl(BootGuide.getBootGuideUrl())
                .callFactory(CallFactoryProxy(client))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    /**
     * Cache of service proxies keyed by interface class, touched only inside the synchronized
     * create.
     */
    private val services = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    private fun <T> create(service: Class<T>): T {
        // getOrPut builds a proxy only on the first request for a class; the unchecked cast holds
        // because each value was made from its own key class.
        return services.getOrPut(service) { mRetrofit.create(service) as Any } as T
    }

    /**
     * The shared Retrofit, for other modules' interfaces that route by "host_type" too.
     */
    @JvmStatic
    fun getRetrofit(): Retrofit = mRetrofit

    @JvmStatic
    fun getActiveAuth(): ActiveAuthRetro = create(ActiveAuthRetro::class.java)

    @JvmStatic
    fun getAi(): AiRetro = create(AiRetro::class.java)

    @JvmStatic
    fun getAlternate(): AlternateRetro = create(AlternateRetro::class.java)

    @JvmStatic
    fun getBootGuide(): BootGuideRetro = create(BootGuideRetro::class.java)

    @JvmStatic
    fun getCategory(): CategoryRetro = create(CategoryRetro::class.java)

    @JvmStatic
    fun getClock(): ClockRetro = create(ClockRetro::class.java)

    @JvmStatic
    fun getCntv(): CntvRetro = create(CntvRetro::class.java)

    @JvmStatic
    fun getContent(): ContentRetro = create(ContentRetro::class.java)

    @JvmStatic
    fun getCorner(): CornerRetro = create(CornerRetro::class.java)

    @JvmStatic
    fun getDefault(): DefaultRetro = create(DefaultRetro::class.java)

    @JvmStatic
    fun getFilter(): FilterRetro = create(FilterRetro::class.java)

    @JvmStatic
    fun getLauncherPageTab(): LauncherPageTabRetro = create(LauncherPageTabRetro::class.java)

    @JvmStatic
    fun getMemberInfoApi(): MemberInfoRetro = create(MemberInfoRetro::class.java)

    @JvmStatic
    fun getNav(): NavRetro = create(NavRetro::class.java)

    /**
     * The new search interface is SearchRetro; getSearch below returns the older OldSearchRetro.
     */
    @JvmStatic
    fun getNewSearch(): SearchRetro = create(SearchRetro::class.java)

    @JvmStatic
    fun getPage(): PageRetro = create(PageRetro::class.java)

    @JvmStatic
    fun getPerson(): PersonRetro = create(PersonRetro::class.java)

    @JvmStatic
    fun getPlayChk(): PlayChkRetro = create(PlayChkRetro::class.java)

    @JvmStatic
    fun getProgram(): ProgramRetro = create(ProgramRetro::class.java)

    @JvmStatic
    fun getRace(): RaceRetro = create(RaceRetro::class.java)

    @JvmStatic
    fun getRecommend(): RecommendRetro = create(RecommendRetro::class.java)

    @JvmStatic
    fun getSearch(): OldSearchRetro = create(OldSearchRetro::class.java)

    @JvmStatic
    fun getSplash(): SplashRetro = create(SplashRetro::class.java)

    @JvmStatic
    fun getSuggestion(): SuggestionRetro = create(SuggestionRetro::class.java)

    @JvmStatic
    fun getTencent(): TencentRetro = create(TencentRetro::class.java)

    @JvmStatic
    fun getTerminalconfig(): TerminalConfigRetro = create(TerminalConfigRetro::class.java)

    /**
     * Interfaces from other packages, such as this one, use the same Retrofit and so the same
     * host_type routing.
     */
    @JvmStatic
    fun getUpVersion(): UpVersionApi = create(UpVersionApi::class.java)

    @JvmStatic
    fun getUserCenter(): IUserCenterRetro = create(IUserCenterRetro::class.java)
}
