// Stand-in for the host platform's class: deletes records from the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {

    public static void delete(String entityName, Object[] pks) {
        for (Object pk : pks) {
            BusinessDataServiceHelper.records(entityName).remove(((Number) pk).longValue());
        }
    }
}
