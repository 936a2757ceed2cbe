/*
 * Saving a rebate exchange rule runs RebateUsedRuleValidator first, then inside the transaction
 * sets status to C on every saved rule.
 */
package kd.drp.drm.opplugin.rebate.rule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.drp.drm.opplugin.rebate.validators.RebateUsedRuleValidator;
import kd.drp.mdr.opplugin.MdrBaseOperationServicePlugIn;

/**
 * description:返利兑换规则  保存的业务逻辑
 */
public class RebateUsedRuleSave extends MdrBaseOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new RebateUsedRuleValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] datas = e.getDataEntities();
        for(DynamicObject data : datas){
            // Status is forced on every save, so a rule saved from any prior status ends at C.
            data.set("status","C");
        }
    }
}
