/*
 * Supplies the translator with its lookup data. It parses workflow-codes.xml into a map from code
 * keys to WorkflowRequestCode entries, wrapped in a WorkflowRequestTranslateResource. No rules are
 * offered, since getRule returns null.
 */
package com.zalmevel.ningb.soa.workflow.request.translate;

import com.zalmevel.ningb.core.Environment;
import com.zalmevel.ningb.core.io.Resource;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.parser.ParserException;
import com.zalmevel.ningb.parser.core.Parser;
import com.zalmevel.ningb.soa.workflow.config.parse.WorkflowRequestCodeParserImpl;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestCode;
import com.zalmevel.ningb.soa.workflow.request.translate.entity.WorkflowRequestTranslateResource;
import com.zalmevel.ningb.translate.TranslateFacade;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * @name 工作流Request操作翻译Facade类
 * @description 对工作流Request操作翻译提供基础支撑
 */
public class WorkflowRequestTranslateFacade implements TranslateFacade {
	
	/**
	 * 日志记录器
	 */
	private final static Log logger = LogFactory.getLog(WorkflowRequestTranslateFacade.class);
	
	/**
	 * 工作流返回码解析器
	 */
	private Parser<Map<String, WorkflowRequestCode>, Resource> parser = new WorkflowRequestCodeParserImpl();
	
	public WorkflowRequestTranslateFacade() {}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalmevel.ningb.translate.TranslateFacade#getResource()
	 */
	@Override
	public <T> T getResource(Object... args) {
		WorkflowRequestTranslateResource resource = null;
		
		// The file is parsed again on every call, with no caching. If parsing throws
		// ParserException, the resource is still returned but with a null code map, which the
		// translator treats as missing data.
		try {
			resource = new WorkflowRequestTranslateResource();
			resource.setCode(parser.parse("getResource", new Resource() {
				
				@Override
				public File getFile() throws IOException {
					// 返回workflow-codes.xml路径
					Environment environment = Environment.getInstance();
					// The absolute path comes from the Environment singleton at the moment the
					// parser asks for the file.
					String path = environment.getAbsolutePathToXml("workflow-codes.xml");
					
					return new File(path);
				}
			}));
		} catch (ParserException e) {
			logger.error("getResource ParserException: ", e);
		}
		
		// This is an unchecked cast, so the caller's expected type decides T; the translator
		// assigns it to WorkflowRequestTranslateResource.
		return (T) resource;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalmevel.ningb.translate.TranslateFacade#getRule()
	 */
	@Override
	public <T> T getRule(Object... args) {
		return null;
	}

}
