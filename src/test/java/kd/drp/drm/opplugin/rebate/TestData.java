/*
 * Builds reference values with unique ids, stores seed records directly and reads stored records
 * back by one field. The ids come from a counter shared by every test class in the run.
 */
package kd.drp.drm.opplugin.rebate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * References, seeded records and read-backs for the tests; the store is shared, so every
 * reference gets its own id.
 */
final class TestData {

    /**
     * The first reference gets 100001, and each call takes the next id.
     */
    private static long lastReferenceId = 100000;

    static DynamicObject ref(String name) {
        DynamicObject reference = new DynamicObject("bd_reference");
        reference.set("id", ++lastReferenceId);
        reference.set("name", name);
        return reference;
    }

    /**
     * Arguments alternate between field name and value; an odd count throws once the loop reads
     * past the end, and a name that is not a String fails the cast.
     */
    static DynamicObject seed(String entityName, Object... fieldsAndValues) {
        DynamicObject record = new DynamicObject(entityName);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            record.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] {record});
        return record;
    }

    /** The stored records of an entity whose field equals the value, holding the given fields. */
    static DynamicObject[] stored(String entityName, String fields, String field, Object value) {
        // Loads only the named fields, so other fields read back as absent.
        return BusinessDataServiceHelper.load(entityName, fields, new QFilter(field, "=", value).toArray());
    }
}
