/*
 * Binds the generic translation entry point to workflow request codes by passing the given
 * translator and facade to TranslateFactory. TranslateFactory's translate forwards each call to
 * that translator along with the facade.
 */
package com.zalmevel.ningb.soa.workflow.request.translate;

import com.zalmevel.ningb.soa.workflow.request.translate.entity.WorkflowRequestTranslateResult;
import com.zalmevel.ningb.translate.TranslateFacade;
import com.zalmevel.ningb.translate.TranslateFactory;
import com.zalmevel.ningb.translate.Translator;

/**
 * @name 工作流Request操作翻译工厂类
 * @description 对工作流Request操作翻译有统一的入口，提供统一翻译入口
 */
public class WorkflowRequestTranslateFactory
		extends TranslateFactory<WorkflowRequestTranslateResult, String> {

	public WorkflowRequestTranslateFactory(
			Translator<WorkflowRequestTranslateResult, String> translator, TranslateFacade facade) {
		super(translator, facade);
	}

}
