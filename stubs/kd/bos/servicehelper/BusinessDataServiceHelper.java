// Stand-in for the host platform's class: holds the in-memory store (entity name, id, fields).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    private static final Map<String, Map<Long, DynamicObject>> STORE = new HashMap<String, Map<Long, DynamicObject>>();

    /** The stored records of one entity by id, for the save and delete helpers. */
    public static Map<Long, DynamicObject> records(String entityName) {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<Long, DynamicObject>());
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<DynamicObject>();
        for (DynamicObject record : records(entityName).values()) {
            if (passes(record, filters)) {
                DynamicObject copy = new DynamicObject(entityName);
                copy.set("id", record.getPkValue());
                for (String property : selectProperties.split(",")) {
                    String name = property.trim();
                    if (record.getValues().containsKey(name)) {
                        copy.set(name, record.get(name));
                    }
                }
                result.add(copy);
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    /**
     * Unlike the platform, which builds the object from the entity's metadata with its fields'
     * defaults, this sets no fields.
     */
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    private static boolean passes(DynamicObject record, QFilter[] filters) {
        for (QFilter filter : filters) {
            if (!filter.test(record)) {
                return false;
            }
        }
        return true;
    }
}
