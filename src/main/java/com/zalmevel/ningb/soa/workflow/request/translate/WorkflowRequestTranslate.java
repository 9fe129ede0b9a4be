package com.zalmevel.ningb.soa.workflow.request.translate;

import com.zalmevel.ningb.soa.workflow.request.translate.entity.WorkflowRequestTranslateResult;
import com.zalmevel.ningb.translate.TranslateFacade;
import com.zalmevel.ningb.translate.TranslateFactory;
import com.zalmevel.ningb.translate.Translator;

/**
 * @name 工作流返回码翻译实现类
 */
public class WorkflowRequestTranslate {
	
	/**
	 * 使用WorkflowRequestTranslateFactory进行翻译
	 */
	private TranslateFactory<WorkflowRequestTranslateResult, String> factory; 
	
	public WorkflowRequestTranslate() {
		init();
	}
	
	/**
	 * 进行翻译
	 * @param task	操作任务
	 * @param code	待进行翻译的
	 * @return		翻译后的结果
	 */
	public WorkflowRequestTranslateResult translate(String task, String code) {
		return translate(task, code, null);
	}
	
	/**
	 * 进行翻译
	 * @param task	操作任务
	 * @param code	待进行翻译的
	 * @param ruleFlag	规则开关是否打开
	 * 					true表示打开，对应对外规则变为对内规则
	 * 					false表示关闭，对应对外规则仍为对外规则
	 * @return		翻译后的结果
	 */
	public WorkflowRequestTranslateResult translate(String task, String code, Boolean ruleFlag) {
		// Only Boolean.TRUE is forwarded. The translator treats any non-null first argument as the
		// internal-rule switch, so false must take the no-argument path to keep the outward rule.
		if (ruleFlag != null && ruleFlag) {		// 如果对外规则关闭
			return factory.translate(task, code, ruleFlag);
		} else {	// 对外翻译
			return factory.translate(task, code);
		}
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		Translator<WorkflowRequestTranslateResult, String> translator = new WorkflowRequestTranslator();
		TranslateFacade facade = new WorkflowRequestTranslateFacade();
		
		// Each instance builds its own factory, and setFactory can replace it afterwards.
		factory = new WorkflowRequestTranslateFactory(translator, facade);
	}

	/**
	 * @param factory the factory to set
	 */
	public void setFactory(TranslateFactory<WorkflowRequestTranslateResult, String> factory) {
		this.factory = factory;
	}
	
}
