/*
 * Turns a rebate bill into account records, one for each detail row. Both public methods share one
 * loop: each record copies the bill's owner, customer, currency, account type, settlement type and
 * bill number, plus the row's amount. A callback then adds the fields particular to that kind of
 * account, and all the records are saved together.
 */
package kd.drp.drm.business.handle;

import java.util.function.BiConsumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * description:返利开单生成返利账户、预付账户
 */
public class RebateACTHandle {

    /**
     * 每行返利明细生成一条返利账户
     */
    public void rebateBill2RebateACT(DynamicObject bill) {
        // Rebate accounts carry the row's validity dates, so a row valid from 2000-01-01 to
        // 2099-12-31 yields an account with the same range.
        saveAccounts("drm_rebate_account", bill, (account, entry) -> {
            account.set("fromdate", entry.getDate("fromdate"));
            account.set("todate", entry.getDate("todate"));
        });
    }

    /**
     * 每行返利明细生成一条预付账户
     */
    public void rebateBill2AdvanceACT(DynamicObject bill) {
        // Advance accounts carry the row's seq instead, so rows 1 and 2 give srcseq 1 and 2.
        saveAccounts("drm_advance_account", bill, (account, entry) -> account.set("srcseq", entry.get("seq")));
    }

    /**
     * A bill with no detail rows leads to saving an empty array.
     */
    private void saveAccounts(String entityName, DynamicObject bill, BiConsumer<DynamicObject, DynamicObject> entryFields) {
        DynamicObjectCollection entrys = bill.getDynamicObjectCollection("detail");
        DynamicObject[] accounts = new DynamicObject[entrys.size()];
        for (int i = 0; i < accounts.length; i++) {
            DynamicObject entry = entrys.get(i);
            DynamicObject account = BusinessDataServiceHelper.newDynamicObject(entityName);
            account.set("owner", bill.get("owner"));
            account.set("customer", bill.get("customer"));
            account.set("currency", bill.get("currency"));
            account.set("accounttype", bill.get("accounttype"));
            account.set("settmenttype", bill.get("settmenttype"));
            account.set("srcbillno", bill.getString("billno"));
            account.set("amount", entry.getBigDecimal("amount"));
            // The callback runs after the shared fields, so it can also overwrite any of them.
            entryFields.accept(account, entry);
            accounts[i] = account;
        }
        // 一张单据的账户一次保存
        SaveServiceHelper.save(accounts);
    }
}
