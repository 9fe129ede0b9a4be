/*
 * Implements FormModeService with no behaviour. Every method returns null rather than a
 * FormModeResult, so a caller holding this implementation has to check for null before it reads a
 * code or message.
 */
package com.zalmevel.ningb.soa.formmode.service.impl;

import com.zalmevel.ningb.soa.formmode.entity.FormModeInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeQueryInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeResult;
import com.zalmevel.ningb.soa.formmode.service.FormModeService;

/**
 * 自定义表单服务实现类——DataSource
 *
 * @see com.zalmevel.ningb.soa.formmode.service.FormModeService
 */
public class FormModeServiceDataSourceImpl implements FormModeService {


	/**
	 * Takes no arguments and holds no state.
	 */
	public FormModeServiceDataSourceImpl() {}


	@Override
	public FormModeResult<FormModeQueryInfo> query(FormModeInfo formModeInfo) {
		return null;
	}

	@Override
	public FormModeResult<Integer> save(FormModeInfo formModeInfo) {
		return null;
	}

	@Override
	public FormModeResult<Integer> update(FormModeInfo formModeInfo) {
		return null;
	}

	@Override
	public FormModeResult<Integer> delete(FormModeInfo formModeInfo) {
		return null;
	}

}
