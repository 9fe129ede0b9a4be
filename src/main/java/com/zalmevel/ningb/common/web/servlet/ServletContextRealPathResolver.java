/*
 * Resolves paths against the root path from GCONST. It inserts a file separator unless the path
 * already starts with one, and a null or empty path yields the root plus a separator.
 */
package com.zalmevel.ningb.common.web.servlet;

import com.zalmevel.ningb.Constant;

import weaver.general.GCONST;

/**
 * 基于系统根路径的路径解析实现
 * 
 */
public class ServletContextRealPathResolver implements RealPathResolver {

	@Override
	public String get(String path) {
		if (path == null || "".equals(path)) {
			return GCONST.getRootPath() + Constant.SEPARATOR;
		}

		if (path.indexOf(Constant.SEPARATOR) == 0) {
			return GCONST.getRootPath() + path;
		} else {
			return GCONST.getRootPath() + Constant.SEPARATOR + path;
		}
	}

}
