package com.zalmevel.ningb.translate;

import com.zalmevel.ningb.logging.LogFactory;

import org.apache.commons.logging.Log;

/**
 * 翻译接口入口抽象类
 * @param <T>	翻译结果
 * @param <TCode>	待翻译的，翻译结果T的Key值
 */
public abstract class TranslateFactory<T, TCode> {
	
	/**
	 * 日志记录器
	 */
	protected final Log logger = LogFactory.getLog(getClass());
	
	/**
	 * 翻译器
	 */
	private Translator<T, TCode> translator;
	
	/**
	 * 翻译数据Facade
	 */
	private TranslateFacade facade;
	
	/**
	 * 构造函数
	 * @param translator	翻译器
	 * @param facade	翻译数据Facade
	 */
	public TranslateFactory(Translator<T, TCode> translator, TranslateFacade facade) {
		this.translator = translator;
		this.facade = facade;
	}

	/**
	 * 进行翻译
	 * @param task	操作任务
	 * @param code	待进行翻译的
	 * @param args	附加参数,可控制是否检查规则来进行翻译...
	 * @return	翻译后的结果
	 */
	public T translate(String task, TCode code, Object... args) {
		// A null translator throws here, while a null facade is passed on and left to the
		// translator. Args go through unchanged and are empty when none are given.
		return getTranslator().translate(task, code, getFacade(), args);
	}

	public Translator<T, TCode> getTranslator() {
		return translator;
	}

	public void setTranslator(Translator<T, TCode> translator) {
		this.translator = translator;
	}

	public TranslateFacade getFacade() {
		return facade;
	}

	public void setFacade(TranslateFacade facade) {
		this.facade = facade;
	}
	
}
