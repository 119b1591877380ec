package com.prilevio.common.data.net;

/**
 * A server answer that arrived but reports a failure: the server's status code and its message.
 */
public class CoreApiException extends RuntimeException {
    private final int status;
    private final String resultMsg;

    public CoreApiException(int status, String resultMsg) {
        super(status + ": " + resultMsg);
        this.status = status;
        this.resultMsg = resultMsg;
    }

    public int getStatus() {
        return status;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
