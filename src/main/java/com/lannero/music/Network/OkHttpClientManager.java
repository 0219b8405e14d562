/*
 * Wraps one OkHttpClient in a lazily built singleton and offers blocking and asynchronous GET and
 * POST helpers on top of it. Blocking helpers run the call on the caller's thread and fold the
 * HTTP status, the body or an exception into a RequestResult. Asynchronous helpers enqueue the
 * call, record it in runningAsyncCalls under its request tag, and post the outcome to the main
 * thread through mDelivery. Gson helpers also parse the body into the type captured by a
 * GsonResultCallback subclass. The static synchronized methods, cancel and untrack share the class
 * lock, which guards the tag map and the network check.
 */
package com.lannero.music.Network;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.lannero.music.app.AppContext;
import com.lannero.music.util.ConnectionDetector;
import com.lannero.music.util.common.StorageUtils;
import com.lannero.music.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 核心网络请求辅助类
 */
public final class OkHttpClientManager {
    private static final String TAG = "OkHttpClientManager";
    /**
     * Fallback texts stored as the result when a timeout or connect exception carries no message;
     * the OkCallback async path uses them for those three exception kinds whatever the message.
     */
    public static final String REQUESTTIMEOUT = "请求超时";
    public static final String SERVERRESPONSETIMEOUT = "服务器响应超时";
    public static final String SERVERREQUESTTIMEOUT = "服务器请求超时";
    /**
     * Failure codes are negative so they never clash with the HTTP status that the same code field
     * carries after a completed exchange.
     */
    public final static int IOExceptionCode = -1;// IOException的错误码
    public final static int SocketTimeoutCode = -101;// SocketTimeout的错误码
    public final static int ConnectTimeoutCode = -102;// ConnectTimeout的错误码
    public final static int ConnectExceptionCode = -103;// ConnectException的错误码
    public final static int SocketExceptionCode = -104;// SocketException的错误码

    /**
     * Set only by the blocking helpers that run networkAvailable() first; the Map-body POST
     * helpers never produce it.
     */
    public final static int NetworkNoAvailableCode = -2;// 无网络连接的错误码

    /**
     * Written by NetworkFilter.doFilter() and read back by networkAvailable() and by the posted
     * toast Runnable, so it is volatile to be seen across threads.
     */
    public static volatile boolean isNetworkAvailable = false;
    /**
     * All three timeouts are in seconds and are applied once, when the singleton builds its
     * client.
     */
    public static final int CONNECT_TIMEOUT = 10;
    public static final int READ_TIMEOUT = 10;
    public static final int WRITE_TIMEOUT = 10;

    /**
     * Serves both as the toast text and as the result string of a RequestResult built for a
     * missing connection.
     */
    public final static String msg = "无网络连接,请检查网络";

    private Gson mGson;
    private OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread;
     * downloadFile does not use it.
     */
    private Handler mDelivery;
    private static OkHttpClientManager mInstance;

    /**
     * 网络可用性检查
     */
    private static NetworkFilter filterChain = new NetworkFilter();

    /**
     * 已发出的请求
     */
    private ArrayMap<Object, Call> runningAsyncCalls = new ArrayMap<Object, Call>();

    /**
     * Private so that getInstance() is the only way to build the shared client, handler and Gson.
     */
    private OkHttpClientManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        mOkHttpClient = builder.build();
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads from both building one. The lock is the class
     * object, the same one the static synchronized helpers hold, and those helpers call in here
     * reentrantly.
     */
    public static OkHttpClientManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * @Description get请求,返回RequestResult
     */
    public static RequestResult httpGet(String url) {
        // Uses TAG as the request tag, so every call through this overload carries the same tag.
        return httpGetWithTag(url, TAG);
    }

