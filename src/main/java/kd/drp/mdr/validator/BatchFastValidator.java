/*
 * Runs only the hook that matches the operation key: save, submit or delete, each empty by
 * default, so a subclass overrides just what it checks. Any other key validates nothing.
 * Subclasses use a shared ValidatorContext for relation lookups and can skip checks when the
 * operation was started from a list page.
 */
package kd.drp.mdr.validator;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * description:按操作分派的批量校验器，子类覆盖 save、submit、delete
 */
public abstract class BatchFastValidator extends AbstractValidator {

    /**
     * One context per validator instance, handed out through getVc.
     */
    private final ValidatorContext vc = new ValidatorContext();

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // 其他操作不校验
        switch (getOperateKey()) {
            case "save":
                save(dataEntities);
                break;
            case "submit":
                submit(dataEntities);
                break;
            case "delete":
                delete(dataEntities);
                break;
            default:
                break;
        }
    }

    public void save(ExtendedDataEntity[] dataEntities) {
    }

    public void submit(ExtendedDataEntity[] dataEntities) {
    }

    public void delete(ExtendedDataEntity[] dataEntities) {
    }

    /**
     * 是否从列表页面调用
     */
    protected boolean isFromListPage() {
        // True only when the caller sets fromlist to exactly "true"; an unset option reads as
        // "false".
        return "true".equals(getOption().getVariableValue("fromlist", "false"));
    }

    protected ValidatorContext getVc() {
        return vc;
    }
}
