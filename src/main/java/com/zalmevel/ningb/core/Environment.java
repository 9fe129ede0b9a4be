/*
 * Holds one process-wide set of directory settings and turns them into absolute paths. getInstance
 * lazily builds the single instance, so any setter changes the settings for every caller. Relative
 * paths are built by joining the config path with the prop or xml subfolder name. The pluggable
 * RealPathResolver then makes them absolute, and a file name may be appended after that.
 */
package com.zalmevel.ningb.core;

import com.zalmevel.ningb.Constant;
import com.zalmevel.ningb.common.web.servlet.RealPathResolver;
import com.zalmevel.ningb.common.web.servlet.ServletContextRealPathResolver;

/**
 * 环境类
 * 
 */
public class Environment {

	/**
	 * 环境对象
	 */
	private static volatile Environment env = null;

	private Environment() {
	}

	/**
	 * 获取环境对象
	 * 
	 * @return 返回环境对象
	 */
	public static Environment getInstance() {
		// Double-checked locking: the volatile field lets the unlocked first check see a fully
		// built instance, and the second check inside the lock stops two threads that both saw
		// null from creating two instances.
		if (env == null) {
			synchronized (Environment.class) {
				if (env == null) {
					env = new Environment();
				}
			}
		}
		return env;
	}

	/**
	 * 版本号
	 */
	private String version = "1.0.0";

	/**
	 * 系统文件主路径
	 */
	private String path = "/ningb";

	/**
	 * 系统文件配置路径
	 */
	private String configPath = "/ningb/conf";

	/**
	 * 系统文件配置properties文件路径
	 */
	private String configPropName = "prop";

	/**
	 * 系统文件配置xml文件路径
	 */
	private String configXmlName = "xml";

	/**
	 * 路径解析对象
	 */
	private RealPathResolver realPathResolver = new ServletContextRealPathResolver();

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getConfigPath() {
		return configPath;
	}

	public void setConfigPath(String configPath) {
		this.configPath = configPath;
	}

	public String getConfigPropName() {
		return configPropName;
	}

	public void setConfigPropName(String configPropName) {
		this.configPropName = configPropName;
	}

	public String getConfigXmlName() {
		return configXmlName;
	}

	public void setConfigXmlName(String configXmlName) {
		this.configXmlName = configXmlName;
	}

	public RealPathResolver getRealPathResolver() {
		return realPathResolver;
	}

	public void setRealPathResolver(RealPathResolver realPathResolver) {
		this.realPathResolver = realPathResolver;
	}

	public String getAbsolutePath() {
		return realPathResolver.get(getPath());
	}

	/**
	 * The file name is appended with a separator after resolving, so it never passes through the
	 * resolver.
	 */
	public String getAbsolutePath(String filename) {
		return realPathResolver.get(getPath()) + Constant.SEPARATOR + filename;
	}

	/**
	 * With the defaults on a system whose separator is '/', this gives "/ningb/conf/prop", and the
	 * resolver then prefixes the root path without adding a second separator.
	 */
	public String getPathToProp() {
		return getConfigPath() + Constant.SEPARATOR + getConfigPropName();
	}

	public String getAbsolutePathToProp() {
		return realPathResolver.get(getPathToProp());
	}

	public String getAbsolutePathToProp(String filename) {
		return realPathResolver.get(getPathToProp()) + Constant.SEPARATOR + filename;
	}

	public String getPathToXml() {
		return getConfigPath() + Constant.SEPARATOR + getConfigXmlName();
	}

	public String getAbsolutePathToXml() {
		return realPathResolver.get(getPathToXml());
	}

	public String getAbsolutePathToXml(String filename) {
		return realPathResolver.get(getPathToXml()) + Constant.SEPARATOR + filename;
	}

}
