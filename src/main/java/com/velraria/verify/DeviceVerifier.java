/*
 * Runs device verification through a single shared instance. initWithKey prepares a key map, the
 * app version and a cache path. checkDevice then sends the caller's device-parameter JSON twice:
 * once to RemoteVerifier, and once through sendSigned and postEncrypted, merging both replies into
 * one CheckConfig. Outgoing messages are JSON envelopes with data, key and a header that carries
 * the app version and the current session id. Replies are unpacked into an ApiResult, passed to
 * CryptoUtil.decrypt and scanned for a new session id. The key map, session id and last device
 * info are shared state, so initialization must come before checkDevice, and refresh does nothing
 * until checkDevice has run.
 */
package com.velraria.verify;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.velraria.verify.callback.DataCallback;
import com.velraria.verify.callback.JsonFields;
import com.velraria.verify.callback.StatusCallback;
import com.velraria.verify.parser.ResultParser;
import com.velraria.verify.model.ApiResponse;
import com.velraria.verify.model.ApiResult;
import com.velraria.verify.model.CheckConfig;
import com.velraria.verify.model.DeviceList;
import com.velraria.verify.model.RequestHeader;
import com.velraria.verify.model.ResponseStatus;
import com.talrelor.LibLogger;
import com.talrelor.crypto.CryptoUtil;
import com.talrelor.crypto.RsaUtil;
import com.talrelor.http.HttpUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 验机
 *
 */
public class DeviceVerifier {

    /**
     * Created eagerly and returned by getInstance, so every caller shares the fields below.
     */
    private static final DeviceVerifier instance = new DeviceVerifier();


    private CheckConfig checkConfig;
    /**
     * Stays null until initWithKey stores the RsaUtil key pair in it. Both the outgoing key lookup
     * and response decryption read it.
     */
    private Map<String, Object> keyMap = null;

    /**
     * These defaults remain if initWithKey never runs or its package lookup throws. Only
     * appVersionCode is sent, inside request headers.
     */
    private String appVersionName = "1";
    private String appVersionCode = "1";
    /**
     * Echoed as sid in every request header. sendSigned replaces it whenever a reply carries a
     * different, non-empty sid.
     */
    private String sessionId = "";
    /**
     * Stays -1 until setTimeout stores a value.
     */
    private int timeout = -1;


    private DeviceList deviceList = new DeviceList();
    private StatusCallback statusListener = null;
    private DataCallback resultListener = null;


    /**
     * Set by initWithKey to a file inside the app's files directory.
     */
    private String cachePath = "";

    private boolean debugEnabled = false;

    /**
     * Holds the last device-parameter JSON passed to checkDevice, so refresh can resend it.
     */
    private String currentInfo = "";

    /**
     * 发送已签名的消息包，启用Gzip传输
     *
     * @param url       服务器地址
     * @param host      服务器主机地址
     * @param txtBody   消息包体
     * @return 返回服务器的响应
     */
    private ApiResponse request(String url, String host, String txtBody) {
        // Every request from this class goes through here, so all traffic uses the gzip header and
        // a gzip-flagged encrypt call.
        return sendSigned(url, host, txtBody, true);
    }

    /**
     * 上传设备参数
     *
     * @param info 编码好的设备参数(JSON字符串)
     * @return 返回服务器的响应
     */
    private ApiResponse queryDeviceInfo(String info) {
        // 是否gzip压缩，默认是
        return request("http://bjapi.devicerecycle.example/?r=app/product/vp", "", "{ \"deviceInfo\":" + info + "}");
    }

    /**
     * 发送已签名的消息包
     *
     * @param url       服务器地址
     * @param host      服务器主机地址
     * @param txtBody   消息包体
     * @param useGzip   是否启用Gzip传输
     * @return 返回服务器的响应
     */
    private ApiResponse sendSigned(String url, String host, String txtBody, boolean useGzip) {
        // Starts with an empty body and a null status. Whatever step fails, this partly filled
        // object is still returned, and isSuccess reports false for it.
        ApiResponse out = new ApiResponse();
        try {
            // 获取服务器输出包
            ApiResult outMsg = postEncrypted(url, host, txtBody, useGzip);
            // store status
            out.setStatus(outMsg.getHeader());
            // 验证签名，获取JSON字符串
            String json = CryptoUtil.decrypt(keyMap, outMsg.getData(), outMsg.getSign(), outMsg.isGzipped());
            // A failure to read sid is swallowed on its own, so a reply without sid still has its
            // body returned.
            try {
                // 获取SID(Session ID)
                String sid = JsonFields.getStringField(new JSONObject(json), "sid");

                // Example: stored "" and reply sid "abc" stores "abc" and copies it into the
                // status. The same sid again leaves the status sessionId at "". If the status is
                // null, the resulting exception is swallowed after sessionId has already changed.
                if (sid.length() > 0 && !sessionId.equals(sid)) {
                    // store sid
                    sessionId = sid;
                    // and also return it
                    out.getStatus().setSessionId(sessionId);
                }

            } catch (Exception ex) {
                // ignore
            }

            // 输出Body
            out.setBody(json);

        } catch (Exception ex) {
            // Errors are logged only; the caller learns of them through isSuccess.
            LibLogger.error(ex.toString());
        }
        return out;
    }


