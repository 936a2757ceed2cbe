/*
 * Inside the operation transaction, each rebate bill in the batch is passed in array order to one
 * shared RebateACTHandle through rebateBill2AdvanceACT. The fields listed in onPreparePropertys
 * are added first so the entities carry them when the handler runs.
 */
package kd.drp.drm.opplugin.rebate.rebatebill;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.drp.drm.business.handle.RebateACTHandle;
import kd.drp.mdr.opplugin.MdrBaseOperationServicePlugIn;

/**
 * description:返利开单生成预付账户
 */
public class RebateBill2AdvanceACT extends MdrBaseOperationServicePlugIn{

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Adds the header and detail-entry fields the handler needs to the set loaded for the
        // operation.
        List<String> cols = e.getFieldKeys();
        cols.add("owner");
        cols.add("customer");
        cols.add("currency");
        cols.add("billno");
        cols.add("billstatus");
        cols.add("detail");
        cols.add("amount");
        cols.add("detail.seq");
        cols.add("accounttype");
        cols.add("settmenttype");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] datas = e.getDataEntities();
        RebateACTHandle handle = new RebateACTHandle();
        for(DynamicObject data : datas){
            handle.rebateBill2AdvanceACT(data);
        }
    }
}
