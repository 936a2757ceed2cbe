// Stand-in for the host platform's class: a named map of field values, only the members this module calls.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    /** The field values, as the in-memory store copies them. */
    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String name) {
        return values.get(name);
    }

    /**
     * Any field name is accepted and stored here, unlike the platform's DynamicObject, which is
     * built from an entity type and rejects a property that its type does not define.
     */
    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object getPkValue() {
        return get("id");
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return Boolean.TRUE.equals(value) || "1".equals(value);
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        if (value == null) {
            return BigDecimal.ZERO;
        }
        return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        DynamicObjectCollection rows = (DynamicObjectCollection) get(name);
        if (rows == null) {
            rows = new DynamicObjectCollection();
            set(name, rows);
        }
        return rows;
    }
}
