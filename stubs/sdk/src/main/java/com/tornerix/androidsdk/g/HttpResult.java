// Stand-in for the data-platform SDK's HttpResult: status code and message of a request.
package com.tornerix.androidsdk.g;

public class HttpResult {
    public final Object statusCode;
    public final String message;

    public HttpResult(Object statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
