/*
 * Loads a list of upgrade classes from an XML file and runs them. check() must be called before
 * execute(). It parses the file, takes each class name from the text of a child element of the
 * root, and builds one instance for each name whose class implements Upgrade, storing them in the
 * instances field. execute() then calls each instance's hooks by reflection, in file order, and
 * reports whether every instance finished without error.
 */
package com.zalmevel.ningb.upgrade.core;

import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.upgrade.UpgradeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class UpgradeLogic {

	private static final Log logger = LogFactory.getLog(UpgradeLogic.class.getSimpleName());
	
	/**
	 * 配置文件路径
	 */
	private String fileName;

	/**
	 * 实例化的类
	 */
	private List<Object> instances;
	
	/**
	 * Only stores the path; nothing is read until check() is called.
	 */
	public UpgradeLogic(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 解析配置文件并实例化其中的类,返回是否成功
	 */
	public boolean check() {
		// Stays false unless at least one instance is built, so a list holding only unknown or
		// non-Upgrade class names still yields false.
		boolean flag = false;
		
		File file = new File(fileName);
		if(file.exists() == false) {
			return flag;
		}
		
		List<String> initBean = parse(file);
		if(initBean == null || initBean.size() <= 0) {
			return flag;
		} else {
			instances = createInstance(initBean);
			if(instances != null && instances.size() > 0) {
				flag = true;
			}
			
			return flag;
		}
	}

	/**
	 * 执行升级方法，返回是否执行成功
	 */
	public boolean execute() {
		// Per-instance failures are logged and the loop moves on to the next instance, but the
		// result becomes false. It is also false when instances is null, because check() was never
		// called or found no file.
		boolean flag = true;
		
		String task = "execute";
		try {
			for(Object instance : instances) {
				String name = instance.getClass().getSimpleName();
				
				try {
					// Upgrade declares all five hooks as public no-argument methods, and
					// createInstance keeps only Upgrade objects, so these lookups find the class's
					// own or inherited implementations.
					Method beforeUpgradeMethod = instance.getClass().getMethod("beforeUpgrade");
					Method upgradeMethod = instance.getClass().getMethod("upgrade");
					Method afterUpgradeMethod = instance.getClass().getMethod("afterUpgrade");
					Method rollbackMethod = instance.getClass().getMethod("rollback");
					Method commitMethod = instance.getClass().getMethod("commit");
					
					// A failure in beforeUpgrade skips upgrade and afterUpgrade, and a failure in
					// upgrade skips afterUpgrade. commit is called in the finally block for every
					// instance, even after a failure and its rollback.
					try {
						beforeUpgradeMethod.invoke(instance);
						upgradeMethod.invoke(instance);
						afterUpgradeMethod.invoke(instance);
					} catch (IllegalAccessException e) {
						logger.error(name + " IllegalAccessException:", e);
						flag = false;
					} catch (IllegalArgumentException e) {
						logger.error(name + " IllegalArgumentException:", e);
						flag = false;
					} catch (InvocationTargetException e) {
						flag = false;
						//反射调用时升级异常被包装在InvocationTargetException中
						if(e.getCause() instanceof UpgradeException) {
							logger.error(name + " exec Exception: ", e.getCause());
							// Only an UpgradeException cause leads to rollback; any other cause,
							// such as a runtime exception, is logged without one.
							rollbackMethod.invoke(instance);
						} else {
							logger.error(name + " InvocationTargetException:", e);
						}
					} catch (UpgradeException e) {
						logger.error(name + " exec Exception: ", e);
						flag = false;
						rollbackMethod.invoke(instance);
					} finally {
						//进行事务提交
						commitMethod.invoke(instance);
					}
				} catch (NoSuchMethodException e) {
					logger.error(name + " NoSuchMethodException:", e);
					flag = false;
				} catch (SecurityException e) {
					logger.error(name + " SecurityException:", e);
					flag = false;
				} catch (Exception e) {
					// Also catches what rollback or commit throw through invoke, so the next
					// instance still runs and only the result turns false.
					logger.error(name + " Exception: ", e);
					flag = false;
				}
			}
		} catch (Exception e) {
			logger.error(task + " Exception: ", e);
			flag = false;
		}
		
		return flag;
	}

	/**
	 * 解析初始化文件
	 */
	public List<String> parse(File file) {
		// Stays null when the root has no child elements or when reading or parsing fails; check()
		// treats null and empty the same way.
		List<String> result = null;
		InputStreamReader reader = null;
		String task = "parse";
		 
		try {
			SAXReader saxReader = new SAXReader();
			//不加载外部实体
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			// Because a Reader is passed to the parser, the text is decoded as UTF-8 whatever
			// encoding the XML declaration names.
			reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			
			Document document = saxReader.read(reader);
			if(document == null) {
				return result;
			}
			
			Element root = document.getRootElement();
			@SuppressWarnings("unchecked")
			List<Element> itemsElement = root.elements();
			if(itemsElement == null || itemsElement.size() <= 0) {
				return result;
			} else {
				result = new ArrayList<String>(itemsElement.size());
				
				String value = null;
				for(Element itemElement : itemsElement) {
					if(itemElement == null) {
						continue;
					} else {
						value = itemElement.getTextTrim();
						result.add(value);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			logger.error(task + " UnsupportedEncodingException: ", e);
		} catch (FileNotFoundException e) {
			logger.error(task + " FileNotFoundException: ", e);
		} catch (DocumentException e) {
			logger.error(task + " DocumentException: ", e);
		} catch (Exception e) {
			logger.error(task + " Exception: ", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.error("Reader close IOException: ", e);
				}
			}
		}
		
		return result;
	}

	/**
	 * 根据字符串生成对象实例化
	 */
	private List<Object> createInstance(List<String> beans) {
		// Each name is loaded with Class.forName and built with its no-argument constructor. A
		// name that cannot be loaded or built only prints a stack trace and is skipped, and an
		// object that is not an Upgrade is dropped silently. The list can be empty but is never
		// null.
		List<Object> instances = new ArrayList<Object>(beans.size());
		
		for(String bean : beans) {
			try {
				Class<?> clazz = Class.forName(bean);
				Object clazzObject = clazz.newInstance();
				if(clazzObject instanceof Upgrade) {
					instances.add(clazzObject);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return instances;
	}
}
