/*
 * When this class is first used, ServiceLoader creates each registered BaseUserHelper, indexes it
 * by login type and by class, and calls init once. getCurrent maps AuthStore's stored user type to
 * its helper.
 */
package com.fenmedex.app.user;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

public class UserTypeRegistry {

    public static final Map<Integer, BaseUserHelper> typesByCode = new HashMap<>();
    public static final Map<Class, BaseUserHelper> typesByClass = new HashMap<>();

    static {
        ServiceLoader<BaseUserHelper> serviceLoader = ServiceLoader.load(BaseUserHelper.class);
        serviceLoader.iterator()
                .forEachRemaining(item -> {
                    typesByCode.put(item.getLoginType(), item);
                    typesByClass.put(item.getClass(), item);
                    item.init();
                });
    }


    public static BaseUserHelper getByType(int type) {
        // Unknown codes, such as 7, fall back to the InvalidUser instance, or to null if none was
        // loaded.
        return typesByCode.getOrDefault(type, getByClass(InvalidUser.class));
    }

    public static <T extends BaseUserHelper> T getByClass(Class<T> clazz) {
        return (T) typesByClass.get(clazz);
    }

    /**
     * 获取当前登录类型对应的用户
     */
    public static BaseUserHelper getCurrent() {
        return getByType(AuthStore.getInstance().getUserType());
    }
}
