// Stand-in for the host platform's class: the variables that the caller of an operation sets.
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

public class OperateOption {

    private final Map<String, String> variables = new HashMap<String, String>();

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }

    public String getVariableValue(String name, String defaultValue) {
        String value = variables.get(name);
        return value == null ? defaultValue : value;
    }
}
