/*
 * Looks up a translation key in the code map supplied by the facade and builds a result from the
 * matching rule. Returning null on blank input, missing data or an unknown key lets
 * AbstractFallbackTranslator try its fallback translator.
 */
package com.zalmevel.ningb.soa.workflow.request.translate;

import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestCode;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestRule;
import com.zalmevel.ningb.soa.workflow.request.translate.entity.WorkflowRequestTranslateResource;
import com.zalmevel.ningb.soa.workflow.request.translate.entity.WorkflowRequestTranslateResult;
import com.zalmevel.ningb.translate.AbstractFallbackTranslator;
import com.zalmevel.ningb.translate.TranslateFacade;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * @name 工作流返回码翻译实现类
 */
public class WorkflowRequestTranslator
		extends AbstractFallbackTranslator<WorkflowRequestTranslateResult, String> {

	@Override
	public WorkflowRequestTranslateResult doTranslate(String task, String code, TranslateFacade facade, Object... args) {
		WorkflowRequestTranslateResult result = null;
		
		try {
			if (StringUtils.isBlank(code) || facade == null) {
				logger.info("code or facade is null.");
				return result;
			}
			
			WorkflowRequestTranslateResource resource = facade.getResource();
			
			if (resource == null) {
				logger.info("resource is null.");
				return result;
			}
			
			Boolean ruleFlag = false;
			
			// Any non-null first extra argument selects the internal rule. With no extra
			// arguments, as when the factory's two-argument translate is used, the external rule
			// from getRuleOut applies.
			if (args.length > 0) {
				Object flag = args[0];
				
				ruleFlag = flag != null;
			}
			
			Map<String, WorkflowRequestCode> codeMap = resource.getCode();
			
			if (codeMap != null && codeMap.size() > 0) {
				// The key is the string the caller produced, for example WORKFLOW_SUCCESS or a
				// passed-through error text. A key absent from the map, or an entry without the
				// chosen rule, leaves the result null.
				WorkflowRequestCode requestCode = codeMap.get(code);
				
				if (requestCode != null) {
					WorkflowRequestRule rule = null;
					
					if (ruleFlag) {
						rule = requestCode.getRule();
					} else {
						rule = requestCode.getRuleOut();
					}
					
					if (rule != null) {
						result = new WorkflowRequestTranslateResult();
						
						result.setTask(task);
						result.setName(code);
						result.setCode(rule.getCode());
						result.setMessage(rule.getMessage());
					}
				}
			} else {
				logger.info("resource codeMap is null.");
				return null;
			}
		} catch (Exception e) {
			logger.error("translate Exception: ", e);
		}
		
		return result;
	}

}
