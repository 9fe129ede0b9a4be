package com.zalmevel.ningb;

import java.io.File;

/**
 * 常量类
 * 
 */
public class Constant {
	
	/**
	 * 文件路径分隔符
	 */
	public static final String SEPARATOR = File.separator;

	/**
	 * 属性配置文件名称属性分隔符
	 */
	public static final String PROPERTIES_SEPARATOR = "\\.";
	
	/**
	 * 属性配置文件名称
	 */
	public static final String INTEGRATION_PROPERTIES_NAME = "integration.properties";
	
	
}
