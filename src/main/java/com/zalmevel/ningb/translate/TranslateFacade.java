package com.zalmevel.ningb.translate;

/**
 * 翻译数据接口
 */
public interface TranslateFacade {
	
	/**
	 * 获取翻译响应结果数据
	 * @param args 可绑定一些条件到获取不同的对象信息
	 * @return	翻译响应结果数据
	 */
	public <T> T getResource(Object... args);
	
	/**
	 * 获取操作规则
	 * @param args 可绑定一些条件到获取不同的规则信息
	 * @return	翻译响应操作规则
	 */
	public <T> T getRule(Object... args);
}
