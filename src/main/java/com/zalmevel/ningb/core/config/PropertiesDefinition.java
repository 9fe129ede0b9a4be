/*
 * Loads a UTF-8 properties file into memory and serves typed reads and writes against it. The file
 * is read once on construction. After that, every get or set first calls reload, which rereads the
 * file into the same Properties object once the refresh time has passed. Every typed accessor
 * funnels into the three-argument getObject or setObject, which find the property either by its
 * full key or by matching a module and key against the first and last dot-separated parts of each
 * name. getValue then converts the raw text, and writes change only the in-memory Properties.
 */
package com.zalmevel.ningb.core.config;

import com.zalmevel.ningb.Constant;
import com.zalmevel.ningb.core.Environment;
import com.zalmevel.ningb.core.io.Resource;
import com.zalmevel.ningb.logging.LogFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * properties文件的定义类
 * 
 */
public class PropertiesDefinition implements PropertiesAccessor {
	
	private static final Log logger = LogFactory.getLog(PropertiesDefinition.class);
	
	private Properties prop;
	
	private Resource resource;
	
	/**
	 * The Resource computes its path on each getFile call, under Environment's prop folder. With
	 * the default settings on a '/' system, "integration.properties" resolves to the root path
	 * plus "/ningb/conf/prop/integration.properties".
	 */
	public PropertiesDefinition(final String filename) {
		this(new Resource() {
			@Override
			public File getFile() throws IOException {
				String path = Environment.getInstance().getAbsolutePathToProp(filename);
				return new File(path);
			}
		});
	}
	
	/**
	 * Loads at once. If the file cannot be opened or read, the error is only logged and the
	 * instance starts with an empty Properties.
	 */
	public PropertiesDefinition(Resource resource) {
		this.resource = resource;
		this.load();
	}
	
