// Stand-in for the host platform's class: conditions "=" and "!=" on fields, all of which must hold.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final List<Object[]> conditions = new ArrayList<Object[]>();

    public QFilter(String property, String cp, Object value) {
        and(property, cp, value);
    }

    public QFilter and(String property, String cp, Object value) {
        conditions.add(new Object[] {property, cp, value});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** Used by the in-memory store: whether the record passes every condition. */
    public boolean test(DynamicObject record) {
        for (Object[] condition : conditions) {
            boolean equal = String.valueOf(key(record.get((String) condition[0]))).equals(String.valueOf(key(condition[2])));
            // Any operator other than "=" is treated as "!=" here, whereas the platform's QFilter
            // also handles operators such as ">", "in" and "like".
            if (equal != "=".equals(condition[1])) {
                return false;
            }
        }
        return true;
    }

    // A reference compares by its id, a Boolean as "1"/"0", anything else by its text.
    private static Object key(Object value) {
        if (value instanceof DynamicObject) {
            return key(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return value;
    }
}
