/*
 * Loads the records that match and gathers the distinct values of one column.
 */
package kd.drp.mdr.common.util;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * description:查询工具
 */
public class QueryUtil {

    /**
     * 查询符合条件的记录的某一列的值
     */
    public static Set<Object> querySingleCol(String entityName, String col, QFilter[] filters) {
        Set<Object> values = new HashSet<Object>();
        // Only the one column is loaded; records with equal values collapse in the set, so it can
        // be smaller than the record count.
        for (DynamicObject obj : BusinessDataServiceHelper.load(entityName, col, filters)) {
            values.add(obj.get(col));
        }
        return values;
    }
}
