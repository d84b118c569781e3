/*
 * Names push actions. PushRecordStore uses each name as a preferences key.
 */
package app.push.call;

public enum PushAction {
    DISABLE_PUSH, ENABLE_PUSH, UPLOAD_HUAWEI_TOKEN, UPLOAD_FCM_TOKEN, UPLOAD_COS_TOKEN, UPLOAD_FTOS_TOKEN
}
