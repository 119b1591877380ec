/*
 * Adapts an RxJava Subscriber into three callbacks. onNext passes each item to onSuccess, and
 * onCompleted calls onFinished. onError turns the throwable into an integer code, hands it to
 * onFailed, then calls onFinished, so onFinished runs after either kind of end. Subclasses must
 * implement onSuccess, and they may override onFailed and onFinished, which do nothing by default.
 */
package com.telnovel.vcleaner.mvp.net.rx;

import com.google.gson.JsonParseException;
import com.prilevio.common.data.net.CoreApiException;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashSet;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * RxJava回调，对返回结果的处理和异常的捕获
 */

public abstract class RxCallback<T> extends Subscriber<T> {
    /**
     * Public, static and mutable set of status codes shared across all callbacks; the static block
     * below fills it once when the class loads.
     */
    public static HashSet<Integer> hashSet = new HashSet<>();

    static {
        hashSet.add(RespStatus.NO_DATA);
        hashSet.add(-4001);
        hashSet.add(1019);
    }

    /**
     * 错误响应状态码
     */
    public interface RespStatus {
        int SUCCESS = 0;
        int NO_DATA = -2;
        int NO_LOGIN = -4;

        //服务器异常
        int SERVER_ERROR = 500;
        //网络请求异常
        int NET_ERROR = -200;
        //网络请求超时
        int TIMEOUT = -300;
        //未知错误
        int UNKNOWN = -100;
        //解析数据异常
        int PARSE_ERROR = 1000;
        //找不到资源
        int NO_METHOD = 404;
        int VERSION_UPGRADE = 1018;
        int FILE_NOT_FOUND = -1013;
    }

    public abstract void onSuccess(T t);

    public void onFailed(int errorCode) {

    }

    public void onFinished() {

    }

    @Override
    public void onCompleted() {
        onFinished();
    }

    @Override
    public void onError(Throwable e) {
        int errorCode;
        // Timeouts are checked before the general socket branch, so a timeout is reported as
        // TIMEOUT rather than NET_ERROR.
        if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
            errorCode = RespStatus.TIMEOUT;
        } else if (e instanceof ConnectException || e instanceof SocketException || e instanceof EOFException) {
            errorCode = RespStatus.NET_ERROR;
        } else if (e instanceof HttpException) {
            // The HTTP status is used unchanged as the error code, so a 404 response arrives as
            // NO_METHOD and a 500 response as SERVER_ERROR.
            errorCode = ((HttpException) e).code();
        } else if (e instanceof JSONException || e instanceof JsonParseException) {
            errorCode = RespStatus.PARSE_ERROR;
        } else if (e instanceof CoreApiException) {
            CoreApiException exception = (CoreApiException) e;
            int status = exception.getStatus();
            String msg = exception.getResultMsg();
            // For API-level failures the server's own status value becomes the error code, so
            // onFailed can see codes like NO_DATA or NO_LOGIN.
            errorCode = exception.getStatus();
        } else {
            errorCode = RespStatus.UNKNOWN;
            String string = e.getMessage();
        }
        // onFailed runs before onFinished, so any cleanup in onFinished happens after the failure
        // has been reported.
        onFailed(errorCode);
        onFinished();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

}
