/*
 * Declares the four form-record operations. Query returns the record it finds. Save, update and
 * delete return an Integer, which FormModeServiceImpl fills with the record id.
 */
package com.zalmevel.ningb.soa.formmode.service;

import com.zalmevel.ningb.soa.formmode.entity.FormModeInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeQueryInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeResult;

/**
 * 自定义表单服务接口类
 */
public interface FormModeService {

	public FormModeResult<FormModeQueryInfo> query(FormModeInfo formModeInfo);

	public FormModeResult<Integer> save(FormModeInfo formModeInfo);

	public FormModeResult<Integer> update(FormModeInfo formModeInfo);

	public FormModeResult<Integer> delete(FormModeInfo formModeInfo);
}
