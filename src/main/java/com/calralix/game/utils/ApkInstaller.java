/*
 * Downloads an APK from a URL into an "apks" folder under the app's files directory, then opens
 * the system package installer on it. Progress and a final error code go to the JavaScript side as
 * JSON messages through NativeCall. One shared instance holds the Activity, URL, file name and a
 * busy flag, so init must be called before installRemoteApk or isReadyToInstall. A download task
 * checks for a finished or partial file, resumes with a byte range where it can, streams to a
 * temporary file, renames it and installs. Every path ends in _onFinish, which clears the busy
 * flag.
 */
package com.calralix.game.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkInstaller {
    private static String TAG = "ApkInstaller";

    /**
     * Built on the first install request and reused after that; it follows redirects, including
     * ones that switch between HTTP and HTTPS.
     */
    private OkHttpClient _httpClient = null;
    /**
     * Set when a download task starts and cleared by _onFinish for every code except 2003, so a
     * second request made during a download is turned away instead of started.
     */
    private boolean _isProcessing = false;

    private Activity _mContext = null;
    private String _apkUrl = null;
    private String _apkFileName = null;
    private String _tempFileNameSuffix = ".temp";    // 用于临时存放下载的数据, 当下载成功后会更名成 _apkFileName
    private String _apkDirName = "apks";

    private static ApkInstaller _instance = null;
    public static synchronized ApkInstaller getInstance() {
        if(_instance == null) {
            _instance = new ApkInstaller();
        }
        return _instance;
    }

    public void init(Activity ctx) {
        _mContext = ctx;
    }

    /**
     * Takes everything after the last '/' as the local file name: "a/b/game.apk" gives "game.apk",
     * and a string with no '/' is used whole.
     */
    private String _getApkFileName(String url) {
        String result = url;
        int index = result.lastIndexOf("/");
        if(index != -1) {
            result = result.substring(index + 1);
        }
        return result;
    }

    /**
     * Rejects the call with 2003 while another request is running and leaves that one alone;
     * otherwise it overwrites the stored URL and file name, which the download task reads later.
     */
    public void installRemoteApk(String apkUrl) {
        if(_isProcessing) {
            // 正在处理中
            _onFinish(2003);
            return;
        }
        _apkUrl = apkUrl;
        _apkFileName = _getApkFileName(_apkUrl);
        if(_httpClient == null) {
            _httpClient = new OkHttpClient()
                    .newBuilder()
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();

        }
        _startDownloadTask(this);
    }

    /**
     * Only checks whether the finished file for this URL's name is in the download folder; a
     * partial .temp file does not count.
     */
    public boolean isReadyToInstall(String apkUrl) {
        String downloadDir = _mContext.getFilesDir().getAbsolutePath() + "/" + _apkDirName + "/";
        String apkPath = downloadDir + _getApkFileName(apkUrl);
        File apkFile = new File(apkPath);
        return apkFile.exists();
    }

    private void _startDownloadTask(final ApkInstaller self) {
        // Marked busy before the task is posted, so overlapping calls are refused even before it
        // runs.
        self._isProcessing = true;

        Runnable downloadTask = new Runnable() {
            @Override
            public void run() {
                final Activity ctx = self._mContext;
                final File AppDataDir = ctx.getFilesDir();

                final String downloadDir = AppDataDir.getAbsolutePath() + "/" + self._apkDirName + "/";
                final String apkFilePath = downloadDir + self._apkFileName;
                final String downloadingFilePath = apkFilePath + self._tempFileNameSuffix;
                final File downloadingFile = new File(downloadingFilePath);
                // A directory where the temp file or the final file should be makes the download
                // impossible, and either case is reported as 2004.
                if(downloadingFile.isDirectory()) {
                    self._onFinish(2004);
                    return;
                }

                // 检查是否已下载完成
                final File desFile = new File(apkFilePath);
                if(desFile.isDirectory()) {
                    self._onFinish(2004);
                    return;
                }

                // A file with the final name counts as complete from an earlier run, so it is
                // installed without any network request.
                if(desFile.exists()) {
                    // 已下载完成, 直接安装
                    self._installApk(desFile);
                    return;
                }

                // 检查是否有未下载完的数据
                long ackSize = 0;
                // Without a partial file, the whole download folder is removed first; with one,
                // its length becomes the resume offset.
                if(!downloadingFile.exists()) {
                    // 删除文件夹(清空以前所有下载数据)
                    Util.deleteDirectory(downloadDir);
                }
                else {
                    ackSize = downloadingFile.length();
                }

                // 创建下载目录
                if(!downloadingFile.getParentFile().isDirectory() && !downloadingFile.getParentFile().mkdirs()) {
                    self._onFinish(2005);
                    return;
                }
                Logger.debug(TAG, "[prepare done] -------------------------------");
                Util.browserDir(ctx, AppDataDir);
                Logger.debug(TAG, "-------------------------------");

                Request.Builder builder = new Request.Builder()
                        .url(self._apkUrl);

                // Asks only for the bytes after what is already on disk: 1000 bytes kept gives
                // "bytes=1000-".
                if(ackSize > 0) {
                    builder.addHeader("RANGE", "bytes=" + ackSize + "-");
                }
                Request request = builder.build();
                // Copied into a final local so the callback, which runs later, sees the offset
                // used for this request.
                final long atAckSize = ackSize;
                // enqueue returns at once, and the response is handled on an OkHttp worker thread,
                // so _onProgress and _onFinish are called from there rather than from the UI
                // thread.
                self._httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.exception(TAG, e);
                        self._onFinish(2002);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = null;
                        byte[] buf = new byte[4096];
                        FileOutputStream fos = null;
                        try {
                            int code = response.code();
                            Logger.debug(TAG, "download http response code = " + code);
                            // A 404 maps to 2000, and any other status outside 200 to 206 maps to
                            // 2001.
                            if (code == 404) {
                                // 文件不存在
                                self._onFinish(2000);
                                return;
                            }
                            else if(response.code() < 200 || response.code() > 206) {
                                // 其它错误
                                self._onFinish(2001);
                                return;
                            }
                            long total = response.body().contentLength();
                            // 服务器不支持断点续传时(返回 200)从头写入
                            final long startSize = code == 206 ? atAckSize : 0;
                            long current = startSize;
                            is = response.body().byteStream();
                            if(startSize > 0) {
                                fos = new FileOutputStream(downloadingFile, true);
                            }
                            else {
                                fos = new FileOutputStream(downloadingFile, false);
                            }
                            int len = 0;
                            while((len = is.read(buf)) != -1) {
                                current += len;
                                fos.write(buf, 0, len);
                                // Reported after every read of up to 4096 bytes, so a large file
                                // sends many messages to the JS side.
                                self._onProgress(current, startSize + total);
                            }
                            fos.flush();

                            // 下载完成, 首先删除同名安装包, 然后更名
                            if(!desFile.exists() || desFile.delete()) {
                                downloadingFile.renameTo(desFile);
                                self._installApk(desFile);
                            }
                            else {
                                // 2006 means an older file with the final name could not be
                                // deleted.
                                self._onFinish(2006);
                                return;
                            }
                        } catch (IOException e) {
                            self._onFinish(2002);
                        }
                        finally {
                            try {
                                if(is != null) {
                                    is.close();
                                }
                                if(fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                Logger.exception(TAG, e);
                                self._onFinish(2002);
                            }
                            // Runs on every path, including the early returns for bad status
                            // codes.
                            response.close();
                        }
                    }
                });
            }
        };
        // The preparation above runs on the stored Activity's UI thread; only the network transfer
        // moves off it.
        self._mContext.runOnUiThread(downloadTask);
    }

    /**
     * Reports success (0) only when the installer activity was started; a failed start has already
     * been reported by _doInstallApk.
     */
    private void _installApk(File desFile) {
        if(_doInstallApk(desFile)) {
            _onFinish(0);
        }
    }
    private boolean _doInstallApk(File desFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // From API 24 a file URI cannot be handed to another app, so a content URI from the
        // FileProvider subclass is used and read permission is granted. Its authority is the
        // package name plus ".ApkFileProvider" and must match the provider declared for the app.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容安装apk
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(_mContext, String.format("%s.ApkFileProvider", _mContext.getPackageName()), desFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(desFile), "application/vnd.android.package-archive");
        }
        try {
            // Success only means the installer screen was opened; whether the user completes the
            // install is not reported.
            _mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.exception(TAG, e);
            _onFinish(4001);
            return false;
        }
    }

    /**
     * Sends {"msg":"apkUpdateProgress","args":{"current":..,"total":..}} to the JS side; a JSON
     * error is only logged.
     */
    private void _onProgress(long current, long total) {
        // 回调 js 进度
        try {
            Logger.debug(TAG, String.format("_onProgress %d %d", current, total));
            JSONObject json = new JSONObject();
            json.put("msg", "apkUpdateProgress");
            JSONObject jsonArgs = new JSONObject();
            jsonArgs.put("current", current);
            jsonArgs.put("total", total);
            json.put("args", jsonArgs);
            NativeCall.getInstance().callJs(json.toString());
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Sends {"msg":"apkUpdateFinish","args":{"errcode":..}}, where 0 means the installer was
     * opened and other codes name the step that failed.
     */
    private void _onFinish(int errcode) {
        try {
            Logger.debug(TAG, String.format("_onFinish errcode = %d", errcode));
            if(errcode != 2003) {
                // 2003 只是拒绝重复请求, 正在进行的下载仍在处理中
                _isProcessing = false;
            }
            JSONObject json = new JSONObject();
            json.put("msg", "apkUpdateFinish");
            JSONObject jsonArgs = new JSONObject();
            jsonArgs.put("errcode", errcode);
            json.put("args", jsonArgs);
            NativeCall.getInstance().callJs(json.toString());
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }
}
