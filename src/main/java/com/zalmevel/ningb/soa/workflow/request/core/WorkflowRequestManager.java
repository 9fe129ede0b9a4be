package com.zalmevel.ningb.soa.workflow.request.core;

import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestResult;

import java.util.List;
import java.util.Map;

/**
 * 创建流程请求
 */
public interface WorkflowRequestManager {

    /**
     * 保存流程请求
     * 
     * @param workflowId 流程ID
     * @param creator 创建人
     * @param requestName 请求名称
     * @param requestLevel 重要级别
     * @return
     */
    public WorkflowRequestResult<Integer> saveRequest(String workflowId, String creator, String requestName,
            String requestLevel);

    /**
     * 保存流程请求
     * 
     * @param workflowId 流程ID
     * @param creator 创建人
     * @param requestName 请求名称
     * @param requestLevel 重要级别
     * @param mainFields 主表属性
     * @return
     */
    public WorkflowRequestResult<Integer> saveRequest(String workflowId, String creator, String requestName,
            String requestLevel, Map<String, String> mainFields);

    /**
     * 保存流程请求
     * 
     * @param workflowId 流程ID
     * @param creator 创建人
     * @param requestName 请求名称
     * @param requestLevel 重要级别
     * @param mainFields 主表属性
     * @param detailRows 第一个从表属性
     * @return
     */
    public WorkflowRequestResult<Integer> saveRequest(String workflowId, String creator, String requestName,
            String requestLevel, Map<String, String> mainFields, List<Map<String, String>> detailRows);

    /**
     * 保存流程请求
     * 
     * @param workflowId 流程ID
     * @param creator 创建人
     * @param requestName 请求名称
     * @param requestLevel 重要级别
     * @param mainFields 主表属性
     * @param detailTables 多个从表属性
     * @return
     */
    public WorkflowRequestResult<Integer> saveRequest(String workflowId, String creator, String requestName,
            String requestLevel, Map<String, String> mainFields, Map<String, List<Map<String, String>>> detailTables);

    /**
     * 创建流程请求
     * 
     * @param workflowId 流程ID
     * @param creator 创建人
     * @param requestName 请求名称
     * @param requestLevel 重要级别
     * @return
     */
    public WorkflowRequestResult<Integer> createRequest(String workflowId, String creator, String requestName,
            String requestLevel);

    /**
     * 创建流程请求
     * 
     * @param workflowId 流程ID
     * @param creator 创建人
     * @param requestName 请求名称
     * @param requestLevel 重要级别
     * @param mainFields 主表属性
     * @return
     */
    public WorkflowRequestResult<Integer> createRequest(String workflowId, String creator, String requestName,
            String requestLevel, Map<String, String> mainFields);

    /**
     * 创建流程请求
     * 
     * @param workflowId 流程ID
     * @param creator 创建人
     * @param requestName 请求名称
     * @param requestLevel 重要级别
     * @param mainFields 主表属性
     * @param detailRows 第一个从表属性
     * @return
     */
    public WorkflowRequestResult<Integer> createRequest(String workflowId, String creator, String requestName,
            String requestLevel, Map<String, String> mainFields, List<Map<String, String>> detailRows);

    /**
     * 创建流程请求
     * 
     * @param workflowId 流程ID
     * @param creator 创建人
     * @param requestName 请求名称
     * @param requestLevel 重要级别
     * @param mainFields 主表属性
     * @param detailTables 多个从表属性
     * @return
     */
    public WorkflowRequestResult<Integer> createRequest(String workflowId, String creator, String requestName,
            String requestLevel, Map<String, String> mainFields, Map<String, List<Map<String, String>>> detailTables);

    /**
     * 以json格式保存流程请求
     * 
     * @param json json格式请求参数
     * @return 请求结果
     */
    public String saveRequestByJson(String json);

    /**
     * 以json格式创建流程请求
     * 
     * @param json json格式请求参数
     * @return 请求结果
     */
    public String createRequestByJson(String json);

    /**
     * 以xml格式保存流程请求
     * 
     * @param xml xml格式请求参数
     * @return 请求结果
     */
    public String saveRequestByXml(String xml);

    /**
     * 以xml格式创建流程请求
     * 
     * @param xml xml格式请求参数
     * @return 请求结果
     */
    public String createRequestByXml(String xml);
}