    /**
     * @Description get请求,返回RequestResult
     */
    public static RequestResult httpGetWithTag(String url, Object tag) {
        // The blocking request holds no lock; only the network check does (networkAvailable).
        RequestResult result;
        if (networkAvailable()) {// 检查网络是否可用
            result = new RequestResult();
            try {
                // execute() blocks until the response headers arrive or a timeout fires, so
                // callers must be off the main thread.
                Response response = getInstance().getOkHttpGetResponseWithTag(url, tag);
                int code = response.code();
                // Any completed exchange counts as a result: a 404 stores code 404 and the error
                // body, and no exception is raised.
                result.setCode(code);
                result.setResult(response.body().string());
            } catch (SocketTimeoutException e) {
                // With a message the result reads as class name, a colon and the message; with
                // none it falls back to the fixed text.
                if (e.getMessage() != null) {
                    result.setCode(SocketTimeoutCode);
                    result.setResult(e.getClass().getName() + ":" + e.getMessage());
                } else {
                    result.setCode(SocketTimeoutCode);
                    result.setResult(SERVERRESPONSETIMEOUT);
                }
            } catch (ConnectTimeoutException e) {
                if (e.getMessage() != null) {
                    result.setCode(ConnectTimeoutCode);
                    result.setResult(e.getClass().getName() + ":" + e.getMessage());
                } else {
                    result.setCode(ConnectTimeoutCode);
                    result.setResult(SERVERREQUESTTIMEOUT);
                }
            } catch (ConnectException e) {
                if (e.getMessage() != null) {
                    result.setCode(ConnectExceptionCode);
                    result.setResult(e.getClass().getName() + ":" + e.getMessage());
                } else {
                    result.setCode(ConnectExceptionCode);
                    result.setResult(REQUESTTIMEOUT);
                }
            } catch (SocketException e) {
                e.printStackTrace();
                result.setCode(SocketExceptionCode);
                result.setResult(e.getClass().getName() + ":" + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                result.setCode(IOExceptionCode);
                result.setResult(e.getClass().getName() + ":" + e.getMessage());
            }
        } else {
            // No request is sent; the caller gets code -2 and the same text the filter toasts.
            result = new RequestResult(NetworkNoAvailableCode, msg);
        }
        return result;
    }


    /**
     * Updates the shared isNetworkAvailable flag and reads it under the class lock, so no other
     * check can overwrite it in between.
     */
    private static synchronized boolean networkAvailable() {
        // doFilter() refreshes the flag and may post a toast; reading it back inside this method
        // keeps the value the one just written.
        filterChain.doFilter();
        return isNetworkAvailable;
    }

    /**
     * get 请求
     *
     * @param url
     * @param callback
     */
    public static synchronized void httpGet(String url, final OkCallback callback) {
        // No tag and no cancel(), so repeated calls run side by side and are not replaced.
        Request request = new HeaderBuilder().url(url).build();
        getInstance().deliveryResult(callback, request);
    }


    /**
     * @Description gsonGet请求
     */
    public static synchronized Call gsonGetRequest(String url, Object tag, GsonResultCallback<?> callback) {
        // Cancelling first leaves at most one tracked in-flight call per tag; a request issued
        // again with the same tag replaces the older one.
        cancel(tag);
        Request request = new HeaderBuilder().url(url).tag(tag).build();
        return getInstance().deliveryGson(callback, request);
    }

    /**
     * @Description gsonGet请求
     */
    public static synchronized Call gsonGetRequest(String url, Object tag, GsonResultCallback<?> callback, Map.Entry<String, String>... header) {
        cancel(tag);
        // The extra entries are added as headers after the default User-agent header.
        Request request = new HeaderBuilder(header).url(url).tag(tag).build();
        return getInstance().deliveryGson(callback, request);
    }

    public static synchronized Call gsonPostRequest(String url, Object tag, Map<String, String> params,
                                                    final GsonResultCallback<?> callback) {
        cancel(tag);
        // Map body: keys and values are URL-encoded before being placed in the form.
        Request request = getInstance().buildPostRequestWithTag(url, tag, params);
        return getInstance().deliveryGson(callback, request);
    }

    /**
     * 不进行字符编码的Post表单请求
     * @param url
     * @param tag
     * @param params
     * @param callback
     * @return
     */
    public static synchronized Call gsonPostRequestNoEncode(String url, Object tag, Map<String, String> params,
                                                    final GsonResultCallback<?> callback) {
        cancel(tag);
        // Map entries go into the form as given, without the URLEncoder step.
        Request request = getInstance().buildPostRequestWithTagNoEncode(url, tag, params);
        return getInstance().deliveryGson(callback, request);
    }

    public static synchronized void stringGetRequest(String url, Object tag, final StringResultCallBack callback) {
        // String callbacks go through deliveryResult, so a call cancelled here still reaches the
        // older callback's onError.
        cancel(tag);
        Request request = new HeaderBuilder().url(url).tag(tag).build();
        getInstance().deliveryResult(callback, request);
    }

    public static synchronized void stringPostRequest(String url, Object tag, Map<String, String> params, final StringResultCallBack callback) {
        cancel(tag);
        Request request = getInstance().buildPostRequestWithTag(url, tag, params);
        getInstance().deliveryResult(callback, request);
    }
    public static synchronized void stringPostRequestNoEncode(String url, Object tag, Map<String, String> params, final StringResultCallBack callback) {
        cancel(tag);
        Request request = getInstance().buildPostRequestWithTagNoEncode(url, tag, params);
        getInstance().deliveryResult(callback, request);
    }

    /**
     * @Description get请求
     */
    public static synchronized void httpGetWithTag(String url, Object tag, final OkCallback callback) {
        // Tag is stored but nothing is cancelled, so an older call with this tag keeps running and
        // its map entry is overwritten.
        Request request = new HeaderBuilder().url(url).tag(tag).build();
        getInstance().deliveryResult(callback, request);
    }

    /**
     * 同步的Get请求
     *
     * @param url
     * @return Response
     */
    public Response getOkHttpGetResponse(String url) throws IOException {
        // Untagged blocking GET; the caller owns the Response and must read or close its body.
        Request request = new HeaderBuilder().url(url).build();
        Call call = mOkHttpClient.newCall(request);
        Response execute = call.execute();
        return execute;
    }

    /**
     * 同步的Get请求
     *
     * @param url
     * @return Response
     */
    public Response getOkHttpGetResponseWithTag(String url, Object tag) throws IOException {
        Request request = new HeaderBuilder().url(url).tag(tag).build();
        Call call = mOkHttpClient.newCall(request);
        Response execute = call.execute();
        return execute;
    }

    /**
     * 同步的Get请求
     *
     * @param url
     * @return 字符串
     */
    public String getOkHttpGetString(String url) throws IOException {
        // string() reads the whole body into memory and closes it, so the Response cannot be read
        // again.
        Response execute = getOkHttpGetResponse(url);
        return execute.body().string();
    }

    /**
     * @Description post请求,返回RequestResult
     */
    public static RequestResult httpPost(String url, String params) {
        // The empty result made here is replaced outright when the network check fails.
        RequestResult qr = new RequestResult();
        if (networkAvailable()) {
            try {
                Response response = getInstance().getOkHttpPostResponse(url, params);
                int code = response.code();
                qr.setCode(code);
                qr.setResult(response.body().string());
            } catch (SocketTimeoutException e) {
                if (e.getMessage() != null) {
                    qr.setCode(SocketTimeoutCode);
                    qr.setResult(e.getClass().getName() + ":" + e.getMessage());
                } else {
                    qr.setCode(SocketTimeoutCode);
                    qr.setResult(SERVERRESPONSETIMEOUT);
                }
            } catch (ConnectTimeoutException e) {
                if (e.getMessage() != null) {
                    qr.setCode(ConnectTimeoutCode);
                    qr.setResult(e.getClass().getName() + ":" + e.getMessage());
                } else {
                    qr.setCode(ConnectTimeoutCode);
                    qr.setResult(SERVERREQUESTTIMEOUT);
                }
            } catch (ConnectException e) {
                if (e.getMessage() != null) {
                    qr.setCode(ConnectExceptionCode);
                    qr.setResult(e.getClass().getName() + ":" + e.getMessage());
                } else {
                    qr.setCode(ConnectExceptionCode);
                    qr.setResult(REQUESTTIMEOUT);
                }
            } catch (SocketException e) {
                e.printStackTrace();
                qr.setCode(SocketExceptionCode);
                qr.setResult(e.getClass().getName() + ":" + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                qr.setCode(IOExceptionCode);
                qr.setResult(e.getClass().getName() + ":" + e.getMessage());
            }
        } else {
            qr = new RequestResult(NetworkNoAvailableCode, msg);
        }
        return qr;
    }

    /**
     * @Description post请求,返回RequestResult
     */
    public static RequestResult httpPostWithTag(String url, Object tag, String params) {
        // Same flow as httpPost(String, String) except the request carries the caller's tag.
        RequestResult qr = new RequestResult();
        if (networkAvailable()) {
            try {
                Response response = getInstance().getOkHttpPostResponseWithTag(url, tag, params);
                int code = response.code();
                qr.setCode(code);
                qr.setResult(response.body().string());
            } catch (SocketTimeoutException e) {
                if (e.getMessage() != null) {
                    qr.setCode(SocketTimeoutCode);
                    qr.setResult(e.getClass().getName() + ":" + e.getMessage());
                } else {
                    qr.setCode(SocketTimeoutCode);
                    qr.setResult(SERVERRESPONSETIMEOUT);
                }
            } catch (ConnectTimeoutException e) {
                if (e.getMessage() != null) {
                    qr.setCode(ConnectTimeoutCode);
                    qr.setResult(e.getClass().getName() + ":" + e.getMessage());
                } else {
                    qr.setCode(ConnectTimeoutCode);
                    qr.setResult(SERVERREQUESTTIMEOUT);
                }
            } catch (ConnectException e) {
                if (e.getMessage() != null) {
                    qr.setCode(ConnectExceptionCode);
                    qr.setResult(e.getClass().getName() + ":" + e.getMessage());
                } else {
                    qr.setCode(ConnectExceptionCode);
                    qr.setResult(REQUESTTIMEOUT);
                }
            } catch (SocketException e) {
                e.printStackTrace();
                qr.setCode(SocketExceptionCode);
                qr.setResult(e.getClass().getName() + ":" + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                qr.setCode(IOExceptionCode);
                qr.setResult(e.getClass().getName() + ":" + e.getMessage());
            }
        } else {
            qr = new RequestResult(NetworkNoAvailableCode, msg);
        }
        return qr;
    }

    /**
     * @Description post请求,返回RequestResult
     */
    public static RequestResult httpPost(String url, Map<String, String> params) {
        // No network check, so with no connection the outcome comes from one of the exception
        // branches rather than code -2.
        RequestResult qr = new RequestResult();

        try {
            Response response = getInstance().getOkHttpPostResponse(url, params);
            int code = response.code();
            qr.setCode(code);
            qr.setResult(response.body().string());
        } catch (SocketTimeoutException e) {
            if (e.getMessage() != null) {
                qr.setCode(SocketTimeoutCode);
                qr.setResult(e.getClass().getName() + ":" + e.getMessage());
            } else {
                qr.setCode(SocketTimeoutCode);
                qr.setResult(SERVERRESPONSETIMEOUT);
            }
        } catch (ConnectTimeoutException e) {
            if (e.getMessage() != null) {
                qr.setCode(ConnectTimeoutCode);
                qr.setResult(e.getClass().getName() + ":" + e.getMessage());
            } else {
                qr.setCode(ConnectTimeoutCode);
                qr.setResult(SERVERREQUESTTIMEOUT);
            }
        } catch (ConnectException e) {
            if (e.getMessage() != null) {
                qr.setCode(ConnectExceptionCode);
                qr.setResult(e.getClass().getName() + ":" + e.getMessage());
            } else {
                qr.setCode(ConnectExceptionCode);
                qr.setResult(REQUESTTIMEOUT);
            }
        } catch (SocketException e) {
            e.printStackTrace();
            qr.setCode(SocketExceptionCode);
            qr.setResult(e.getClass().getName() + ":" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            qr.setCode(IOExceptionCode);
            qr.setResult(e.getClass().getName() + ":" + e.getMessage());
        }

        return qr;
    }

    /**
     * @Description post请求,返回RequestResult
     */
    public static RequestResult httpPostNoEncode(String url, Map<String, String> params) {
        // Same as httpPost(String, Map) but the form entries are not URL-encoded.
        RequestResult qr = new RequestResult();

        try {
            Response response = getInstance().getOkHttpPostResponseNoEncode(url, params);
            int code = response.code();
            qr.setCode(code);
            qr.setResult(response.body().string());
        } catch (SocketTimeoutException e) {
            if (e.getMessage() != null) {
                qr.setCode(SocketTimeoutCode);
                qr.setResult(e.getClass().getName() + ":" + e.getMessage());
            } else {
                qr.setCode(SocketTimeoutCode);
                qr.setResult(SERVERRESPONSETIMEOUT);
            }
        } catch (ConnectTimeoutException e) {
            if (e.getMessage() != null) {
                qr.setCode(ConnectTimeoutCode);
                qr.setResult(e.getClass().getName() + ":" + e.getMessage());
            } else {
                qr.setCode(ConnectTimeoutCode);
                qr.setResult(SERVERREQUESTTIMEOUT);
            }
        } catch (ConnectException e) {
            if (e.getMessage() != null) {
                qr.setCode(ConnectExceptionCode);
                qr.setResult(e.getClass().getName() + ":" + e.getMessage());
            } else {
                qr.setCode(ConnectExceptionCode);
                qr.setResult(REQUESTTIMEOUT);
            }
        } catch (SocketException e) {
            e.printStackTrace();
            qr.setCode(SocketExceptionCode);
            qr.setResult(e.getClass().getName() + ":" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            qr.setCode(IOExceptionCode);
            qr.setResult(e.getClass().getName() + ":" + e.getMessage());
        }

        return qr;
    }

    /**
     * @Description post请求,返回RequestResult
     */
    public static RequestResult httpPostWithTag(String url, String tag, Map<String, String> params) {
        // Also skips the network check; the tag is attached but nothing is cancelled or tracked,
        // since the call is blocking.
        RequestResult qr = new RequestResult();
        try {
            Response response = getInstance().getOkHttpPostResponseWithTag(url, tag, params);
            int code = response.code();
            qr.setCode(code);
            qr.setResult(response.body().string());
        } catch (SocketTimeoutException e) {
            if (e.getMessage() != null) {
                qr.setCode(SocketTimeoutCode);
                qr.setResult(e.getClass().getName() + ":" + e.getMessage());
            } else {
                qr.setCode(SocketTimeoutCode);
                qr.setResult(SERVERRESPONSETIMEOUT);
            }
        } catch (ConnectTimeoutException e) {
            if (e.getMessage() != null) {
                qr.setCode(ConnectTimeoutCode);
                qr.setResult(e.getClass().getName() + ":" + e.getMessage());
            } else {
                qr.setCode(ConnectTimeoutCode);
                qr.setResult(SERVERREQUESTTIMEOUT);
            }
        } catch (ConnectException e) {
            if (e.getMessage() != null) {
                qr.setCode(ConnectExceptionCode);
                qr.setResult(e.getClass().getName() + ":" + e.getMessage());
            } else {
                qr.setCode(ConnectExceptionCode);
                qr.setResult(REQUESTTIMEOUT);
            }
        } catch (SocketException e) {
            e.printStackTrace();
            qr.setCode(SocketExceptionCode);
            qr.setResult(e.getClass().getName() + ":" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            qr.setCode(IOExceptionCode);
            qr.setResult(e.getClass().getName() + ":" + e.getMessage());
        }

        return qr;
    }

    /**
     * @Description post请求,异步回调
     */
    public static synchronized void httpPostWithTag(String url, String tag, String params, final OkCallback callback) {
        // params is sent as the raw form body, so it must already be encoded, such as "a=1&b=2",
        // and must not be empty.
        Request request = getInstance().buildPostRequestWithTag(url, tag, params);
        getInstance().deliveryResult(callback, request);
    }

    /**
     * @Description post请求,异步回调
     */
    public static synchronized void httpPostWithTag(String url, String tag, Map<String, String> params, final OkCallback callback) {
        Request request = getInstance().buildPostRequestWithTag(url, tag, params);
        getInstance().deliveryResult(callback, request);
    }

    /**
     * post请求,异步回调
     *
     * @param url
     * @param params
     * @param callback
     */
    public static synchronized void httpPost(String url, String params, final OkCallback callback) {
        // The request is tagged with the manager instance itself, so every untagged POST shares
        // one key in runningAsyncCalls.
        Request request = getInstance().buildPostRequest(url, params);
        getInstance().deliveryResult(callback, request);
    }

    /**
     * post请求,异步回调
     *
     * @param url
     * @param params
     * @param callback
     */
    public static synchronized void httpPost(String url, Map<String, String> params, final OkCallback callback) {
        Request request = getInstance().buildPostRequest(url, params);
        getInstance().deliveryResult(callback, request);
    }

    /**
     * 同步的Post请求
     */
    public Response getOkHttpPostResponse(String url, String params) throws IOException {
        // Throws IllegalStateException rather than IOException when params is empty, which the
        // httpPost callers do not catch.
        Request request = buildPostRequest(url, params);
        Response response = mOkHttpClient.newCall(request).execute();
        return response;
    }

    /**
     * 同步的Post请求
     */
    public Response getOkHttpPostResponseWithTag(String url, Object tag, String params) throws IOException {
        Request request = buildPostRequestWithTag(url, tag, params);
        Response response = mOkHttpClient.newCall(request).execute();
        return response;
    }

    /**
     * 同步的Post请求
     */
    public Response getOkHttpPostResponse(String url, Map<String, String> params) throws IOException {
        Request request = buildPostRequest(url, params);
        Response response = mOkHttpClient.newCall(request).execute();
        return response;
    }

    public Response getOkHttpPostResponseNoEncode(String url, Map<String, String> params) throws IOException {
        // Tags the request with the manager instance, matching buildPostRequest.
        Request request = buildPostRequestWithTagNoEncode(url, this, params);
        Response response = mOkHttpClient.newCall(request).execute();
        return response;
    }

    /**
     * 同步的Post请求
     */
    public Response getOkHttpPostResponseWithTag(String url, Object tag, Map<String, String> params) throws IOException {
        Request request = buildPostRequestWithTag(url, tag, params);
        Response response = mOkHttpClient.newCall(request).execute();
        return response;
    }

    /**
     * 同步的Post请求,返回字符串
     */
    public String getOkHttpPostString(String url, String params) throws IOException {
        Response response = getOkHttpPostResponse(url, params);
        return response.body().string();
    }

    /**
     * 异步回调的公共部分
     *
     * @param callback
     * @param request
     */
    private void deliveryResult(final OkCallback callback, final Request request) {
        // A null callback or request returns quietly: nothing is sent and nothing is reported.
        if (callback == null || request == null) {
            return;
        }
        final Call call = mOkHttpClient.newCall(request);
        // Every caller is a static synchronized method, so this put runs under the class lock that
        // cancel() and untrack() also take.
        runningAsyncCalls.put(request.tag(), call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Starting values cover exceptions outside the listed kinds: code -1 with the
                // exception's own message, which may be null.
                String result = e.getMessage();
                int code = IOExceptionCode;
                // Subclasses before their parents, in the order of the synchronous catches.
                if (e instanceof SocketTimeoutException) {
                    code = SocketTimeoutCode;
                    result = SERVERRESPONSETIMEOUT;
                } else if (e instanceof ConnectTimeoutException) {
                    code = ConnectTimeoutCode;
                    result = SERVERREQUESTTIMEOUT;
                } else if (e instanceof ConnectException) {
                    code = ConnectExceptionCode;
                    result = REQUESTTIMEOUT;
                } else if (e instanceof SocketException) {
                    code = SocketExceptionCode;
                } else if (e instanceof IOException) {
                    code = IOExceptionCode;
                }
                // onError is posted before onRequestResult, and the main-thread Handler runs posts
                // in order, so a ResultCallback sees both, in that order, for one failure.
                sendFailedOkCallback(call, e, callback, code);
                RequestResult qr = new RequestResult(code, result);

                if (callback instanceof ResultCallback) {
                    sendRequestResultCallback(call, qr, (ResultCallback) callback);
                }
                // Runs after the posts are queued, not after the callbacks have run.
                untrack(request.tag(), call);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    // A non-2xx response is passed to onError with the HTTP status as the code and
                    // an empty IOException; its body is not read, so it is closed here.
                    response.close();
                    sendFailedOkCallback(call, new IOException(), callback, response.code());
                } else {
                    // getRequestResult reads the body here on the OkHttp thread, so the
                    // main-thread callback gets a finished RequestResult.
                    if (callback instanceof ResultCallback) {//通用RequestResult结果回调
                        sendRequestResultCallback(call, getRequestResult(response), (ResultCallback) callback);
                    } else if (callback instanceof ResponseCallback) {//通用ResponseCallback回调
                        // The Response goes to the main thread unread; the callback must consume
                        // or close its body.
                        sendSuccessResponseCallback(call, response, (ResponseCallback) callback);
                    } else if (callback instanceof StringResultCallBack) {//通用StringResultCallBack回调
                        // Another OkCallback subclass, such as FileCallBack, matches none of these
                        // branches and gets nothing on success.
                        try {
                            sendSuccessStringCallback(call, response.body().string(), (StringResultCallBack) callback);
                        } catch (IOException e) {
                            sendFailedOkCallback(call, new IOException(), callback, response.code());
                            e.printStackTrace();
                        }
                    }
                }
                // Only removes the entry if it still maps this tag to this call, so a newer call
                // under the same tag stays tracked.
                untrack(request.tag(), call);
            }
        });
    }

    /**
     * Each send method only queues a Runnable on mDelivery; the null test runs again on the main
     * thread before the callback is invoked.
     */
    private synchronized void sendFailedOkCallback(final Call call, final Exception e, final OkCallback callback, final int code) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onError(call, e, code);
            }
        });
    }

    private synchronized void sendSuccessResponseCallback(final Call call, final Response response, final ResponseCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onResponse(call, response);
            }
        });
    }

    private synchronized void sendSuccessStringCallback(final Call call, final String response, final StringResultCallBack callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onResponse(call, response);
            }
        });
    }

    private synchronized void sendRequestResultCallback(final Call call, final RequestResult result, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onRequestResult(call, result);
            }
        });
    }

    /**
     * Keys the form POST to the manager instance as its tag, like the String overload below.
     */
    private Request buildPostRequest(String url, Map<String, String> params) {
        return buildPostRequestWithTag(url, this, params);
    }

    /**
     * Every map entry becomes one form field; a null key or value fails inside URLEncoder.encode.
     */
    private Request buildPostRequestWithTag(String url, Object tag, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // URLEncoder turns spaces into '+' and escapes reserved characters, so "a b&c" is
                // sent as "a+b%26c".
                builder.add(URLEncoder.encode(entry.getKey(), "UTF-8"),
                        URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is unreachable and is turned
            // into an error instead of a checked exception.
            throw new AssertionError(e);
        }
        FormBody requestBody = builder.build();
        return new HeaderBuilder().tag(tag).url(url).post(requestBody).build();
    }

    /**
     * Keys and values are handed to FormBody.Builder unchanged, leaving any encoding to OkHttp.
     */
    private Request buildPostRequestWithTagNoEncode(String url, Object tag, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }

        FormBody requestBody = builder.build();
        return new HeaderBuilder().tag(tag).url(url).post(requestBody).build();
    }

    /**
     * Delegates with the manager instance as the tag, as the Map overload does.
     */
    private Request buildPostRequest(String url, String params) {
        return buildPostRequestWithTag(url, this, params);
    }

    private Request buildPostRequestWithTag(String url, Object tag, String params) {
        // An empty string is refused before any request is built, mirroring the message FormBody
        // gives for an empty form.
        if (params.length() == 0) {
            throw new IllegalStateException("Form encoded body must have at least one part.");
        }
        // The string is sent byte for byte in UTF-8 under the form media type, with no parsing or
        // re-encoding.
        byte[] postBodyBytes = params.getBytes(Util.UTF_8);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), postBodyBytes);
        return new HeaderBuilder().tag(tag).url(url).post(requestBody).build();
    }

    /**
     * @param url
     * @param savePath
     * @param fileName
     * @param limitSizeParent
     * @param callBack
     */
    public static void downloadFile(final String url,
                                    final String savePath, final String fileName, final float limitSizeParent,
                                    final FileCallBack callBack) {
        // Runs the blocking download on QueryTask's executor, so the method returns at once and
        // the callbacks fire on that worker thread, not through mDelivery.
        QueryTask.executorService.execute(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    // The URL itself serves as the tag; nothing here tracks or cancels the call.
                    response = getInstance().getOkHttpGetResponseWithTag(url, url);
                    InputStream is = response.body().byteStream();

                    BufferedInputStream bis = new BufferedInputStream(is);
                    // If no cache directory is found, the body is closed in finally and neither
                    // callback is invoked.
                    File mFileDir = StorageUtils.getDiskCacheDir(AppContext.getMyContext(), savePath);
                    if (null != mFileDir) {
                        String path = mFileDir.getAbsolutePath();
                        byte[] buffer = new byte[1024 * 4];
                        String filePath = path + File.separator + fileName;
                        File file = new File(filePath);
                        FileOutputStream fos = new FileOutputStream(file);

                        // 文件超过5MB时停止下载
                        float BUFFER_SIZE = 5 * 1024 * 1024;
                        int ch = 0;

                        // Copies in 4096-byte chunks; read() returns -1 at end of stream.
                        while ((ch = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, ch);
                            // The check follows each write, so the file stops just past 5 MB (5 *
                            // 1024 * 1024 = 5242880 bytes); a 4096-byte chunk can carry it up to
                            // 5246976 bytes, and the truncated file is still passed to onResponse.
                            if (file.length() > BUFFER_SIZE) {
                                break;
                            }
                        }
                        fos.close();
                        callBack.onResponse(file);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // No Call is passed, so onError implementations must accept a null call.
                    callBack.onError(null, e, IOExceptionCode);
                } finally {
                    if (response != null) {
                        // Closing the body in finally releases the connection whether the copy
                        // finished, stopped early or threw.
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * 读取响应码和响应内容
     *
     * @param response
     * @return
     */
    public final static RequestResult getRequestResult(Response response) {
        // A null response yields a RequestResult with neither setter called.
        RequestResult qr = new RequestResult();
        if (response != null) {
            try {
                int code = response.code();
                qr.setCode(code);
                qr.setResult(response.body().string());
            } catch (IOException e) {
                e.printStackTrace();
                qr.setCode(IOExceptionCode);
                qr.setResult(e.getClass().getName() + ":" + e.getMessage());
            }
        }
        return qr;
    }

    /**
     * 取消该tag对应的请求
     *
     * @param tag
     */
    public static synchronized void cancel(Object tag) {
        // Only the map entry for this tag is checked; untagged requests and blocking calls cannot
        // be cancelled here.
        ArrayMap<Object, Call> calls = getInstance().runningAsyncCalls;
        Call call = calls.get(tag);
        // An entry whose call is already cancelled is left in the map; a live one is removed
        // before cancel() so the tag is free for the next request.
        if (call != null && !call.isCanceled()) {
            calls.remove(tag);
            call.cancel();
        }
    }

    /**
     * Drops a finished call's entry, unless a newer call has taken its tag since.
     */
    private static synchronized void untrack(Object tag, Call call) {
        // The two-argument remove drops the entry only when the tag still maps to this very call.
        getInstance().runningAsyncCalls.remove(tag, call);
    }

    /**
     * Unlike deliveryResult there is no null guard: a null callback fails on callback.mType once
     * the body parses, and a null request fails at once.
     */
    private Call deliveryGson(final GsonResultCallback callback, final Request request) {
        final Call call = mOkHttpClient.newCall(request);
        runningAsyncCalls.put(request.tag(), call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Same exception-to-code mapping as deliveryResult, but the fixed texts are not
                // used; the exception itself goes to onError.
                int code = IOExceptionCode;
                if (e instanceof SocketTimeoutException) {
                    code = SocketTimeoutCode;
                } else if (e instanceof ConnectTimeoutException) {
                    code = ConnectTimeoutCode;
                } else if (e instanceof ConnectException) {
                    code = ConnectExceptionCode;
                } else if (e instanceof SocketException) {
                    code = SocketExceptionCode;
                } else if (e instanceof IOException) {
                    code = IOExceptionCode;
                }
                // OkHttp fails a cancelled call with an IOException whose message is "Canceled",
                // so calls replaced through cancel(tag) end silently instead of calling onError.
                if (!"Canceled".equals(e.getMessage()) && !call.isCanceled()) {
                    sendFailedGsonCallback(call, e, callback, code);
                }
                untrack(request.tag(), call);
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // The unread body is closed and the HTTP status, for example 500, becomes the
                // error code.
                if (!response.isSuccessful()) {
                    response.close();
                    sendFailedGsonCallback(call, new IOException(), callback, response.code());
                } else {
                    // Reading the body here can turn an I/O failure into code -1, which the check
                    // below then reports through onError.
                    RequestResult qr = getRequestResult(response);
                    // Only status 200 is parsed; another 2xx status such as 204 passes
                    // isSuccessful() but goes to onError with that status as the code.
                    if (qr.getCode() == 200) {
                        try {
                            // mType is the canonical type captured when the callback was built, so
                            // List<String> parses straight into a list of strings.
                            Object object = mGson.fromJson(qr.getResult(), callback.mType);
                            // When Gson returns null for the body, neither onResponse nor onError
                            // is sent.
                            if (object != null) {
                                sendGsonCallback(call, object, callback);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON for mType reaches onError with the
                            // JsonSyntaxException and code 200.
                            sendFailedGsonCallback(call, e, callback, qr.getCode());
                        }
                    } else {
                        // Reached when getRequestResult failed to read the body and left code -1.
                        sendFailedGsonCallback(call, new IOException(), callback, qr.getCode());
                    }
                }
                untrack(request.tag(), call);
            }
        });
        return call;
    }

    /**
     * Posts to the main thread like the OkCallback senders, re-checking for a null callback when
     * it runs.
     */
    private synchronized void sendFailedGsonCallback(final Call call, final Exception e, final GsonResultCallback callback, final int code) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(call, e, code);
                }
            }
        });
    }

    private synchronized void sendGsonCallback(final Call call, final Object object, final GsonResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(call, object);
                }
            }
        });
    }

    /**
     * @param <T>
     * @Description json回调 通过Gson默认转为 参数类型
     */
    public static abstract class GsonResultCallback<T> {
        /**
         * Type used by deliveryGson for Gson.fromJson; fixed once in the constructor.
         */
        Type mType;

        /**
         * The type comes from the concrete subclass's generic superclass, so the callback must be
         * a subclass that names T, such as new GsonResultCallback<List<String>>() {}.
         */
        public GsonResultCallback() {
            mType = getSuperclassTypeParameter(getClass());
        }

        /**
         * getGenericSuperclass() returns a ParameterizedType only when the subclass writes the
         * argument in its extends clause.
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                // A plain Class here means the subclass extends the raw type, leaving nothing for
                // Gson to parse into.
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // Takes the first and only type argument; canonicalize turns JDK reflection types into
            // Gson's own, comparable forms.
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        public abstract void onError(Call call, Exception e, int code);

        public abstract void onResponse(Call call, T response);
    }

    //通用ResultCallback回调
    public static abstract class ResultCallback extends OkCallback {
        /**
         * deliveryResult calls this on success and on transport failure, in the latter case after
         * onError.
         */
        public abstract void onRequestResult(Call call, RequestResult result);
    }

    //通用ResponseCallback回调
    public static abstract class ResponseCallback extends OkCallback {
        /**
         * Receives the live Response on the main thread, body still unread.
         */
        public abstract void onResponse(Call call, Response response);
    }

    //通用StringResultCallBack回调
    public static abstract class StringResultCallBack extends OkCallback {
        /**
         * Receives the whole body as a String, read on the OkHttp thread before posting.
         */
        public abstract void onResponse(Call call, String response);
    }

    /**
     * Base of every deliveryResult callback; the subclass decides which success method, if any, is
     * called.
     */
    public static abstract class OkCallback {
        public abstract void onError(Call call, Exception e, int code);
    }

    /**
     * @Description 通用HttpHeader
     */
    public static class HeaderBuilder extends Request.Builder {
        /**
         * Each request built through this builder carries the User-agent header taken from
         * QueryTask.httpHeader.
         */
        public HeaderBuilder() {
            addHeader("User-agent", QueryTask.httpHeader);
        }

        /**
         * addHeader appends rather than replaces, so a repeated name, including User-agent, is
         * sent more than once.
         */
        public HeaderBuilder(Map.Entry<String, String>... header) {
            addHeader("User-agent", QueryTask.httpHeader);
            for (int i = 0; i < header.length; i++) {
                addHeader(header[i].getKey(), header[i].getValue());
            }
        }
    }

    /**
     * Used only by downloadFile, which calls onResponse and onError from its worker thread.
     */
    public static abstract class FileCallBack extends OkCallback {

        public abstract void onResponse(File file);

        public abstract void inProgress(float progress);
    }

    /**
     * 检查网络是否可用,不可用时提示
     */
    public static class NetworkFilter implements Filter {
        /**
         * Own main-looper Handler so the toast can be shown from whatever thread runs the check.
         */
        private Handler mDelivery;

        public NetworkFilter() {
            mDelivery = new Handler(Looper.getMainLooper());
        }

        /**
         * Called from networkAvailable(), which holds the class lock while the flag is written and
         * read back.
         */
        @Override
        public void doFilter() {
            // Overwrites the shared static flag on each check; the most recent check wins.
            isNetworkAvailable = ConnectionDetector.isNetworkAvailable(AppContext.getMyContext());
            // The Runnable reads the flag when it runs on the main thread, not when posted, so it
            // reflects the latest check by then.
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    if (!isNetworkAvailable) {
                        MyToast.show(AppContext.getMyContext(), msg);
                    }
                }
            });
        }
    }


    /**
     * Single-method hook that NetworkFilter fills; networkAvailable() runs it before each guarded
     * request.
     */
    public interface Filter {
        public void doFilter();
    }
}
