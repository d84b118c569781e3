/*
 * Uploads one local file to OSS, using credentials, endpoint, bucket and object key taken from the
 * request's extras map, and reports the outcome through an optional PendingReply. Parameters are
 * checked first, then a client is built with fixed timeouts and retries. When the request carries
 * an appId, the file is first copied into a directory named by it and the copy is uploaded;
 * otherwise the original path is used. Each handled failure is logged through RemoteManager and
 * answered with an error code instead of an exception.
 */
package com.aliyun.emas.apm.remote.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class OssUploader {
    public void upload(RequestInfo uploadInfo, String filePath, PendingReply reply) {
        // Each failure path replies with three strings: a code, "empty" and a message. Success
        // replies with two: the path and the object key. reply may be null, in which case only the
        // log entry remains.
        if (uploadInfo == null || uploadInfo.extras == null) {
            if (reply != null) {
                reply.reply("ossParmsNull", "empty", "uploader params is null");
            }
            RemoteManager.getInstance().log(LogLevel.W, "upload to oss failed as uploader params is null, file=" + filePath);
            return;
        }
        Context c = uploadInfo.context;
        String accessKey = (String) uploadInfo.extras.get("ossAccessKey");
        String secretKey = (String) uploadInfo.extras.get("ossSecretKey");
        String stsToken = (String) uploadInfo.extras.get("ossSecurityToken");
        String endPoint = (String) uploadInfo.extras.get("ossEndpoint");
        String objectKey = (String) uploadInfo.extras.get("ossObjectKey");
        String bucketName = (String) uploadInfo.extras.get("ossBucketName");
        // All six OSS values are required, and an empty string counts as missing, just as null
        // does.
        if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(stsToken)
                || TextUtils.isEmpty(endPoint) || TextUtils.isEmpty(objectKey) || TextUtils.isEmpty(bucketName)) {
            if (reply != null) {
                reply.reply("ossParmsNull", "empty", "has oss param is null or empty");
            }
            RemoteManager.getInstance().log(LogLevel.W, "upload to oss failed as oss param is null or empty, file=" + filePath);
            return;
        }
        // init oss client
        OssClient ossClient;
        try {
            OssClientConfig conf = new OssClientConfig();
            // Both timeouts are in milliseconds, so 15 * 1000 gives 15 seconds.
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxRetries(5);
            conf.setConcurrentRequests(2);
            // Runs inside the try, so a failure while initialising the SDK or building the client
            // is reported as ossInitError instead of escaping.
            OssSdkInitializer.init();
            OssCredentialProvider credentialProvider = new OssCredentialProvider(accessKey, secretKey, stsToken);
            ossClient = new OssClient(c, endPoint, credentialProvider, conf);
        } catch (Exception e) {
            RemoteManager.getInstance().log(LogLevel.W, "upload to oss failed as init oss client failed, file=" + filePath, e);
            if (reply != null) {
                reply.reply("ossInitError", "empty", "init oss client failed");
            }
            return;
        }
        // 处理原文件，通过复制一份输出进行上传
        if (!TextUtils.isEmpty(uploadInfo.appId)) {
            String fileRootPath = uploadInfo.appId;
            File outputFileRoot = new File(fileRootPath);
            if (!outputFileRoot.exists()) {
                outputFileRoot.mkdirs();
            }
            File originalFile = new File(filePath);
            try {
                File destFile = new File(outputFileRoot, originalFile.getName());
                File outputFile = FileCopier.copy(originalFile, destFile);
                // Falls back to the original path when the copy returns null or the copied file
                // does not exist, so the upload still goes ahead.
                String outputFilePath = outputFile != null && outputFile.exists() ? outputFile.getAbsolutePath() : filePath;
                putObject(outputFilePath, reply, ossClient, bucketName, objectKey);
            } catch (Exception e) {
                RemoteManager.getInstance().log(LogLevel.W, "upload to oss failed as copy file failed, file=" + filePath, e);
                if (reply != null) {
                    reply.reply("fileCopyError", "empty", "copy file failed");
                }
            }
        } else {// 直接上传
            putObject(filePath, reply, ossClient, bucketName, objectKey);
        }
    }

    public void putObject(String filePath, PendingReply reply, OssClientApi ossClient,
                          String bucketName, String objectKey) {
        try {
            OssPutRequest putObjectRequest = new OssPutRequest(bucketName, objectKey, filePath);
            Object putObjectResult = ossClient.execute(putObjectRequest);
            // A null result produces neither a success log nor a reply, so reply is never called
            // in that case.
            if (putObjectResult != null) {
                RemoteManager.getInstance().log(LogLevel.D, "upload to oss success");
                if (reply != null) {
                    reply.reply(filePath, objectKey);
                }
            }
        } catch (ClientException clientException) {
            String msg = clientException.getMessage();
            RemoteManager.getInstance().log(LogLevel.W, "upload to oss failed as client exception", clientException);
            if (reply != null) {
                reply.reply("ossPutError", "empty", "client Exception ->" + msg + "\n");
            }
        } catch (OssServiceException serverException) {
            String code = serverException.getErrorCode();
            String rawMessage = serverException.getRawMessage();
            RemoteManager.getInstance().log(LogLevel.W, "upload to oss failed as service exception", serverException);
            if (reply != null) {
                reply.reply("ossPutError", "empty", "service Exception -> errorCode :" + code + " rawMessage:" + rawMessage);
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            RemoteManager.getInstance().log(LogLevel.W, "upload to oss failed as exception", e);
            if (reply != null) {
                reply.reply("ossPutError", "empty", "exception ->" + msg + "\n");
            }
        }
    }

    /**
     * Returns a new wrapper that names this uploader's target as "oss".
     */
    public StringWrapper2 createUploadTarget() {
        StringWrapper2 name = new StringWrapper2();
        name.value = "oss";
        return name;
    }
}
