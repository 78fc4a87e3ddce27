/*
 * Routes app logging to two sinks: the short methods (v, d, i, w, e) write only to logcat when the
 * call's level is at least the configured one, while the long ones (debug, info, warn, error,
 * trace, fatal) also send the message to a log4j logger once init has succeeded. init stores the
 * upload fields, builds a per-day file name template from the device id, configures log4j for
 * today's file and removes files older than the retention window. Every log4j call goes through
 * getLogger, which reconfigures log4j when the date in the file name changes, so writes follow the
 * day. upload resolves a day's file and posts it with the stored fields on a new thread.
 */
package com.renrofen.logger

import android.content.Context
import android.util.Log
import com.renrofen.logger.upload.LogUploadUtils
import com.renrofen.logger.upload.ReportCallBack
import de.mindpipe.android.logging.log4j.LogConfigurator
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread
import org.apache.log4j.Logger

/**
 * Log输出，输出到控制台和文件
 */
object ULogger {

    /**
     *  日志等级：VERBOSE
     */
    const val LOG_LEVEL_VERBOSE = 2
    /**
     *  日志等级：DEBUG
     */
    const val LOG_LEVEL_DEBUG = 3
    /**
     *  日志等级：INFO
     */
    const val LOG_LEVEL_INFO = 4
    /**
     *  日志等级：WARN
     */
    const val LOG_LEVEL_WARN = 5
    /**
     *  日志等级：ERROR
     */
    const val LOG_LEVEL_ERROR = 6
    /**
     *  日志等级：ASSERT
     */
    const val LOG_LEVEL_ASSERT = 7

    /**
     *  appKey字段
     */
    const val FIELD_APPKEY = 0
    /**
     *  channel字段
     */
    const val FIELD_CHANNEL = 1
    /**
     *  channelid字段
     */
    const val FIELD_CHANNEL_ID = 2
    /**
     *  uuid字段
     */
    const val FIELD_UUID = 3
    /**
     *  deviceID字段
     */
    const val FIELD_DEVICE_ID = 4

    /**
     * Tag used when a caller gives none, and prefix for the logcat tags the long methods build,
     * e.g. info("Net", m) reaches logcat under "log4j.Net".
     */
    private const val DEFAULT_TAG = "log4j"
    /**
     * 默认保留天数
     */
    private const val KEEP_DAYS = 3
    /**
     * Set true only at the end of init, after every step ran without throwing; outside init the
     * lateinit paths and the date format are read only behind this flag, so a failed init leaves
     * file logging and upload off.
     */
    private var isInit = false
    private lateinit var LOG_FOLDER: String
    private lateinit var LOG_FILE: String
    /**
     * Single shared configurator; getLogger also locks on it so the check and reconfiguration on a
     * day change happen as one step when several threads log at once.
     */
    private val mLogConfigrator = LogConfigurator()
    //log等级
    private var mLogLevel = LOG_LEVEL_VERBOSE
    /**
     * Kept only to hand to the HTTP post during upload.
     */
    private var mContext: Context? = null

    //以下字段均为上报时需要的字段
    private var mChanel: String? = null
    private var mChanelId: String? = null
    private var mAppKey: String? = null
    private var mUUID: String? = null
    private var mDeviceId: String? = null
    /**
     * Pattern yyyy-MM-dd, created in init; it both names files and parses names during cleanup, so
     * it must stay in step with the regex in getTimeStr.
     */
    private lateinit var simpleDateFormat: SimpleDateFormat

    /**
     * 设置日志输出等级
     * ULogger默认输出等级为LOG_LEVEL_VERBOSE
     * 输出等级小于当前等级的将不回被处理
     */
    fun setLogLevel(level: Int) {
        // Checked by canPrintLog against the fixed level of each call; e.g. with LOG_LEVEL_WARN
        // (5), d and i are dropped while w and e pass. It does not filter what log4j writes to
        // file.
        mLogLevel = level
    }

    /**
     * 设置上报时需要的字段
     *
     * @param field
     * FIELD_APPKEY FIELD_CHANNEL FIELD_CHANNEL_ID FIELD_UUID FIELD_DEVICE_ID
     */
    fun setFieldValue(field: Int, value: String?) {
        // Overrides a value given to init; the next upload sends the new value. Unknown field
        // numbers are only reported to logcat at error level.
        when (field) {
            FIELD_APPKEY -> mAppKey = value
            FIELD_CHANNEL -> mChanel = value
            FIELD_CHANNEL_ID -> mChanelId = value
            FIELD_UUID -> mUUID = value
            FIELD_DEVICE_ID -> mDeviceId = value
            else -> {
                e("Unsupported field = $field")
            }
        }
    }