    /**
     * 发送加密消息包
     *
     * @param url      服务器地址
     * @param host     服务器主机地址
     * @param txtData  消息包体
     * @param useGzip  是否启用Gzip传输
     * @return  返回输出结果
     */
    private ApiResult postEncrypted(String url, String host, String txtData, boolean useGzip) {
        // 输出结果信息
        ApiResult result = new ApiResult();

        // The outer try covers encryption and the post. If either fails, result keeps a null
        // header and empty data and sign.
        try {
            // dataLength in the header is the length of this encrypted string, not of txtData.
            String data = CryptoUtil.encrypt(txtData, useGzip);
            String key = CryptoUtil.getPublicKeyString(keyMap);

            JSONObject jobj = new JSONObject();
            jobj.put("data", data);
            jobj.put("key", key);

            // The header's dataEncoding must agree with the gzip flag passed to encrypt above.
            if (useGzip) {
                jobj.put("header", buildGzipHeader(data.length()));
            } else {
                jobj.put("header", buildTextHeader(data.length()));
            }

            LibLogger.info("postOrgJson : " + txtData);

            String postJson = jobj.toString();

            LibLogger.debug("postJson : " + postJson);

            String outJson;

            // queryDeviceInfo passes an empty host string here.
            outJson = HttpUtil.postJsonWithHost(url, host, postJson);

            LibLogger.debug("outJson : " + outJson);

            try {

                JSONObject outObj = new JSONObject(outJson);
                String outData = JsonFields.getStringField(outObj,"data");
                String outSign = JsonFields.getStringField(outObj,"sign");

                // getJSONObject throws when header is missing, which skips to the catch and leaves
                // the result header null.
                JSONObject header = outObj.getJSONObject("header");

                String dataEncoding = JsonFields.getStringField(header,"dataEncoding");

                // The status is filled before the success check, so failed replies still report
                // their code and message to sendSigned.
                result.setHeader(new ResponseStatus());
                String statusCode = JsonFields.getStringField(header,"statusCode");
                String statusMsg = JsonFields.getStringField(header,"statusMsg");

                if (statusCode != null) {
                    statusCode = statusCode.trim();
                }

                result.getHeader().setStatusCode(statusCode);
                result.getHeader().setStatusMsg(statusMsg);

                // getStringField returns "" for a missing code, which fails this test. Example: "
                // success " is trimmed to "success" and passes, because the comparison ignores
                // case.
                if (statusCode == null || statusCode.trim().equalsIgnoreCase("SUCCESS") == false) {
                    return result;
                }

                // Only the exact, case-sensitive value "gzip" marks the data as compressed for the
                // later decrypt call.
                result.setGzipped(false);

                if (dataEncoding != null && dataEncoding.equals("gzip")) {
                    result.setGzipped(true);
                }

                result.setData(outData);
                result.setSign(outSign);

            } catch (Exception ex) {
                LibLogger.error(ex.toString());

            }

        } catch (Exception ex) {
            LibLogger.error(ex.toString());

        }
        return result;
    }

    public static DeviceVerifier getInstance() {
        return instance;
    }


