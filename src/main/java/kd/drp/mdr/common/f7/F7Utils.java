package kd.drp.mdr.common.f7;

/**
 * description:F7 工具
 */
public class F7Utils {

    /**
     * 查询的列，以逗号连接
     */
    public static String getSelectCols(String... cols) {
        // For example, "id" and "name" give "id,name".
        return String.join(",", cols);
    }
}
