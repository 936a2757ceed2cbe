/*
 * Registers the rebate account type validator on delete, so records flagged as system presets are
 * rejected before removal.
 */
package kd.drp.drm.opplugin.rebate.account;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.drp.drm.opplugin.rebate.validators.AccountTypeValidator;
import kd.drp.mdr.opplugin.MdrBaseOperationServicePlugIn;

/**
 * description:返利类型删除
 */
public class AccountTypeDelete extends MdrBaseOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new AccountTypeValidator());
    }
}