    /**
     * 验机
     *
     * @param accessoryInfo 验机：设备参数（JSON）
     * @return 验机结果
     */
    public CheckConfig checkDevice(String accessoryInfo) {
        // Stored before the network calls so that refresh can reuse it even if the calls fail.
        currentInfo = accessoryInfo;
        // Blocks until RemoteVerifier returns. It returns "" on any failure, and that value is
        // still handed to parseVerify.
        String verify = RemoteVerifier.verifyRemote(accessoryInfo, keyMap);

        LibLogger.info("Verify : " + verify);

        // A new config each call, so nothing from a previous checkDevice survives into this
        // result.
        checkConfig = new CheckConfig();

        ResultParser.parseVerify(checkConfig, verify);

        // The info is spliced unquoted into the body, so it must itself be valid JSON.
        ApiResponse body = queryDeviceInfo(accessoryInfo);

        LibLogger.info("getCurrentInfo : " + body.getStatusCode() + " , " + body.getStatusMsg());

        // When the second request fails, the returned config holds only what parseVerify wrote.
        if (body.isSuccess()) {
            LibLogger.info("json : " + body.getBody());
            ResultParser.parseJson(checkConfig, body.getBody());
        }
        return checkConfig;
    }

    /**
     * 设置超时时间
     *
     * @param second
     */
    public void setTimeout(int second) {
        timeout = second;
    }


    /**
     * 初始化
     */
    public void init(Context ctx) {
        // Same as initWithKey with an empty secret.
        initWithKey(ctx, "");
    }

    /**
     * 初始化
     *
     * @param client_secret 密钥
     */
    public void initWithKey(Context ctx, String client_secret) {
        // Key setup and version lookup share one try. If initKey throws, no key pair is generated
        // and keyMap stays null.
        try {
            CryptoUtil.initKey(client_secret);

            keyMap = RsaUtil.generateKeyPair();

            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            appVersionName = pi.versionName;
            // versionCode is an int, so 23 becomes "23".
            appVersionCode = Integer.toString(pi.versionCode);

        } catch (Exception ex) {}

        // extract cache filename
        try {
            // A separate try, so the cache path is set even when key setup failed.
            File baseDir = ctx.getFilesDir();
            if (baseDir.exists() == false) {
                baseDir.mkdirs();
            }

            cachePath = baseDir.getAbsolutePath() + "/device_list_cache.gz";

        } catch (Exception ex) {}
    }

    public void setStatusListener(StatusCallback listener) {
        statusListener = listener;
    }

    public void setResultListener(DataCallback listener) {
        resultListener = listener;
    }

    /**
     * Stores the value under name in the shared DeviceList, replacing any entry with that name.
     */
    public void putDeviceEntry(String name, String value) {
        deviceList.putEntry(name, value);
    }

    public void setDebug(boolean value) {
        // Turns LibLogger on or off for everything that uses it, not just this class.
        debugEnabled = value;
        LibLogger.setEnabled(debugEnabled);
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Builds the header for uncompressed data. It reads the current sessionId, so it must be built
     * after any earlier reply has updated it.
     */
    public JSONObject buildTextHeader(int dataLength) {
        RequestHeader header = new RequestHeader();

        header.setAppVersion(appVersionCode);
        header.setSessionId(sessionId);
        // use non-gzip
        header.setGzipEncoding(false);
        header.setDataLength(dataLength);

        return header.toJson();
    }

    public DeviceList getDeviceList() {
        return deviceList;
    }

    /**
     * Same as buildTextHeader, but marks the data as gzip.
     */
    public JSONObject buildGzipHeader(int dataLength) {
        RequestHeader header = new RequestHeader();

        header.setAppVersion(appVersionCode);
        header.setSessionId(sessionId);
        // use gzip
        header.setGzipEncoding(true);
        header.setDataLength(dataLength);

        return header.toJson();
    }

    public StatusCallback getStatusListener() {
        return statusListener;
    }

    public DataCallback getResultListener() {
        return resultListener;
    }

    public CheckConfig getCheckConfig() {
        return checkConfig;
    }

    /**
     * 手动刷新验机
     */
    public boolean refresh() {
        // currentInfo is only set by checkDevice, which also creates checkConfig, so passing this
        // check means checkConfig is non-null. Empty or one-character info is rejected.
        if (currentInfo == null || currentInfo.length() <= 1) {
            return false;
        }

        String verify = RemoteVerifier.verifyRemote(currentInfo, keyMap);

        LibLogger.info("Verify : " + verify);

        // Parses into the existing config, overwriting its fields rather than starting fresh.
        ResultParser.parseVerify(checkConfig, verify);

        ApiResponse body = queryDeviceInfo(currentInfo);

        LibLogger.info("getCurrentInfo : " + body.getStatusCode() + " , " + body.getStatusMsg());

        if (body.isSuccess()) {
            LibLogger.info("json : " + body.getBody());
            ResultParser.parseJson(checkConfig, body.getBody());
        }
        // Returns true once both requests have been attempted, even if both failed.
        return true;
    }
}
