/*
 * Serializable bean for one attachment: its source, encoding, name, type and size as strings, and
 * its content as an untyped Object.
 */
package com.zalmevel.ningb.soa.workflow.request.entity;

import java.io.Serializable;

/**
 * One attachment of a request field. Only source 0 (the default) is stored as a document.
 */
public class WorkflowRequestAttachInfo implements Serializable  {
	private static final long serialVersionUID = 1L;
	/**
	 * An int field, so it reads as 0 when setSource is never called.
	 */
	private int source;
	private String fileEncoding;
	private String fileName;
	private String fileType;
	/**
	 * Kept as text, so any arithmetic on the size needs a parse by the caller.
	 */
	private String fileSize;
	/**
	 * Typed as Object, so a reader must know what the producer stored here before casting.
	 */
	private Object fileContent;

	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
	public String getFileEncoding() {
		return fileEncoding;
	}
	public void setFileEncoding(String fileEncoding) {
		this.fileEncoding = fileEncoding;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public Object getFileContent() {
		return fileContent;
	}
	public void setFileContent(Object fileContent) {
		this.fileContent = fileContent;
	}
}
