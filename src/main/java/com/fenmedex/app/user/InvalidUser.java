/*
 * Fallback user with code -1 whose fetchUserInfo only logs an error and completes empty.
 */
package com.fenmedex.app.user;

import io.reactivex.rxjava3.core.Maybe;

public class InvalidUser extends BaseUserHelper {

    @Override
    public int getLoginType() {
        return -1;
    }

    @Override
    public Maybe<UserInfoStore> fetchUserInfo() {

        logger.error("用户类型错误");
        return Maybe.empty();
    }
}
