package com.zalmevel.ningb.soa.workflow.request.entity;

import java.io.Serializable;

/**
 * One row of a detail table.
 */
public class WorkflowRequestDetailRowInfo implements Serializable  {
	private static final long serialVersionUID = 1L;
}
