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
     * @param txtPath 文件路径
     * @param txtData 待解析数据
     * @param in 其他参数
     */
    public T parse(String txtPath, TData txtData, Object... in) throws ParserException;
}
