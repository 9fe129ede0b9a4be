/*
 * Maps a path relative to a base directory onto an absolute file-system path.
 */
package com.zalmevel.ningb.common.web.servlet;

/**
 * 路径解析
 * 
 */
public interface RealPathResolver {
	String get(String path);
}
