// Stand-in for the host platform's class: a validator that the host runs on an operation's entities.
package kd.bos.entity.validate;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    private String operateKey;
    private OperateOption option;
    private ExtendedDataEntity[] dataEntities;
    private final Map<ExtendedDataEntity, String> fatalErrorMessages = new LinkedHashMap<ExtendedDataEntity, String>();

    public abstract void validate();

    /** Set by the host before validate(). */
    public void initialize(String operateKey, OperateOption option, ExtendedDataEntity[] dataEntities) {
        this.operateKey = operateKey;
        this.option = option;
        this.dataEntities = dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    /**
     * A second message for the same entity replaces the first here, whereas the platform keeps
     * every message it is given.
     */
    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        fatalErrorMessages.put(dataEntity, message);
    }

    /** Read by the host: each rejected entity with its message, in the order they were added. */
    public Map<ExtendedDataEntity, String> getFatalErrorMessages() {
        return fatalErrorMessages;
    }
}
