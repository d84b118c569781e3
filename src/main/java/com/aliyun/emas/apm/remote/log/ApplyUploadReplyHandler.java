/*
 * Handles an apply-upload reply. It parses the request body into an ApplyUploadReply, and when
 * that reply lists at least one file it passes the request, op code, file id and file infos to
 * UploadFileTask.start.
 */
package com.aliyun.emas.apm.remote.log;

public class ApplyUploadReplyHandler implements TaskHandler {

    @Override
    public TaskHandler handle(BaseRequest baseRequest) {
        try {
            RemoteLogger.getInstance().log(LogLevel.D, "start to handle apply upload file reply task");
            ApplyUploadReply reply = new ApplyUploadReply();
            reply.parse(baseRequest.body);
            String opCode = reply.opCode;
            String fileId = reply.fileId;
            FileInfoMap[] infos = reply.fileInfos;
            // A null or empty file list starts no upload, and the handler still returns itself.
            if (infos != null && infos.length > 0) {
                UploadFileTask.start(baseRequest, opCode, fileId, infos);
            }
        }
        catch (Exception e) {
            // A failure while parsing or starting the upload is logged as a warning and swallowed,
            // so the caller always gets this handler back.
            RemoteLogger.getInstance().log(LogLevel.W, "handle apply upload file reply task failed", e);
        }
        return this;
    }
}
