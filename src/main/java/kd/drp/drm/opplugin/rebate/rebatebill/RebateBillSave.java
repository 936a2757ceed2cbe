/*
 * Save operation for rebate bills: it registers RebateBillValidator and widens the loaded field
 * set so the validator sees header and detail values. No transaction logic is added, so the save
 * itself is left to the base plugin.
 */
package kd.drp.drm.opplugin.rebate.rebatebill;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.drp.drm.opplugin.rebate.validators.RebateBillValidator;
import kd.drp.mdr.opplugin.MdrBaseOperationServicePlugIn;

public class RebateBillSave extends MdrBaseOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new RebateBillValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // The submit operation loads this same field list, so keeping the two aligned means both
        // validate the same data.
        List<String> fields = e.getFieldKeys();
        fields.add("billno");
        fields.add("owner");
        fields.add("customer");
        fields.add("billfrom");
        fields.add("settmenttype");
        fields.add("accounttype");
        fields.add("saler");
        fields.add("rebatetype");
        fields.add("amount");
        fields.add("seq");
        fields.add("item");
        fields.add("attrvalue");
        fields.add("unit");
        fields.add("qty");
        fields.add("outqty");
        fields.add("fromdate");
        fields.add("todate");
    }
}
