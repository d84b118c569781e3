package com.aliyun.emas.apm.remote.log;

import android.net.Uri;

import java.util.Map;

/**
 * Upload request for one local file to a bucket and key. Only bucket, key and file path can be
 * set; every other getter returns null.
 */
public class OssPutRequest extends StateHolder {


    // 设置Bucket
    private String bucket;
    // 设置ObjectKey
    private String key;
    // 设置文件路径
    private String uploadFilePath;
    /**
     * No code in this class assigns these four fields, so their getters always return null.
     */
    private Uri uri;
    private byte[] content;
    private Map headers;
    private Map parameters;

    /**
     * 构造文件上传请求。
     * @param bucket bucket的名称
     * @param key object的名称
     * @param uploadFilePath 上传文件的本地路径
     */
    public OssPutRequest(String bucket, String key, String uploadFilePath) {
        this(bucket, key, uploadFilePath, null);
    }

    /**
     * 构造文件上传请求。
     * @param bucket bucket的名称
     * @param key object的名称
     * @param uploadFilePath 上传文件的本地路径
     * @param progressListener object上传进度设置器{@link ProgressListener2}
     */
    public OssPutRequest(String bucket, String key, String uploadFilePath, ProgressListener2 progressListener) {
        setBucketName(bucket);
        setObjectKey(key);
        setFilePath(uploadFilePath);
        setProgressListener(progressListener);
    }

    /**
     * 设置bucket name
     *
     * @param bucketName
     */
    public void setBucketName(String bucketName) {
        this.bucket = bucketName;
    }

    public void setObjectKey(String objectKey) {
        this.key = objectKey;
    }

    /**
     * 获取bucket name
     *
     * @return
     */
    public String getBucketName() {
        return bucket;
    }

    /**
     * 获取object key
     *
     * @return
     */
    public String getObjectKey() {
        return key;
    }

    /**
     * 获取上传的文件路径
     *
     * @return
     */
    public String getFilePath() {
        return uploadFilePath;
    }


    /**
     * 获取uri
     *
     * @return
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * 获取上传的内容byte[]
     *
     * @return
     */
    public byte[] getContent() {
        return content;
    }


    /**
     * 设置上传文件的路径
     *
     * @param filePath
     */
    public void setFilePath(String filePath) {
        this.uploadFilePath = filePath;
    }

    /**
     * 不保存文件上传进度设置器，始终返回null
     *
     * @return
     */
    public ProgressListener2 getProgressListener() {
        return null;
    }

    /**
     * 文件上传进度设置器不被保存
     *
     * @param progressListener
     */
    public void setProgressListener(ProgressListener2 progressListener) {
    }

    /**
     * 未设置重试策略{@link Tag}，始终返回null
     */
    public Tag getRetryPolicy() {
        return null;
    }

    /**
     * 未设置CRC校验策略，始终返回null
     */
    public CrcConfig getCrcPolicy() {
        return null;
    }

    /**
     * 获取请求的头
     *
     * @return
     */
    public Map getHeaders() {
        return headers;
    }


    /**
     * 获取请求的参数
     *
     * @return
     */
    public Map getParameters() {
        return parameters;
    }
}
