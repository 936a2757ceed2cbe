// Stand-in for the host platform's class: saves records into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {

    private static long lastId;

    /** A record without an id gets the next one; its fields are written over the stored ones. */
    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject data : dataEntities) {
            long id = data.getLong("id");
            if (id == 0) {
                id = ++lastId;
                data.set("id", id);
            }
            lastId = Math.max(lastId, id);
            BusinessDataServiceHelper.records(data.getEntityName())
                    .computeIfAbsent(id, key -> new DynamicObject(data.getEntityName()))
                    .getValues().putAll(data.getValues());
        }
    }
}