    /**
     * init 的时候对上报时需要的各个参数进行赋值，并配置日志文件
     * @param context context
     * @param channel channel
     * @param channelId channelId
     * @param appKey appKey
     * @param uuid uuid
     * @param deviceId deviceId，用于日志文件名
     */
    fun init(context: Context, channel: String?, channelId: String?, appKey: String?, uuid: String, deviceId: String?) {
        // The fields are stored before anything that can throw, so they keep their values even if
        // log setup fails and isInit stays false.
        try {
            mDeviceId = deviceId
            mContext = context
            mChanel = channel
            mChanelId = channelId
            mAppKey = appKey
            mUUID = uuid
            simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            LOG_FOLDER = context.filesDir.absolutePath + "/app/log"
            // Template with one %s for the day: a deviceId of abc gives
            // <filesDir>/app/log/abc-%s.log, later filled with the formatted date by
            // getFileNameByDate. A null deviceId becomes the text null.
            LOG_FILE = "$LOG_FOLDER/$deviceId-%s.log"
            configureLog4j()
            // Old files are removed only here, so a process that keeps running across days keeps
            // older files until the next init.
            checkLogFileOverSize(context)
            isInit = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 判断是否可用
     * @return 是否已初始化
     */
    private fun checkIsUseable(): Boolean {
        return isInit
    }

    /**
     * 是否可以输出log
     * @param level level
     */
    private fun canPrintLog(level: Int): Boolean {
        // A call passes when its level is at or above mLogLevel; the default VERBOSE (2) lets
        // every level through.
        return mLogLevel <= level
    }

    /**
     * 日志文件超过保留天数时删除过期的日志
     */
    private fun checkLogFileOverSize(context: Context) {
        val folder = File(LOG_FOLDER)
        if (folder.exists() && folder.isDirectory) {
            val files = folder.listFiles()
            // With KEEP_DAYS or fewer files nothing is checked, so up to three files stay whatever
            // their age.
            if (files.size <= KEEP_DAYS) {
                return
            }
            val curTime = System.currentTimeMillis()
            // The try wraps the whole loop, so any exception ends the sweep for the files not yet
            // visited.
            try {
                for (file in files) {
                    getTimeStr(file.name)?.also { dateStr ->
                        val logDate = simpleDateFormat.parse(dateStr)
                        // parse yields local midnight of the file's day, so the limit
                        // 1000*60*60*24*3 = 259,200,000 ms (fits in Int) is passed by a file dated
                        // three days back as soon as today has begun, while files from the last
                        // two days stay.
                        if ((curTime - logDate.time) > 1000 * 60 * 60 * 24 * KEEP_DAYS) {
                            Log.d(DEFAULT_TAG, "delete ${file.name} result=${file.delete()}")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 从文件名中提取日期
     */
    private fun getTimeStr(name: String): String? {
        // Takes the text between the first '-' and the first '.', so for abc-<day>.log it is the
        // day; if the device id itself contains '-', the cut starts inside the id, the regex fails
        // and null is returned, which leaves that file out of cleanup.
        if (!name.contains("-") || !name.contains(".")) {
            return null
        }
        val startIndex = name.indexOf("-") + 1
        val lastIndex = name.indexOf(".")
        val dateStr = name.substring(startIndex, lastIndex)
        val regex = Regex("\\d{4}-\\d{2}-\\d{2}")
        return if (regex.matches(dateStr)) {
            dateStr
        } else {
            null
        }
    }

    /**
     * 可以直接对安卓原生日志使能
     */
    @JvmStatic
    fun v(tag: String, message: String) {
        // Logcat only, filtered by mLogLevel; nothing goes to file and init is not needed.
        if (canPrintLog(LOG_LEVEL_VERBOSE)) {
            Log.v(tag, message)
        }
    }

    @JvmStatic
    fun v(message: String) {
        if (canPrintLog(LOG_LEVEL_VERBOSE)) {
            Log.v(DEFAULT_TAG, message)
        }
    }

    @JvmStatic
    fun i(tag: String, message: String) {
        if (canPrintLog(LOG_LEVEL_INFO)) {
            Log.i(tag, message)
        }
    }

    @JvmStatic
    fun i(message: String) {
        if (canPrintLog(LOG_LEVEL_INFO)) {
            Log.i(DEFAULT_TAG, message)
        }
    }

    /**
     * 写入日志文件，并输出到控制台
     */
    @JvmStatic
    fun info(tag: String, message: String) {
        // The file write needs a successful init; the logcat line after it is sent in any case,
        // still subject to mLogLevel through i.
        if (checkIsUseable()) {
            getLogger(tag)?.info(message)
        }
        i("$DEFAULT_TAG.$tag", message)
    }

    @JvmStatic
    fun fatal(tag: String, message: String) {
        // fatal writes only through log4j: before init it does nothing, and no logcat call is made
        // here.
        if (checkIsUseable()) {
            getLogger(tag)?.fatal(message)
        }
    }

    @JvmStatic
    fun fatal(message: String) {
        if (checkIsUseable()) {
            getLogger(DEFAULT_TAG)?.fatal(message)
        }
    }

    @JvmStatic
    fun w(tag: String, message: String) {
        if (canPrintLog(LOG_LEVEL_WARN)) {
            Log.w(tag, message)
        }
    }

    @JvmStatic
    fun w(message: String) {
        if (canPrintLog(LOG_LEVEL_WARN)) {
            Log.w(DEFAULT_TAG, message)
        }
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        if (checkIsUseable()) {
            getLogger(tag)?.warn(message)
        }
        w("$DEFAULT_TAG.$tag", message)
    }

    /**
     * 不需要传入TAG时，使用以下接口进行输出
     */
    @JvmStatic
    fun warn(message: String) {
        if (checkIsUseable()) {
            getLogger(DEFAULT_TAG)?.warn(message)
        }
        w(DEFAULT_TAG, message)
    }

    @JvmStatic
    fun trace(tag: String, message: String) {
        // Like fatal, trace goes only to log4j and is dropped before init.
        if (checkIsUseable()) {
            getLogger(tag)?.trace(message)
        }
    }

    /**
     * 不需要传入TAG时，使用以下接口进行输出
     */
    @JvmStatic
    fun trace(message: String) {
        if (checkIsUseable()) {
            getLogger(DEFAULT_TAG)?.trace(message)
        }
    }

    /**
     * 不需要传入TAG时，使用以下接口进行输出
     */
    @JvmStatic
    fun info(message: String) {
        if (checkIsUseable()) {
            getLogger(DEFAULT_TAG)?.info(message)
        }
        i(DEFAULT_TAG, message)
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        if (canPrintLog(LOG_LEVEL_DEBUG)) {
            Log.d(tag, message)
        }
    }

    @JvmStatic
    fun d(message: String) {
        if (canPrintLog(LOG_LEVEL_DEBUG)) {
            Log.d(DEFAULT_TAG, message)
        }
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        if (checkIsUseable()) {
            getLogger(tag)?.debug(message)
        }
        // Unlike info, warn and error, this logcat line calls Log.d directly, so setLogLevel does
        // not suppress it.
        Log.d("$DEFAULT_TAG.$tag", message)
    }

    /**
     * 不需要传入TAG时，使用以下接口进行输出
     */
    @JvmStatic
    fun debug(message: String) {
        if (checkIsUseable()) {
            getLogger(DEFAULT_TAG)?.debug(message)
        }
        Log.d(DEFAULT_TAG, message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        if (canPrintLog(LOG_LEVEL_ERROR)) {
            Log.e(tag, message)
        }
    }

    @JvmStatic
    fun e(message: String) {
        if (canPrintLog(LOG_LEVEL_ERROR)) {
            Log.e(DEFAULT_TAG, message)
        }
    }

    @JvmStatic
    fun error(tag: String, message: String) {
        if (checkIsUseable()) {
            getLogger(tag)?.error(message)
        }
        e("$DEFAULT_TAG.$tag", message)
    }

    /**
     * 不需要传入TAG时，使用以下接口进行输出
     */
    @JvmStatic
    fun error(message: String) {
        if (checkIsUseable()) {
            getLogger(DEFAULT_TAG)?.error(message)
        }
        e(DEFAULT_TAG, message)
    }

    private fun getDate(date: Date?): String {
        val logDate = date ?: Date(System.currentTimeMillis())
        // SimpleDateFormat keeps mutable state, so formatting is serialized on the instance
        // itself.
        return synchronized(simpleDateFormat) { simpleDateFormat.format(logDate) }
    }

    private fun getFileNameByDate(date: Date?): String = String.format(LOG_FILE, getDate(date))

    /**
     * The string is inserted as given, so it must be in yyyy-MM-dd form to name a file this logger
     * wrote.
     */
    private fun getFileNameByTime(date: String?): String = String.format(LOG_FILE, date
            ?: Date(System.currentTimeMillis()))

    internal fun getCurLogFile(): File? {
        if (!isInit) {
            return null
        }
        // Returns the path for today's file whether or not the file exists.
        return getLogFileByDate(Date(System.currentTimeMillis()))
    }

    private fun zipLog(logFile: File): File? {
        if (!isInit) {
            return null
        }
        return ZipUtil.zip(logFile)
    }

    internal fun getLogFileByDate(date: Date?): File? {
        if (!isInit) {
            return null
        }
        // Only builds the path from the template; existence is not checked.
        return File(getFileNameByDate(date))
    }


    internal fun getLogFileByTime(time: String?): File? {
        if (!isInit) {
            return null
        }
        return File(getFileNameByTime(time))
    }


    /**
     * 日志上报
     * @param date 要上报的日志日期
     * @param serviceAddress 服务器地址
     * @param callBack 上报结果回调
     */
    fun upload(date: Date, serviceAddress: String?, callBack: ReportCallBack?) {
        // Before init this returns without calling callBack, so the caller gets no result at all.
        if (!isInit) {
            return
        }
        // Each call starts a new thread; the callback in the null branch runs on that thread, not
        // the caller's.
        thread {
            val logFile = getLogFileByDate(date)
            if (logFile != null) {
                LogUploadUtils.httpPost(mContext, logFile, mChanel, mChanelId, mAppKey, mUUID, serviceAddress, callBack)
            } else {
                callBack?.callBack(false, "日志文件不存在")
            }
        }
    }

    /**
     * 按日期字符串上报日志
     * @param time 要上报的日志日期，yyyy-MM-dd
     * @param serviceAddress 服务器地址
     * @param callBack 上报结果回调
     */
    fun upload(time: String, serviceAddress: String?, callBack: ReportCallBack?) {
        if (!isInit) {
            return
        }
        thread {
            // time is used verbatim in the file name, see getFileNameByTime.
            val logFile = getLogFileByTime(time)
            if (logFile != null) {
                LogUploadUtils.httpPost(mContext, logFile, mChanel, mChanelId, mAppKey, mUUID, serviceAddress, callBack)
            } else {
                callBack?.callBack(false, "日志文件不存在")
            }
        }
    }

    /**
     * 上报当天的日志
     * @param serviceAddress 服务器地址
     * @param callBack 上报结果回调
     */
    fun upload(serviceAddress: String?, callBack: ReportCallBack?) {
        if (!isInit) {
            return
        }
        thread {
            val logFile = getCurLogFile()
            if (logFile != null) {
                LogUploadUtils.httpPost(mContext, logFile, mChanel, mChanelId, mAppKey, mUUID, serviceAddress, callBack)
            } else {
                callBack?.callBack(false, "日志文件不存在")
            }
        }
    }

    private fun configureLog4j() {
        try {
            // Each line holds date, logger name (the tag), level and message; the file rolls at 1
            // MiB (1,048,576 bytes), keeping up to 10 backups. Errors are only printed, so init
            // continues and still sets isInit.
            configure(getFileNameByDate(Date(System.currentTimeMillis())), "%d - [%c] - %p : %m%n", 10, 1024 * 1024L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configure(fileName: String, filePattern: String,
                          maxBackupSize: Int, maxFileSize: Long) {
        // The setters only stage values; configure() at the end applies them, so it must stay
        // last.
        mLogConfigrator.setFileName(fileName)
        mLogConfigrator.setMaxFileSize(maxFileSize)
        mLogConfigrator.setFilePattern(filePattern)
        mLogConfigrator.setMaxBackupSize(maxBackupSize)
        mLogConfigrator.setUseLogCatAppender(true)
        mLogConfigrator.configure()
    }

    @JvmStatic
    private fun getLogger(name: String): Logger? {
        // Before init no reconfiguration is tried because LOG_FILE is not yet set; callers also
        // guard their log4j writes with checkIsUseable.
        if (isInit) {
            synchronized(mLogConfigrator) {
                // getFileNameByDate(null) is today's name; when it differs from the configured one
                // the day has changed and log4j is pointed at the new file, so the first message
                // after midnight switches from yesterday's file to today's.
                if (mLogConfigrator.fileName != getFileNameByDate(null)) {
                    configureLog4j()
                }
            }
        }
        return Logger.getLogger(name)
    }
}
