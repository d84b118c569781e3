package com.aliyun.emas.apm.remote.log;

/**
 * Adds the object's ETag and request id to an OssResult. No code in this class reads either field.
 */
public class OssObjectResult extends OssResult {

    private String eTag;

    private String objectRequestId;

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    /**
     * Set the request id for creating the object
     *
     * @param requestId
     */
    public void setObjectRequestId(String requestId) {
        this.objectRequestId = requestId;
    }
}
