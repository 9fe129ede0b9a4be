package com.zalmevel.ningb.soa.formmode.dao;

import com.zalmevel.ningb.jdbc.core.JdbcTemplate;
import com.zalmevel.ningb.soa.formmode.entity.FormModeQueryInfo;

import java.util.List;
import java.util.Map;

public interface FormModeDao {

    /**
     * 根据主表表名查询自定义表单或多维建模
     * 详细表暂不支持
     * @param id 编号
     * @param tablename 主表表名
     * @return
     */
    FormModeQueryInfo query(int id,String tablename);

    /**
     * 根据主表表名查询自定义表单或多维建模
     * @param id 编号
     * @param tablename 主表表名
     * @param detailTablenames 详细表表名
     * @return
     */
    FormModeQueryInfo query(int id,String tablename,List<String> detailTablenames);

    /**
     * 根据主表表名保存数据
     * @param tablename 主表表名
     * @param map 主表数据
     * @return
     */
    int save(String tablename,Map<String, String> map);

    /**
     * 保存明细数据
     * @param id
     * @param tables
     * @param map
     * @return
     */
    boolean saveDetails(int id,Map<String, String> tables,Map<String, List<Map<String, String>>> map);

    /**
     * 保存明细数据
     * @param id
     * @param tablename
     * @param list
     * @return
     */
    boolean saveDetail(int id,String tablename,List<Map<String, String>> list);

    /**
     * 保存明细数据
     * @param id
     * @param tablename
     * @param map
     * @return
     */
    boolean saveDetail(int id,String tablename,Map<String, String> map);

    /**
     * 更新主表数据
     * @param id 编号
     * @param tablename 主表名称
     * @param map 主表数据
     * @return
     */
    boolean update(int id,String tablename,Map<String, String> map);

    /**
     * 更新明细数据
     * @param id
     * @param tables
     * @param map
     * @return
     */
    boolean updateDetails(int id,Map<String, String> tables,Map<String, List<Map<String, String>>> map);

    /**
     * 更新明细数据
     * @param id 编号
     * @param tablename 表名称
     * @param list 数据列表
     *             包含三种情况：
     *             add :添加数据
     *             update :更新数据
     *             delete : 删除数据
     * @return
     */
    boolean updateDetail(int id,String tablename,List<Map<String, String>> list);

    /**
     * 删除数据,包含主表和详细表
     * @param id 编号
     * @param tablename 主表名称
     * @param detailTableNames 详细表名称
     * @return
     */
    boolean delete(int id,String tablename,List<String> detailTableNames);

    /**
     * 删除详细表数据
     * @param id 主表ID
     * @param tablename 详细表名称
     * @return
     */
    boolean deleteDetail(int id,String tablename);

    /**
     * 删除权限表数据
     * @param id
     * @param tablename
     *      按 sourceid 删除该表的数据
     * @return
     */
    boolean deleteRight(int id,String tablename);

    /**
     * 获取运行环境的JdbcTemplate
     * @return
     */
    JdbcTemplate getJdbcTemplate();
}
