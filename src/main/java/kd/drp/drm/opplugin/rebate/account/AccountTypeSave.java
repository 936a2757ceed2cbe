/*
 * On saving rebate account types, the validator is registered and, inside the transaction, only
 * one record in the batch keeps isdefault: the last flagged one wins. Every other stored record
 * flagged as default is then loaded, cleared and saved.
 */
package kd.drp.drm.opplugin.rebate.account;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.drp.drm.opplugin.rebate.validators.AccountTypeValidator;
import kd.drp.mdr.common.f7.F7Utils;
import kd.drp.mdr.opplugin.MdrBaseOperationServicePlugIn;

/**
 * description:返利类型保存
 */
public class AccountTypeSave extends MdrBaseOperationServicePlugIn
{

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new AccountTypeValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] datas = e.getDataEntities();
        DynamicObject defaultData = null;
        for(DynamicObject data : datas){
            if(data.getBoolean("isdefault")){
                // A later flagged record replaces the earlier one, which is unflagged; flags on
                // the 2nd and 4th records leave only the 4th.
                if(defaultData != null){
                    defaultData.set("isdefault",Boolean.FALSE);
                }
                defaultData = data;
            }
        }

        //取消已经设置默认的返利类型且设置新的返利类型为默认
        if(defaultData != null){
            QFilter fs = new QFilter("isdefault","=","1");
            if(defaultData.getPkValue() != null){
                // A new record has no id yet (0), so no exclusion is added and every stored
                // default is cleared.
                if(defaultData.getLong("id") != 0){
                    fs.and("id","!=",defaultData.getLong("id"));
                }
            }
            String cols = F7Utils.getSelectCols("id","isdefault");
            DynamicObject[] objs = BusinessDataServiceHelper.load("drm_account_type",cols,fs.toArray());
            if(objs != null){
                for(DynamicObject obj : objs){
                    obj.set("isdefault",Boolean.FALSE);
                }
            }
            SaveServiceHelper.save(objs);
        }

    }
}
