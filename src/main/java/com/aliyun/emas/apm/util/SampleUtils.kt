/*
 * Maps the session id hash to a fraction in [0, 1) and samples when it falls below p, so one
 * session always gets the same answer.
 */
package com.aliyun.emas.apm.util

import com.aliyun.emas.apm.ApmContext

object SampleUtils{

    fun hitSample(p: Double): Boolean{
        val session = ApmContext.getApmSession()
        val hashCode = session.sessionId.hashCode().toLong()
        return (hashCode and 0xFFFFFFFFL) / Math.pow(2.0, 32.0) < p
    }

}
