/*
 * Holds two lists of domain suffixes, primary and backup, which contain the same three entries in
 * the same order.
 */
package com.aliyun.emas.apm.remote.log;

public abstract class AliyunDomains {

    public static final String[] PRIMARY_DOMAINS = new String[] { "aliyuncs.com", "aliyun-inc.com",
            "aliyun.com" };

    public static final String[] BACKUP_DOMAINS = new String[] { "aliyuncs.com", "aliyun-inc.com",
            "aliyun.com" };

}
