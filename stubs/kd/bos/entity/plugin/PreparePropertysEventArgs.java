// Stand-in for the host platform's class: the field keys that the host loads for an operation.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

public class PreparePropertysEventArgs {

    private final List<String> fieldKeys = new ArrayList<String>();

    public List<String> getFieldKeys() {
        return fieldKeys;
    }
}
