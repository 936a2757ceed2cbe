/*
 * Runs one operation the way the host would: the plug-in adds validators, each validator checks
 * the entities still left and drops any with a fatal error, the plug-in may then cancel, and
 * otherwise it gets its transaction event before the host saves or deletes. The returned list
 * holds the validator messages in the order they arose, followed by any cancel message. main saves
 * an account type, stores an order relation for the bill's owner and customer, saves a rebate bill
 * and turns it into rebate accounts, then prints what was stored.
 */
package host;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.drp.drm.opplugin.rebate.account.AccountTypeSave;
import kd.drp.drm.opplugin.rebate.rebatebill.RebateBill2RebateACT;
import kd.drp.drm.opplugin.rebate.rebatebill.RebateBillSave;
import kd.drp.mdr.common.util.DateUtil;

/**
 * Plays the host platform: runs one operation of an entity through a plug-in, its validators and
 * the in-memory store of stubs/.
 */
public class OperationExample {

    /**
     * Fires the plug-in's events as the host does and returns every message in order.
     */
    public static List<String> execute(String operationKey, AbstractOperationServicePlugIn plugIn,
            OperateOption option, DynamicObject... dataEntities) {
        // Stays empty when every entity passes and nothing cancels, which is what the tests
        // compare against.
        List<String> messages = new ArrayList<String>();
        // The entities are passed whole, so the field keys are not used to load anything.
        plugIn.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs validatorsArgs = new AddValidatorsEventArgs();
        // Validators exist only after this event, so it must run before the validation loop.
        plugIn.onAddValidators(validatorsArgs);

        // This list shrinks as validators report errors, so each later validator and every later
        // step sees only the entities that passed so far.
        List<ExtendedDataEntity> valid = new ArrayList<ExtendedDataEntity>();
        for (DynamicObject data : dataEntities) {
            valid.add(new ExtendedDataEntity(data));
        }
        for (AbstractValidator validator : validatorsArgs.getValidators()) {
            // A null option becomes an empty one, so validators reading a variable get its default
            // (for example fromlist reads as "false").
            validator.initialize(operationKey, option == null ? new OperateOption() : option,
                    valid.toArray(new ExtendedDataEntity[0]));
            validator.validate();
            // Only the failing entity is removed; in a batch of two where one fails, the other
            // still goes on to be saved or deleted.
            for (Map.Entry<ExtendedDataEntity, String> error : validator.getFatalErrorMessages().entrySet()) {
                messages.add(error.getValue());
                valid.remove(error.getKey());
            }
        }

        BeforeOperationArgs beforeArgs = new BeforeOperationArgs(valid);
        plugIn.beforeExecuteOperationTransaction(beforeArgs);
        // A cancel ends the run here: no transaction event and no host save or delete.
        if (beforeArgs.cancel) {
            messages.add(beforeArgs.getCancelMessage());
            return messages;
        }
        DynamicObject[] validData = new DynamicObject[valid.size()];
        for (int i = 0; i < validData.length; i++) {
            validData[i] = valid.get(i).getDataEntity();
        }
        // This runs before the host's save, so whatever the plug-in changes on the entities here
        // is what gets stored.
        plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(operationKey, validData));

        // The host's own part of the operation.
        if ("save".equals(operationKey) || "submit".equals(operationKey)) {
            SaveServiceHelper.save(validData);
        } else if ("delete".equals(operationKey)) {
            for (DynamicObject data : validData) {
                // Each remaining entity is deleted on its own by entity name and primary key.
                DeleteServiceHelper.delete(data.getEntityName(), new Object[] {data.getPkValue()});
            }
        }
        return messages;
    }

    public static void main(String[] args) {
        DynamicObject accountType = new DynamicObject("drm_account_type");
        accountType.set("billno", "FLLX-001");
        accountType.set("name", "现金返利");
        accountType.set("isdefault", Boolean.TRUE);
        // The id is printed after execute because the save writes it back into the object.
        System.out.println("save drm_account_type: " + execute("save", new AccountTypeSave(), null, accountType)
                + ", stored id " + accountType.getPkValue());

        // Fixed ids 1 and 2 serve as the owner and customer for both the relation and the bill.
        DynamicObject owner = reference(1L, "华东销售公司");
        DynamicObject customer = reference(2L, "杭州经销商");
        DynamicObject relation = new DynamicObject("mdr_order_relation");
        relation.set("owner", owner);
        relation.set("customer", customer);
        // Stored directly, without a plug-in, so that the bill's order-relation check finds this
        // owner and customer pair.
        SaveServiceHelper.save(new DynamicObject[] {relation});

        DynamicObject bill = new DynamicObject("drm_rebate_bill");
        bill.set("billno", "FLD-001");
        bill.set("owner", owner);
        bill.set("customer", customer);
        bill.set("accounttype", accountType);
        // Type "1" takes cash rows carrying an amount, so the single row gets 500.00 and no goods
        // fields.
        bill.set("rebatetype", "1");
        DynamicObject entry = new DynamicObject("detail");
        entry.set("seq", 1);
        entry.set("amount", new BigDecimal("500.00"));
        bill.getDynamicObjectCollection("detail").add(entry);
        System.out.println("save drm_rebate_bill: " + execute("save", new RebateBillSave(), null, bill)
                + ", stored id " + bill.getPkValue());

        System.out.println("2rebateact: " + execute("2rebateact", new RebateBill2RebateACT(), null, bill));
        // An empty filter array loads every rebate account; the dates printed are the row dates
        // that the bill's save filled in.
        for (DynamicObject account : BusinessDataServiceHelper.load("drm_rebate_account",
                "srcbillno,amount,fromdate,todate", new QFilter[0])) {
            System.out.println("  drm_rebate_account " + account.getPkValue() + ": srcbillno "
                    + account.getString("srcbillno") + ", amount " + account.getBigDecimal("amount") + ", "
                    + DateUtil.getDateFormat(account.getDate("fromdate")) + " to "
                    + DateUtil.getDateFormat(account.getDate("todate")));
        }
    }

    /**
     * Ids are given by the caller, so repeated calls with the same id produce equal references.
     */
    private static DynamicObject reference(long id, String name) {
        DynamicObject reference = new DynamicObject("bd_reference");
        reference.set("id", id);
        reference.set("name", name);
        return reference;
    }
}
