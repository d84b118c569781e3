package com.aliyun.emas.apm.mem.monitor

/**
 * Settings of one heap analysis. Objects of at least largeObjectThreshold bytes are reported as
 * large objects; 0 or less reports none.
 */
class AnalysisConfig(val largeObjectThreshold: Int)