	private void load() {
		InputStream in = null;
		try {
			// The same Properties object is kept across loads. A reload therefore overwrites keys
			// found in the file but keeps keys that were removed from it, as well as values set in
			// memory for keys the file lacks.
			if(this.prop == null) {
				this.prop = new Properties();
			}
			in = new BufferedInputStream(new FileInputStream(this.resource.getFile()));
			this.prop.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			logger.error("load Exception: ", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error("load InputStream close: ", e);
				}
			}
		}
	}
	
	/**
	 * Runs at the start of each get and set. Once the clock passes refreshTime, the next deadline
	 * becomes now plus interval before loading, so a failed load is not retried until that
	 * deadline.
	 */
	public void reload() {
		long current = System.currentTimeMillis();
		if (this.refreshTime < current) {
			this.refreshTime = this.getNextRefreshTime(current, this.interval);
			this.load();
		}
	}
	
	/**
	 * Returns the live object rather than a copy, so changes made through it are seen by every
	 * accessor until a reload overwrites them.
	 */
	public Properties getProp() {
		return prop;
	}

	@Override
	public String getString(String key) {
		return this.getObject(key, String.class);
	}

	@Override
	public void setString(String key, String value) {
		this.setObject(key, value);
	}

	@Override
	public boolean getBoolean(String key) {
		// Unboxing is safe because getValue never returns null for the boolean and number types;
		// it gives false or zero instead.
		return this.getObject(key, Boolean.class);
	}

	@Override
	public void setBoolean(String key, boolean value) {
		this.setObject(key, String.valueOf(value));
	}

	@Override
	public int getInt(String key) {
		return this.getObject(key, Integer.class);
	}

	@Override
	public void setInt(String key, int value) {
		this.setObject(key, String.valueOf(value));
	}

	@Override
	public long getLong(String key) {
		return this.getObject(key, Long.class);
	}

	@Override
	public void setLong(String key, long value) {
		this.setObject(key, String.valueOf(value));
	}

	@Override
	public float getFloat(String key) {
		return this.getObject(key, Float.class);
	}

	@Override
	public void setFloat(String key, float value) {
		this.setObject(key, String.valueOf(value));
	}

	@Override
	public double getDouble(String key) {
		return this.getObject(key, Double.class);
	}

	@Override
	public void setDouble(String key, double value) {
		this.setObject(key, String.valueOf(value));
	}

	@Override
	public Object getObject(String key) {
		return this.getObject(key, Object.class);
	}

	@Override
	public void setObject(String key, Object value) {
		this.setObject(null, key, value);
	}

	@Override
	public <T> T getObject(String key, Class<T> requiredType) {
		return this.getObject(null, key, requiredType);
	}
	
	@Override
	public String getString(String module, String key) {
		return this.getObject(module, key, String.class);
	}

	@Override
	public void setString(String module, String key, String value) {
		this.setObject(module, key, value);
	}

	@Override
	public boolean getBoolean(String module, String key) {
		return this.getObject(module, key, Boolean.class);
	}

	@Override
	public void setBoolean(String module, String key, boolean value) {
		this.setObject(module, key, String.valueOf(value));
	}

	@Override
	public int getInt(String module, String key) {
		return this.getObject(module, key, Integer.class);
	}

	@Override
	public void setInt(String module, String key, int value) {
		this.setObject(module, key, String.valueOf(value));
	}

	@Override
	public long getLong(String module, String key) {
		return this.getObject(module, key, Long.class);
	}

	@Override
	public void setLong(String module, String key, long value) {
		this.setObject(module, key, String.valueOf(value));
	}

	@Override
	public float getFloat(String module, String key) {
		return this.getObject(module, key, Float.class);
	}

	@Override
	public void setFloat(String module, String key, float value) {
		this.setObject(module, key, String.valueOf(value));
	}

	@Override
	public double getDouble(String module, String key) {
		return this.getObject(module, key, Double.class);
	}

	@Override
	public void setDouble(String module, String key, double value) {
		this.setObject(module, key, String.valueOf(value));
	}

	@Override
	public Object getObject(String module, String key) {
		return this.getObject(module, key, Object.class);
	}

	@Override
	public void setObject(String module, String key, Object value) {
		// A blank key, such as null, "" or "  ", makes the write a silent no-op.
		if (StringUtils.isBlank(key)) {
			if (logger.isDebugEnabled()) {
				logger.debug("key is null");
			}
			return;
		}
		this.reload();
		if (StringUtils.isBlank(module)) {
			// Without a module, the key is written as given and is added if absent. Values are kept
			// as text, so stringPropertyNames still lists the key for look-ups by module.
			this.prop.put(key, String.valueOf(value));
		} else {
			// Only a name that already exists can be updated on this branch, so an unmatched
			// module and key adds nothing.
			String tempKey = null;
			Set<String> names = this.prop.stringPropertyNames();
			for (String name : names) {
				if (StringUtils.isBlank(name)) {
					continue;
				}
				// Example: "mail.smtp.host" splits into mail, smtp and host, so module "mail" with
				// key "host" matches it. A name with no dot matches only when module and key both
				// equal it. Trailing empty parts are dropped, so a name made only of dots gives an
				// empty array, which the length check skips.
				String[] nameArr = name.split(Constant.PROPERTIES_SEPARATOR);
				if (nameArr != null && nameArr.length > 0) {
					String first = nameArr[0];
					first = (first == null ? "" : first);
					String last = nameArr[nameArr.length - 1];
					last = (last == null ? "" : last);
					// The first match wins, and set iteration order is unspecified. With several
					// matching names, such as "a.x.k" and "a.y.k", either one may be chosen.
					if (module.equals(first) && key.equals(last)) {
						tempKey = name;
						break;
					}
				}
			}
			if (StringUtils.isBlank(tempKey)) {
				if (logger.isDebugEnabled()) {
					logger.debug("key is not find");
				}
				return;
			}
			this.prop.put(tempKey, String.valueOf(value));
		}
	}
	
	@Override
	public <T> T getObject(String module, String key, Class<T> requiredType) {
		if (StringUtils.isBlank(key)) {
			if (logger.isDebugEnabled()) {
				logger.debug("key is null");
			}
			return this.getValue(null, requiredType);
		}
		this.reload();
		// Uses the same lookup as setObject. A blank key or an unmatched module key reads as a
		// missing value: null, or false or zero for the boolean and number types.
		if (StringUtils.isBlank(module)) {
			return this.getValue(this.prop.get(key), requiredType);
		} else {
			String tempKey = null;
			Set<String> names = this.prop.stringPropertyNames();
			// This is the same scan as in setObject; a change to the matching rule must be made in
			// both places so reads and writes keep pointing at the same name.
			for (String name : names) {
				if (StringUtils.isBlank(name)) {
					continue;
				}
				String[] nameArr = name.split(Constant.PROPERTIES_SEPARATOR);
				if (nameArr != null && nameArr.length > 0) {
					String first = nameArr[0];
					first = (first == null ? "" : first);
					String last = nameArr[nameArr.length - 1];
					last = (last == null ? "" : last);
					if (module.equals(first) && key.equals(last)) {
						tempKey = name;
						break;
					}
				}
			}
			if (StringUtils.isBlank(tempKey)) {
				if (logger.isDebugEnabled()) {
					logger.debug("key is not find");
				}
				return this.getValue(null, requiredType);
			}
			return this.getValue(this.prop.get(tempKey), requiredType);
		}
	}
	
	@SuppressWarnings("unchecked")
	private <T> T getValue(Object value, Class<T> requiredType) {
		// Dispatch uses the simple class name, so boxed and primitive class objects are both
		// handled. For example, int.class and Integer.class both give 0 for a missing value.
		String simpleName = requiredType.getSimpleName();
		Object result = null;
		try {
			if ("String".equals(simpleName)) {
				result = (value == null ? null : String.valueOf(value));
			} else if ("Boolean".equals(simpleName) || "boolean".equals(simpleName)) {
				// A missing or blank value becomes false or zero. Unparsable text is logged and
				// yields the same false or zero.
				result = (value == null || StringUtils.isBlank(value.toString()) ? false : Boolean.parseBoolean(value.toString()));
			} else if ("Integer".equals(simpleName) || "int".equals(simpleName)) {
				// Text such as "abc" or "5 " makes parseInt throw, so the catch returns 0.
				// Boolean.parseBoolean never throws, so "yes" reads as false with no log.
				result = (value == null || StringUtils.isBlank(value.toString()) ? 0 : Integer.parseInt(value.toString()));
			} else if ("Long".equals(simpleName) || "long".equals(simpleName)) {
				result = (value == null || StringUtils.isBlank(value.toString()) ? 0L : Long.parseLong(value.toString()));
			} else if ("Float".equals(simpleName) || "float".equals(simpleName)) {
				result = (value == null || StringUtils.isBlank(value.toString()) ? 0F : Float.parseFloat(value.toString()));
			} else if ("Double".equals(simpleName) || "double".equals(simpleName)) {
				result =  (value == null || StringUtils.isBlank(value.toString()) ? 0D : Double.parseDouble(value.toString()));
			} else {
				// Any other type, including Object, gets the raw stored value. The final cast is
				// unchecked, so a type mismatch shows up only where the caller uses the result.
				result = value;
			}
		} catch (Exception e) {
			logger.error("getValue Exception: ", e);
			// The recursive call with null cannot throw for any branch, so it ends after one
			// level.
			result = this.getValue(null, requiredType);
		}
		return (T) result;
	}
	
	// 单位为毫秒
	private int timeout = 30 * 60 * 1000;
	// 单位为毫秒
	private int interval = 15 * 60 * 1000;
	/**
	 * Field initializers run in order before the constructor body, so interval already holds its
	 * default here and the first reload comes at least fifteen minutes after construction.
	 */
	private long refreshTime = this.getNextRefreshTime(System.currentTimeMillis(), this.interval);
	private long getNextRefreshTime(long current, int interval) {
		return current + interval;
	}
	
	/**
	 * Takes minutes and stores milliseconds, so 30 becomes 1,800,000. The int product wraps for
	 * values above 35,791.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout * 60 * 1000;
	}
	
	/**
	 * Takes minutes, so 5 becomes 300,000 ms, and restarts the countdown from now, so the next
	 * reload comes one full new interval later.
	 */
	public void setInterval(int interval) {
		this.interval = interval * 60 * 1000;
		this.refreshTime = this.getNextRefreshTime(System.currentTimeMillis(), this.interval);
	}
	
}
