package com.zalmevel.ningb.logging.oa;

import org.apache.commons.logging.Log;

/**
 * 
 * <pre>
 * Log接口子类, 用于OA平台的日志打印
 * </pre>
 */
public interface Logger extends Log {
}
