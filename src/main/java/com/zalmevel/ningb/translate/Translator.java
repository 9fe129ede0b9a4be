package com.zalmevel.ningb.translate;

/**
 * 翻译接口
 * @param <T>	翻译结果
 * @param <TCode>	待翻译的，翻译结果T的Key值
 */
public interface Translator<T, TCode> {
	
	/**
	 * 具体的翻译方法
	 * @param task	任务
	 * @param code	待翻译对象
	 * @param facade	翻译Facade
	 * @param args	附加参数,可控制是否检查规则来进行翻译...
	 * @return	返回翻译后的结果
	 */
	public T translate(String task, TCode code, TranslateFacade facade, Object... args);
}
