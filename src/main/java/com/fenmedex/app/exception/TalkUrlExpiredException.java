/*
 * App exception whose message is a fixed Chinese text rather than a string resource.
 */
package com.fenmedex.app.exception;

public class TalkUrlExpiredException extends AppException {
    @Override
    public String getMessage() {
        return "对讲地址已失效，请重新获取";
    }
}
