/*
 * Checks a server for a newer version of one plugin, downloads the archive, verifies it and
 * installs it under the app's storage. Callers prepare directories with initDirs and bind a plugin
 * with setPluginInfo, which loads its local XML descriptor and sets the local version.
 * fetchUpdateInfo then queries the upgrade endpoint and fills updateInfo. download streams the
 * archive into the cache directory, checks MD5 sums and the shell version range, and unzips and
 * copies the files. The numeric errorCode shared by all steps is handed to the listener by
 * notifyResult, and reset clears the per-plugin state before the helper is reused.
 */
package com.tencent.ktsdk.main.plugin;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ServerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PluginUpdateHelper {

    /**
     * Indexed by attempt, from first to third, as 2 - retry after the decrement. The three tries
     * get 5000/15000 ms, 5000/15000 ms and 10000/20000 ms for connect and read.
     */
    private static final int[] connectTimeouts = new int[]{5000, 5000, 10000};
    private static final int[] readTimeouts = new int[]{15000, 15000, 20000};
    private Context context = null;
    /**
     * Zero means success. Values seen here are 101 network, 102 server response or fetch, 103
     * invalid file, 104 directory or IO, 106 shell version, 107 inner file MD5 and 108 missing
     * patch version; the last non-zero value reaches the listener.
     */
    private int errorCode = 0;
    /**
     * The downloaded archive, saved as <plugin name>.patch in the cache directory. It is rebuilt
     * on every download attempt and deleted once its patch version is read.
     */
    private File patchFile = null;
    private File installDir = null;//插件安装目录
    private File installBaseDir = null;//插件安装备份目录
    private File cacheDir = null;//插件缓存目录
    private File xmlFile = null;
    private UpdateInfo updateInfo;
    /**
     * Cached descriptor of the installed plugin. loadLocalConfig only parses when this is null, so
     * reset must clear it before another plugin is bound.
     */
    private PluginDesc localConfig;
    /**
     * Descriptor read from the XML inside the downloaded archive. Its dependency list loses the
     * "shell" entry during checkShellVersionValid.
     */
    private PluginDesc updateDesc;
    private PluginInfo pluginInfo = null;
    private PluginManager.UpdateListener listener = null;

    public PluginUpdateHelper(Context ctx) {
        this.context = ctx;
    }

    /**
     * Prefers internal files storage when it exists and is readable and writable, and otherwise
     * falls back to the external Downloads files directory if the card is mounted. All three
     * directories are only path objects here; nothing is created until a download calls mkdirs.
     */
    public boolean initDirs() {
        try {
            if (context.getFilesDir().exists() && context.getFilesDir().canRead()
                    && context.getFilesDir().canWrite()) {
                this.installDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "plugin_install");
                this.installBaseDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "plugin_install_base");
                this.cacheDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "plugin_cache");
                Log.i("PluginUpdateHelper", "helperInit succeed");
                return true;
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File extDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (extDir != null) {
                    this.installDir = new File(extDir.getAbsolutePath() + File.separator + "plugin_install");
                    this.installBaseDir = new File(extDir.getAbsolutePath() + File.separator + "plugin_install_base");
                    this.cacheDir = new File(extDir.getAbsolutePath() + File.separator + "plugin_cache");
                    Log.i("PluginUpdateHelper", "helperInit succeed on sdcard");
                    return true;
                }
            } else {
                this.errorCode = 104;
                Log.e("PluginUpdateHelper", "helperInit failed, dir error");
            }

        } catch (Exception e) {
            this.errorCode = 104;
            Log.e("PluginUpdateHelper", "helperInit failed, " + e.toString());
        }
        return false;
    }

    /**
     * Requires setPluginInfo first, since the request carries the plugin's name and local version.
     * updateInfo is replaced inside parseUpdateResult, so the local version is copied onto it only
     * after parsing. The returned flag comes from UpdateInfo.isNeedUpdate and is false on any
     * parse failure.
     */
    public boolean fetchUpdateInfo() {
        if (pluginInfo == null) {
            this.errorCode = 102;
            Log.e("PluginUpdateHelper", "getUpdateInfo result is empty");
            return false;
        }
        xmlFile = new File(pluginInfo.getDir(), pluginInfo.getName() + ".xml");
        String result = fetchResult(buildUpgradeUrl(pluginInfo.getName(), pluginInfo.getLocalVersion()));
        if (TextUtils.isEmpty(result)) {
            this.errorCode = 102;
            Log.e("PluginUpdateHelper", "getUpdateInfo result is empty");
            return false;
        }
        Log.i("PluginUpdateHelper", "getUpdateInfo, " + pluginInfo.getName() + ",  getUpdateInfo result: " + result);

        boolean needUpdate = parseUpdateResult(result);
        updateInfo.localVersionCode = pluginInfo.getLocalVersion();
        Log.i("PluginUpdateHelper", "getUpdateInfo, mLocalVersionCode: " + updateInfo.localVersionCode);
        return needUpdate;
    }

    /**
     * Needs fetchUpdateInfo to have filled updateInfo.downloadLink, and initDirs to have set
     * cacheDir and installDir. Only a non-zero result overwrites errorCode, so a success leaves
     * whatever checkAndUnzip last stored.
     */
    public void download() {
        int ret = downloadPlugin(updateInfo.downloadLink, cacheDir.getAbsolutePath(), installDir.getAbsolutePath());
        Log.i("PluginUpdateHelper", "Downloaded with ret: " + ret);
        if (ret != 0) {
            errorCode = ret;
        }
    }

    /**
     * Makes up to three attempts, and each one recreates the patch file, opens a connection with
     * that attempt's timeouts, streams the body and hands off to checkAndUnzip. Failures with
     * codes 103, 106 and 107 return at once because a fresh download would not change them.
     * Connection, response, stream and other unzip or copy failures are retried until the last
     * attempt, which returns 101, 102 or 103. The loop only ends normally through the break after
     * a zero result, so the closing success report runs only after a verified install.
     */
    private int downloadPlugin(String urlstr, String tmpPath, String filePath) {
        int retry = 3;
        Proxy proxy = PluginUtil.getProxy(urlstr);
        // retry is decremented in the condition, so inside the body it counts remaining attempts:
        // 2, 1, then 0 on the last pass. The log prints 3 - retry as 1, 2, 3.
        while (retry-- > 0) {

            Log.i("PluginUpdateHelper", pluginInfo.getName() + " downloadWithUrlAndPath, retry time : " + (3 - retry));

            InputStream in = null;
            FileOutputStream out = null;
            HttpURLConnection httpConn = null;
            try {
                patchFile = new File(tmpPath, pluginInfo.getName() + ".patch");
                // Deletes any leftover patch from an earlier attempt so the new stream starts from
                // an empty file.
                PluginUtil.deleteFile(new File(patchFile.getAbsolutePath()));
                patchFile.getParentFile().mkdirs();
                patchFile.createNewFile();
                URL url = new URL(urlstr);
                httpConn = proxy == null ? (HttpURLConnection) url.openConnection() : (HttpURLConnection) url.openConnection(proxy);
                if (httpConn == null) {
                    Log.e("PluginUpdateHelper", "downloadWithUrlAndPath, connection null");
                    if (retry == 0) {
                        PluginUtil.reportResult(1, pluginInfo, "download ERROR_NETWORK 101");
                        return 101;
                    } else {
                        continue;
                    }
                }
                httpConn.setConnectTimeout(connectTimeouts[2 - retry]);
                httpConn.setReadTimeout(readTimeouts[2 - retry]);
                out = new FileOutputStream(patchFile);
                int responseCode = httpConn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String responseFileSize = httpConn.getHeaderField("Content-Length");

                    // A missing Content-Length gives -1, which turns off progress reporting below.
                    long fileSize = TextUtils.isEmpty(responseFileSize) ? -1 : Long.parseLong(responseFileSize.trim());

                    in = httpConn.getInputStream();

                    if (in == null) {
                        if (retry == 0) {
                            Log.e("PluginUpdateHelper", "downloadWithUrlAndPath, input stream null");
                            PluginUtil.reportResult(1, pluginInfo, "download ERROR_INVALID_FILE 103");
                            return 103;
                        } else {
                            continue;
                        }
                    }
                    byte[] buffer = new byte[1024];
                    long downLoadFileSize = 0;
                    int size;
                    while ((size = in.read(buffer, 0, buffer.length)) > -1) {
                        out.write(buffer, 0, size);
                        downLoadFileSize += size;
                        if (fileSize > 0) {
                            // Fraction done, in the range 0 to 1. For example, 512 bytes received
                            // of a 2048-byte body reports 0.25.
                            float process = (float) ((double) downLoadFileSize / (double) fileSize);
                            notifyProgress(process);
                        }
                    }
                    out.flush();
                    // Disconnects before verifying so the network connection is not held during
                    // MD5 checks and unzipping. The finally block disconnects again on every path.
                    httpConn.disconnect();

                    errorCode = checkAndUnzip(tmpPath, filePath);
                    Log.i("PluginUpdateHelper", "downloadWithUrlAndPath, checkAndUnzipWithDownloadedFile : " + errorCode);
                    if (errorCode == 0) {
                        break;
                    } else {
                        // On the last attempt, unzip, copy and version errors (104, 108) are
                        // reported as a network failure, 101. On earlier attempts they fall
                        // through to continue and trigger a fresh download.
                        if (retry == 0 && errorCode != 103 && errorCode != 106 && errorCode != 107) {
                            Log.e("PluginUpdateHelper", pluginInfo.getName() + " downloadWithUrlAndPath, download error");
                            PluginUtil.reportResult(1, pluginInfo, "download ERROR_NETWORK 101");
                            return 101;
                        } else if (103 == errorCode) {
                            PluginUtil.reportResult(1, pluginInfo, "download ERROR_INVALID_FILE 103");
                            Log.e("PluginUpdateHelper", pluginInfo.getName() + " checkAndUnzipWithDownloadedFile failed");
                            return 103;
                        } else if (106 == errorCode) {
                            Log.e("PluginUpdateHelper", pluginInfo.getName() + " checkAndUnzipWithDownloadedFile shellversion check failed");
                            PluginUtil.reportResult(1, pluginInfo, "download ERROR_INVALID_APPVERSION 106");
                            return 106;
                        } else if (107 == errorCode) {
                            Log.e("PluginUpdateHelper", pluginInfo.getName() + " checkAndUnzipWithDownloadedFile innerfile checkmd5 failed");
                            PluginUtil.reportResult(1, pluginInfo, "download ERROR_INVALID_INNER_FILE 107");
                            return 107;
                        }
                        continue;
                    }


                } else {
                    if (retry == 0) {
                        Log.e("PluginUpdateHelper", "downloadWithUrlAndPath, connection response code error: " + responseCode);
                        PluginUtil.reportResult(1, pluginInfo, "download ERROR_SERVER_RESPONSE 102");
                        return 102;
                    } else {
                        Log.i("PluginUpdateHelper", "downloadWithUrlAndPath, response code : " + responseCode);
                        continue;
                    }
                }
            } catch (Exception e) {
                // Recorded first so that an exception on an earlier attempt still leaves a
                // non-zero code if a later attempt fails in a way that does not set one.
                errorCode = 101;
                if (retry == 0) {
                    Log.e("PluginUpdateHelper", pluginInfo.getName() + " downloadWithUrlAndPath, download error" + e.getMessage());
                    PluginUtil.reportResult(1, pluginInfo, "download ERROR_NETWORK 101msg:" + e.getMessage());
                    return 101;
                } else {
                    Log.e("PluginUpdateHelper", pluginInfo.getName() + " downloadWithUrlAndPath, download error, retry" + e.getMessage());
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        Log.e("PluginUpdateHelper", pluginInfo.getName() + " downloadWithUrlAndPath, InputStream close error " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        Log.e("PluginUpdateHelper", pluginInfo.getName() + " downloadWithUrlAndPath, FileOutputStream close error " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
        }
        Log.i("PluginUpdateHelper", pluginInfo.getName() + " update model success");
        PluginUtil.reportResult(100, pluginInfo, "download succ");
        return 0;
    }


    /**
     * Verification runs in a fixed order: whole-archive MD5 against updateInfo.md5, then the XML
     * descriptor inside the zip, then the shell version range, then unzipping into cache/<name>
     * and per-file MD5s. Returns 0 only when every step passes and updateInfo.versionCode has been
     * set from the descriptor's patch version.
     */
    private int checkAndUnzip(String zipPath, String installPath) {
        if (patchFile.exists()) {
            if (!checkFileMd5(patchFile, updateInfo.md5)) {
                Log.e("PluginUpdateHelper", "checkAndUnzipWithDownloadedFile, file md5 error, confiMD5: " + updateInfo.md5);
                PluginUtil.reportResult(8, pluginInfo, "checkmd5 fail");
                return 103;
            } else {
                updateDesc = parseUpdateDesc(patchFile.getAbsolutePath(), pluginInfo.getName() + ".xml");
                if (updateDesc == null) {
                    PluginUtil.reportResult(11, pluginInfo, "get update xml file fail");
                    return 103;
                }
                if (!checkShellVersionValid(updateDesc)) {
                    Log.e("PluginUpdateHelper", "checkAndUnzipWithDownloadedFile, shell version not valid");
                    PluginUtil.reportResult(3, pluginInfo, "check shellversion fail");
                    return 106;
                }
                // checkShellVersionValid has already removed the "shell" entry. A descriptor whose
                // only dependency is the shell therefore reaches the else branch and is copied to
                // the install directory.
                List<PluginDependency> deps = updateDesc.dependencies;
                if (deps != null && deps.size() > 0) {
                    // With other dependencies, those and the plugin itself are registered with
                    // PluginManager. Files stay only in cache/<name>, and no saved flags are
                    // written here.
                    PluginManager.getInstance().addDependencies(deps);
                    PluginDependency selfDep = new PluginDependency();
                    selfDep.setName(pluginInfo.getName());
                    PluginManager.getInstance().addDependency(selfDep);
                    if (!unzipFile(patchFile.getAbsolutePath(),
                            zipPath + File.separator + pluginInfo.getName())) {
                        Log.e("PluginUpdateHelper", "checkAndUnzipWithDownloadedFile, file unzip to cachedir error");
                        return 104;
                    } else {
                        if (!checkInnerFilesMd5(pluginInfo,
                                zipPath + File.separator + pluginInfo.getName(),
                                updateDesc.innerFileMd5s)) {
                            Log.e("PluginUpdateHelper", "checkAndUnzipWithDownloadedFile, innerfile checkmd5 fail");
                            return 107;
                        } else {
                            if (-1 == updateDesc.getPatchVersion()) {
                                Log.e("PluginUpdateHelper", "checkAndUnzipWithDownloadedFile, can't get update  patch version");
                                PluginUtil.reportResult(12, pluginInfo, "check plugin version fail");
                                return 108;
                            } else {
                                updateInfo.versionCode = updateDesc.getPatchVersion();
                                patchFile.delete();
                            }
                        }
                    }
                } else {
                    if (!unzipFile(patchFile.getAbsolutePath(),
                            zipPath + File.separator + pluginInfo.getName())) {
                        Log.e("PluginUpdateHelper", "checkAndUnzipWithDownloadedFile, file unzip to cachedir error");
                        return 104;
                    } else {
                        if (!checkInnerFilesMd5(pluginInfo,
                                zipPath + File.separator + pluginInfo.getName(),
                                updateDesc.innerFileMd5s)) {
                            Log.e("PluginUpdateHelper", "checkAndUnzipWithDownloadedFile, innerfile check fail");
                            return 107;
                        } else {
                            // Removes the previous install of this plugin so the copy does not mix
                            // old and new files.
                            PluginUtil.deleteFile(new File(
                                    installPath + File.separator + pluginInfo.getName()));
                            if (!copyFile(zipPath + File.separator + pluginInfo.getName(), installPath)) {
                                Log.e("PluginUpdateHelper", "checkAndUnzipWithDownloadedFile ,copyFile fail,IO error!");
                                PluginUtil.savePlugin(context, pluginInfo.getName(), "plugin_last_right_type", 0);
                                return 104;
                            }else {
                                if (-1 == updateDesc.getPatchVersion()) {
                                    Log.e("PluginUpdateHelper", "checkAndUnzipWithDownloadedFile, can't get update  patch version");
                                    PluginUtil.reportResult(12, pluginInfo, "check plugin version fail");
                                    return 108;
                                } else {
                                    updateInfo.versionCode = updateDesc.getPatchVersion();
                                    patchFile.delete();
                                }
                                // Saved flags mark that an update is staged and reset the
                                // last-right type. The copy-failure path writes only the latter.
                                PluginUtil.savePlugin(context, pluginInfo.getName(), "plugin_need_update", 1);
                                PluginUtil.savePlugin(context, pluginInfo.getName(), "plugin_last_right_type", 0);
                            }
                        }
                    }
                }
            }
        } else {
            return 103;
        }
        return 0;
    }


    /**
     * Missing account data becomes empty parameters, so the query is still well formed for users
     * who are not logged in. Parameter values are appended without URL encoding. The log copy
     * replaces every occurrence of the token with "***", which is skipped when the token is empty
     * because replacing "" would insert the mask between every character.
     */
    private String buildUpgradeUrl(String plugin, int version) {
        String openid = "";
        String access_token = "";
        VipChargeInterface.AccountInfo accountInfo = null;
        VipChargeInterface vip = TvTencentSdk.getInstance().getVipChargeObj();
        if (vip != null) {
            accountInfo = vip.getAccountInfo();
        }
        if (accountInfo != null) {
            openid = accountInfo.open_id;
            access_token = accountInfo.access_token;
        }
        if (TextUtils.isEmpty(openid)) {
            openid = "";
        }
        if (TextUtils.isEmpty(access_token)) {
            access_token = "";
        }
        String Q_UA = TvTencentSdk.getInstance().getPluginUpgradeQua();
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append(getUpgradeBaseUrl());
        sbUrl.append("tv_cgi_ver=2.0&version=1");
        sbUrl.append("&guid=" + TvTencentSdk.getInstance().getGuid());
        sbUrl.append("&openid=" + openid);
        sbUrl.append("&access_token=" + access_token);
        sbUrl.append("&appid=" + UniSDKShell.getInitConfig().getQQAppId());
        sbUrl.append("&Q-UA=" + Q_UA);
        sbUrl.append("&upgrade_type=1");
        sbUrl.append("&plug_name=" +plugin);
        sbUrl.append("&plug_version=" + version);
        // 日志中隐藏 access_token
        String logUrl = TextUtils.isEmpty(access_token) ? sbUrl.toString()
                : sbUrl.toString().replace(access_token, "***");
        Log.i("PluginUpdateHelper", "get upgrade.url=" + logUrl);
        return sbUrl.toString();
    }

    private String getUpgradeBaseUrl() {
        return ServerConfig.getProtocol() + ServerConfig.getDomain()
                + "/i-tvbin/upgrade_apk/get_app_upgrade_info?";
    }

    /**
     * Tries PluginUtil.fetchUrl up to three times and treats an empty or whitespace-only body as a
     * failure to retry. An exception on the last try reports with pluginInfo, while exhausting the
     * tries with blank responses reports with a null plugin. Both paths set errorCode to 102 and
     * return null.
     */
    private String fetchResult(String urlStr) {
        String responseStr = null;
        int retry = 3;
        while (retry-- > 0) {
            try {
                responseStr = PluginUtil.fetchUrl(urlStr, null);
                Log.i("PluginUpdateHelper", "### fetchResultWithURL, result: " + responseStr);
                if (!TextUtils.isEmpty(responseStr) && !responseStr.trim().isEmpty()) {
                    return responseStr;
                }
            } catch (Exception e) {
                Log.e("PluginUpdateHelper", "### fetchResultWithURL, net Exception : " + e.getMessage());
                if (retry == 0) {
                    PluginUtil.reportResult(7, pluginInfo,
                            "from net error " + e.getMessage());
                    errorCode = 102;
                    return null;
                }
            }
        }
        Log.e("PluginUpdateHelper", "### fetchResultWithURL net err.");
        PluginUtil.reportResult(7, null, "from net error");
        errorCode = 102;
        return null;
    }

    /**
     * The response may be wrapped as a JSONP-style assignment, and stripping the "QZOutputJson="
     * prefix leaves plain JSON. Any exception leaves needUpdate false and sets errorCode to 102.
     */
    private boolean parseUpdateResult(String result) {
        boolean needUpdate = false;
        try {
            if (result.startsWith("QZOutputJson=")) {
                result = result.replace("QZOutputJson=", "");
            }
            updateInfo = parseUpdateInfo(result);
            needUpdate = UpdateInfo.isNeedUpdate(updateInfo);
            Log.i("PluginUpdateHelper", "parseJsonData needUpdate: " + needUpdate);
        } catch (Exception e) {
            errorCode = 102;
            Log.i("PluginUpdateHelper", "parse, parseJsonData error " + e.getMessage());
            PluginUtil.reportResult(7, pluginInfo,
                    "from net error " + e.getMessage());
        }
        return needUpdate;
    }

    /**
     * Always returns an UpdateInfo, never null. Fields left unparsed keep their defaults, and a
     * "result" object without "ret" gives -1.
     */
    private UpdateInfo parseUpdateInfo(String result) {
        UpdateInfo info = new UpdateInfo();
        if (TextUtils.isEmpty(result)) {
            return info;
        }
        try {
            JSONObject jsonAll = new JSONObject(result);
            if (jsonAll.has("result")) {
                JSONObject jsonResult = jsonAll.optJSONObject("result");
                info.ret = jsonResult.optInt("ret", -1);
                info.msg = jsonResult.optString("msg");
            }
            if (jsonAll.has("data")) {
                JSONObject jsonObject = jsonAll.optJSONObject("data");
                info.versionBuild = jsonObject.optString("app_version_build");
                info.versionCode = jsonObject.optInt("app_version_code");
                info.desc = jsonObject.optString("desc");
                // The link is trimmed because stray whitespace would break both the URL and the
                // fileName derived below.
                info.downloadLink = jsonObject.optString("download_link").trim();
                info.force = jsonObject.optInt("force");
                info.md5 = jsonObject.optString("md5");
                info.size = jsonObject.optInt("size");

                if (TextUtils.isEmpty(info.downloadLink)) {
                    return info;
                }
                // fileName is the text after the last slash. For example, "a/b/plugin.zip" gives
                // "plugin.zip", and a link with no slash leaves fileName unset.
                int index = info.downloadLink.lastIndexOf("/");
                if (index != -1) {
                    info.fileName = info.downloadLink.substring(index + 1);
                }
            }
        } catch (Exception e) {
            Log.e("PluginUpdateHelper", "parse, responseString error " + e.getMessage());
            PluginUtil.reportResult(7, pluginInfo,
                    "from net error " + e.getMessage());
        }
        return info;
    }


    /**
     * The comparison ignores case, since the expected sum may be upper- or lower-case hex. A null
     * confiMD5 would throw here, and download catches that as a retryable exception.
     */
    public boolean checkFileMd5(File tempFile, String confiMD5) {
        String fileMd5 = PluginUtil.getFileMd5(tempFile);
        return confiMD5.equalsIgnoreCase(fileMd5);
    }

    /**
     * An empty directory path or an empty or null map counts as failure, not as vacuous success.
     * Each listed file must exist under loadDir and match its MD5, and the first empty name or
     * sum, missing file or mismatch stops the scan. Even when all listed files pass, the plugin's
     * dex file must also exist there if it has a dex name.
     */
    public boolean checkInnerFilesMd5(PluginInfo pluginInfo, String loadDir, Map<String, String> filesMD5Map) {
        boolean fileMd5Valid = true;
        if (TextUtils.isEmpty(loadDir) || filesMD5Map == null || filesMD5Map.isEmpty()) {
            Log.i("PluginUpdateHelper", "checkInnerFilesMD5 return false: dir or filesMD5 is Empty");
            fileMd5Valid = false;

        } else {
            for (String fileName : filesMD5Map.keySet()) {
                String fileMd5 = filesMD5Map.get(fileName);
                if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileMd5)) {
                    fileMd5Valid = false;
                    Log.i("PluginUpdateHelper", "checkInnerFilesMD5 return false: fileName =" + fileName + " or filemd5 is Empty");
                    break;
                } else {
                    File readFile = new File(loadDir + File.separator + fileName);
                    if (!readFile.exists()) {
                        Log.i("PluginUpdateHelper", "fileName " + fileName + " not exist!");
                        fileMd5Valid = false;
                        break;
                    }
                    Log.i("PluginUpdateHelper", "fileName " + readFile.getAbsolutePath() + ", md5: " + fileMd5);
                    if (!checkFileMd5(readFile, fileMd5)) {
                        fileMd5Valid = false;
                        Log.i("PluginUpdateHelper", "fileName " + fileName + " checkFileMD5 fail !");
                        break;
                    }
                }
            }
        }
        if (fileMd5Valid && pluginInfo != null && !TextUtils.isEmpty(pluginInfo.getDexName())
                && !new File(loadDir + File.separator + pluginInfo.getDexName()).exists()) {
            Log.i("PluginUpdateHelper", "checkInner dex file not exist !");
            fileMd5Valid = false;
        }

        return fileMd5Valid;
    }

    /**
     * Requires a dependency named "shell" and accepts the running shell version when it lies in
     * the inclusive range. For example, minCode 100 and maxCode 200 accept 100 and 200 and reject
     * 201. The matched entry is removed from the descriptor's list, so the shell is never
     * registered with PluginManager as a plugin dependency.
     */
    public boolean checkShellVersionValid(PluginDesc pluginDesc) {
        try {
            if (pluginDesc == null || pluginDesc.dependencies == null || pluginDesc.dependencies.size() == 0) {
                return false;
            }
            PluginDependency shellDep = null;
            for (int i = 0; i < pluginDesc.dependencies.size(); i++) {
                if ("shell".equals(pluginDesc.dependencies.get(i).getName())) {
                    shellDep = pluginDesc.dependencies.get(i);
                    pluginDesc.dependencies.remove(i);
                }
            }
            if (null == shellDep) {
                return false;
            }
            int shellVerCode = PluginUtil.getShellVersionCode();
            int returnMiniCode = shellDep.getMinCode();
            int returnMaxCode = shellDep.getMaxCode();
            Log.i("PluginUpdateHelper", "shellVerCode: " + shellVerCode
                    + ", returnMiniCode: " + returnMiniCode
                    + ", returnMaxCode: " + returnMaxCode);
            if (shellVerCode >= returnMiniCode && shellVerCode <= returnMaxCode) {
                return true;
            }
            PluginUtil.reportResult(9, pluginInfo, "checkSDKShellVersionValid fail ");
            return false;
        } catch (Exception e) {
            Log.e("PluginUpdateHelper", "checkSDKShellVersionValid error " + e.getMessage());
            PluginUtil.reportResult(9, pluginInfo, "checkSDKShellVersionValid error " + e.getMessage());
            return false;
        }
    }

    /**
     * Reads the named XML entry directly from the zip archive at zipPath, before anything is
     * extracted. Any exception is reported and turned into null, which the caller maps to 103.
     */
    private PluginDesc parseUpdateDesc(String zipPath, String xmlPathInZip) {
        try {
            return PluginUtil.parseDesc(zipPath, xmlPathInZip);
        } catch (Exception e) {
            Log.e("PluginUpdateHelper", "getUpdateDesc error " + e.getMessage());
            PluginUtil.reportResult(11, pluginInfo, "getUpdateDesc error " + e.getMessage());
            return null;
        }
    }

    public boolean unzipFile(String fileName, String installDirName) {
        try {
            PluginUtil.unzip(fileName, installDirName);
        } catch (Exception e) {
            Log.e("PluginUpdateHelper", "unzipFile error " + e.getMessage());
            PluginUtil.reportResult(10, pluginInfo, "unzipFile error " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Failures are swallowed into false without a report. The caller records the saved flag and
     * returns 104.
     */
    public boolean copyFile(String src, String dst) {
        try {
            PluginUtil.copyFile(src, dst);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void setListener(PluginManager.UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Skipped until both a listener and a plugin are set. success is derived from errorCode at
     * notification time rather than being tracked separately.
     */
    public void notifyResult() {
        if (listener == null || pluginInfo == null) {
            return;
        }
        if (updateInfo != null) {
            updateInfo.success = errorCode == 0;
        }
        listener.onResult(errorCode, pluginInfo.getName(), updateInfo);
    }

    /**
     * Called from the download loop on the downloading thread, so listeners receive progress on
     * that thread.
     */
    public void notifyProgress(float progress) {
        if (listener == null || pluginInfo == null) {
            return;
        }
        listener.onProgress(progress, pluginInfo.getName());
    }

    /**
     * Parses only when nothing is cached. A missing file returns null without caching, so a later
     * call with the same path tries again. The stream is closed in the inner finally even if
     * parsing throws.
     */
    public PluginDesc loadLocalConfig(String path) {
        if (localConfig == null) {
            try {
                File localFile = new File(path);
                if (!localFile.exists()) {
                    return null;
                }
                InputStream is = new FileInputStream(localFile);
                try {
                    localConfig = PluginUtil.parseLocalConfig(is);
                } finally {
                    is.close();
                }
            } catch (Exception e) {
                Log.e("PluginUpdateHelper", "getlocalconfig, e: " + e.toString());
            }
        }
        return localConfig;
    }

    /**
     * info must be non-null. A plugin with no readable local descriptor gets local version 0, so
     * the server sees it as uninstalled.
     */
    public void setPluginInfo(PluginInfo info) {
        pluginInfo = info;
        xmlFile = new File(pluginInfo.getDir(), pluginInfo.getName() + ".xml");
        localConfig = loadLocalConfig(xmlFile.getAbsolutePath());
        if (localConfig != null) {
            pluginInfo.setLocalVersion(localConfig.getPatchVersion());
        } else {
            pluginInfo.setLocalVersion(0);
        }
    }

    public String getInstallDirPath() {
        return installDir == null ? null : installDir.getAbsolutePath();
    }

    public String getInstallBaseDirPath() {
        return installBaseDir == null ? null : installBaseDir.getAbsolutePath();
    }

    public String getCacheDirPath() {
        return cacheDir == null ? null : cacheDir.getAbsolutePath();
    }

    /**
     * Clears only the per-plugin fields. errorCode, updateInfo, the listener and the directories
     * are kept across plugins.
     */
    public void reset() {
        xmlFile = null;
        localConfig = null;
        pluginInfo = null;
        updateDesc = null;
    }
}
