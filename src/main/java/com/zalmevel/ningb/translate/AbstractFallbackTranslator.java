package com.zalmevel.ningb.translate;

import com.zalmevel.ningb.logging.LogFactory;

import org.apache.commons.logging.Log;

/**
 * 抽象失败回调翻译器类
 * @param <T>	翻译结果
 * @param <TCode>	待翻译的，翻译结果T的Key值
 */
public abstract class AbstractFallbackTranslator<T, TCode> implements Translator<T, TCode> {

	/**
	 * 日志记录器
	 */
	protected final Log logger = LogFactory.getLog(this.getClass());

	/**
	 * 失败回调翻译器，默认为null
	 */
	private Translator<T, TCode> fallbackTranslator;

	public AbstractFallbackTranslator() {}

	/**
	 * 获取失败回调翻译器
	 * @return	失败回调翻译器
	 */
	public Translator<T, TCode> getFallbackTranslator() {
		return fallbackTranslator;
	}

	/**
	 * 设置失败回调翻译器
	 * @param fallbackTranslator	失败回调翻译器
	 */
	public void setFallbackTranslator(Translator<T, TCode> fallbackTranslator) {
		this.fallbackTranslator = fallbackTranslator;
	}

	/**
	 * 进行翻译
	 */
	@Override
	public T translate(String task, TCode code, TranslateFacade facade, Object... args) {
		T result = doTranslate(task, code, facade, args);

		// A null from doTranslate is the only signal for fallback. An empty or partial result is
		// returned as it is.
		if (result != null) {
			return result;
		}

		Translator<T, TCode> fallback = getFallbackTranslator();

		if (fallback != null) {
			// The fallback receives the same task, code, facade and args, so the rule switch
			// carries over.
			return fallback.translate(task, code, facade, args);
		}

		return null;
	}

	/**
	 * 具体的翻译方法
	 * @param task	任务
	 * @param code	待翻译对象
	 * @param facade	翻译Facade
	 * @param args	附加参数,可控制是否检查规则来进行翻译...
	 * @return	返回翻译后的结果
	 */
	protected abstract T doTranslate(String task, TCode code, TranslateFacade facade, Object... args);

}
