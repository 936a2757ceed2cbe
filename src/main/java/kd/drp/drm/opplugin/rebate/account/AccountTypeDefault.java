/*
 * Handles the set-default and clear-default operations on rebate account types in
 * drm_account_type. Before the transaction it cancels unless exactly one valid record is selected,
 * which is why the transaction step only reads the first entity. Setting default flags that
 * record, clears the flag on every other stored default and saves them all in one call, so one
 * default remains; clearing resets the flag and saves.
 */
package kd.drp.drm.opplugin.rebate.account;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.drp.drm.opplugin.rebate.validators.AccountTypeValidator;
import kd.drp.mdr.common.f7.F7Utils;
import kd.drp.mdr.opplugin.MdrBaseOperationServicePlugIn;

/**
 * 返利类型 设置默认
 */
public class AccountTypeDefault extends MdrBaseOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> cols = e.getFieldKeys();
        // isdefault must be loaded so the transaction step can change and save it.
        cols.add("isdefault");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new AccountTypeValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
            // Cancelling here is what lets the index-0 read in beginOperationTransaction stand for
            // the whole selection.
            if(e.getValidExtDataEntities().size() != 1){
                e.cancel = true;
                e.setCancelMessage("每次只能设置一条数据");
            }

    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        String key = e.getOperationKey();
        DynamicObject defaultData = e.getDataEntities()[0];
        // Operation keys other than default and undefault change nothing.
        switch (key){
            case "default" :
                setDefault(defaultData);
                break;
            case "undefault" :
                setUnDefault(defaultData);
                break;
        }
    }
    //取消默认
    private void setUnDefault(DynamicObject defaultData) {
        defaultData.set("isdefault","0");
        SaveServiceHelper.save(new DynamicObject[]{defaultData});
    }
    //设置默认
    //取消已经设置默认的返利类型且设置新的返利类型为默认
    private void setDefault(DynamicObject defaultData) {
        defaultData.set("isdefault","1");

        QFilter fs = new QFilter("isdefault","=","1");
        // Excluding the record's own id keeps it from being loaded and reset to 0 with the old
        // defaults.
        fs.and("id","!=",defaultData.getLong("id"));
        String cols = F7Utils.getSelectCols("id","isdefault");
        DynamicObject[] objs = BusinessDataServiceHelper.load("drm_account_type",cols,fs.toArray());
        if(objs != null){
            // One extra slot holds the new default, so two old defaults give an array of three
            // written by a single save.
            DynamicObject[] toSave = new DynamicObject[objs.length + 1];
            for (int i = 0, len = objs.length; i < len; i++) {
                objs[i].set("isdefault","0");
                toSave[i] = objs[i];
            }
            toSave[objs.length] = defaultData;
            SaveServiceHelper.save(toSave);
        }else{
            SaveServiceHelper.save(new DynamicObject[]{defaultData});
        }

    }
}
