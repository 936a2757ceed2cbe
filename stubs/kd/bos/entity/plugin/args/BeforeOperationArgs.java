// Stand-in for the host platform's class: the entities left valid, and the plug-in's cancel.
package kd.bos.entity.plugin.args;

import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

public class BeforeOperationArgs {

    public boolean cancel;
    private final List<ExtendedDataEntity> validExtDataEntities;
    private String cancelMessage;

    public BeforeOperationArgs(List<ExtendedDataEntity> validExtDataEntities) {
        this.validExtDataEntities = validExtDataEntities;
    }

    public List<ExtendedDataEntity> getValidExtDataEntities() {
        return validExtDataEntities;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }
}
