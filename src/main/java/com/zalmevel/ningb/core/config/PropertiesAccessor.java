/*
 * Declares typed get and set access to a properties store. Each accessor exists twice: one form
 * takes a full key, the other takes a module and a key, and the implementation decides how that
 * pair picks a property.
 */
package com.zalmevel.ningb.core.config;

/**
 * properties配置文件
 * 
 */
public interface PropertiesAccessor {
	
	String getString(String key);

	void setString(String key, String value);

	boolean getBoolean(String key);

	void setBoolean(String key, boolean value);

	int getInt(String key);

	void setInt(String key, int value);

	long getLong(String key);

	void setLong(String key, long value);

	float getFloat(String key);

	void setFloat(String key, float value);

	double getDouble(String key);

	void setDouble(String key, double value);
	
	Object getObject(String key);

	void setObject(String key, Object value);

	<T> T getObject(String key, Class<T> requiredType);

	/**
	 * These overloads mirror the ones above, adding a module that narrows which property name a
	 * key refers to.
	 */
	String getString(String module, String key);

	void setString(String module, String key, String value);

	boolean getBoolean(String module, String key);

	void setBoolean(String module, String key, boolean value);

	int getInt(String module, String key);

	void setInt(String module, String key, int value);

	long getLong(String module, String key);

	void setLong(String module, String key, long value);

	float getFloat(String module, String key);

	void setFloat(String module, String key, float value);

	double getDouble(String module, String key);

	void setDouble(String module, String key, double value);
	
	Object getObject(String module, String key);

	void setObject(String module, String key, Object value);

	<T> T getObject(String module, String key, Class<T> requiredType);

}
