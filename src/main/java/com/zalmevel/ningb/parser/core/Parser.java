package com.zalmevel.ningb.parser.core;

import com.zalmevel.ningb.parser.ParserException;

/**
 * 
 * <pre>
 * 解析器接口
 * </pre>
 */
public interface Parser<T, TData> {
    
    /**
     * 
     * <pre>
     * 默认解析方法
     * </pre>
     * @param task 任务
     * @param data 待解析数据
     * @param args 其他参数
     */
    public T parse(String task, TData data, Object... args) throws ParserException;
}
