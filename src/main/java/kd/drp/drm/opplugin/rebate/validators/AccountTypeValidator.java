/*
 * Validates rebate account types for save and delete by rejecting any record whose id belongs to a
 * system preset (issys = 1) in drm_account_type. Each check reloads the preset ids once per batch,
 * then tests each entity's primary key against that set.
 */
package kd.drp.drm.opplugin.rebate.validators;

import java.util.Set;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.drp.mdr.common.util.QueryUtil;
import kd.drp.mdr.validator.BatchFastValidator;

/**
 * description:返利类型 参数校验
 */
public class AccountTypeValidator  extends BatchFastValidator {
    @Override
    public void save(ExtendedDataEntity[] dataEntities) {
        //系统预设 不能修改
        Object id = null;
        Set<Object> sysIds = getSysInitDataId();
        for(ExtendedDataEntity data : dataEntities){
            id = data.getBillPkId();
            // Each matching record gets its own fatal message naming its bill number, and the loop
            // keeps checking the rest.
            if(sysIds.contains(id)){
                this.addFatalErrorMessage(data, "返利类型【"+data.getBillNo()+"】是系统预设数据，不能修改保存");
            }
        }
    }

    @Override
    public void delete(ExtendedDataEntity[] dataEntities) {
        //系统预设 不能删除
        Object id = null;
        Set<Object> sysIds = getSysInitDataId();
        for(ExtendedDataEntity data : dataEntities){
            id = data.getBillPkId();
            if(sysIds.contains(id)){
                this.addFatalErrorMessage(data, "返利类型【"+data.getBillNo()+"】是系统预设数据，不能删除");
            }
        }
    }

    private Set<Object> getSysInitDataId() {
        QFilter fs = new QFilter("issys","=","1");
        return QueryUtil.querySingleCol("drm_account_type","id",fs.toArray());
    }
}
