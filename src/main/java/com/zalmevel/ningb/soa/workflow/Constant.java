package com.zalmevel.ningb.soa.workflow;

/**
 * 
 * 常量
 * 
 */
public class Constant {

    /* 流程创建 - 请求类型 */
    /**
     * 创建请求
     */
    public static final String WORKFLOW_TYPE_REQUEST_CREATE = "create";

    /* 工作流 - 结果状态码 */
    /**
     * 成功
     */
    public static final String WORKFLOW_SUCCESS = "success";

    /**
     * 失败
     */
    public static final String WORKFLOW_FAILURE = "failure";

    /**
     * 异常
     */
    public static final String WORKFLOW_EXCEPTION = "exception";

    /**
     * 无码
     */
    public static final String WORKFLOW_NULLCODE = "null";

    /* 工作流 - 创建请求 - 结果状态码 */
    /**
     * 用户无权限
     */
    public static final String WORKFLOW_REQUEST_CREATE_USER_NOPERMISSION = "request-create-user-nopermission";

    /**
     * 主表, 执行创建失败
     */
    public static final String WORKFLOW_REQUEST_CREATE_MAIN_FAILURE = "request-create-main-failure";

    /**
     * 基础信息表, 执行创建失败
     */
    public static final String WORKFLOW_REQUEST_CREATE_BASE_FAILURE = "request-create-base-failure";

    /**
     * 设置流程紧急程度失败
     */
    public static final String WORKFLOW_REQUEST_CREATE_LEVEL_FAILURE = "request-create-level-failure";

    /**
     * 设置创建人员失败
     */
    public static final String WORKFLOW_REQUEST_CREATE_OPERATOR_FAILURE = "request-create-operator-failure";

    /**
     * 流转流程节点, 执行创建失败
     */
    public static final String WORKFLOW_REQUEST_CREATE_FLOWNODE_FAILURE = "request-create-flownode-failure";

    /**
     * 设置节点附加信息, 执行创建失败
     */
    public static final String WORKFLOW_REQUEST_CREATE_NODEEXTRA_FAILURE = "request-create-nodeextra-failure";

    /**
     * 流程请求验证失败
     */
    public static final String WORKFLOW_REQUEST_CREATE_AUTHENTICATION_FAILURE = "request-create-authentication-failure";

    /**
     * 生成主表SQL对象时，主表对象为null
     */
    public static final String WORKFLOW_REQUEST_CREATE_MAINNULL = "request-create-mainnull";
}
