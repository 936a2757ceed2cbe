/*
 * Validates rebate bills on save or submit, adding a fatal error message for each bill that fails.
 * save runs checkSave4Single on each bill. That check looks at the header fields, normalizes the
 * bill source and settlement type, checks the channel relations through getVc(), and then
 * dispatches on rebatetype to a row check for cash ("1") or goods ("2"). Both row checks end with
 * checkOrSetFromDateAndToDate, which fills empty dates with fixed defaults and rejects reversed
 * ranges. Bills of type "2" that pass are then handed as a group to batchCheckBeforeSave. Several
 * steps write to the bill as they go, so a bill that fails can still come back changed.
 */
package kd.drp.drm.opplugin.rebate.validators;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.drp.mdr.common.model.CheckResult;
import kd.drp.mdr.common.util.DateUtil;
import kd.drp.mdr.validator.BatchFastValidator;

public class RebateBillValidator extends BatchFastValidator {

	@Override
	public void submit(ExtendedDataEntity[] datas) {
		//列表页面上调用的校验逻辑,不检验
		if (isFromListPage()) {
			return;
		}
		// A submit from a form applies exactly the same checks as save.
		save(datas);
	}

	@Override
	public void save(ExtendedDataEntity[] datas) {
		// Holds only bills that passed their single check and whose rebatetype is "2"; the input
		// length is an upper bound on its size.
		List<ExtendedDataEntity> afterSingleChecked = new ArrayList<ExtendedDataEntity>(datas.length);
		CheckResult cr = null;
		String type = null;
		for (int i = 0; i < datas.length; i++) {
			cr = checkSave4Single(datas[i]);
			if (!cr.isSuccess()) {
				// A failed bill gets its message and is skipped, so it never reaches the batch
				// step, while the loop goes on to the remaining bills.
				addFatalErrorMessage(datas[i], cr.getMsg());
				continue;
			}
			type = datas[i].getDataEntity().getString("rebatetype");
			if("2".equals(type)) {
				afterSingleChecked.add(datas[i]);
			}
		}
		// Called even when no bill qualified; the method returns at once on an empty list.
		batchCheckBeforeSave(afterSingleChecked);
	}

	private void batchCheckBeforeSave(List<ExtendedDataEntity> eDatas) {
		if (eDatas.isEmpty()) {
			return;
		}
		// Gets one element per detail row across all bills, in row order; a row with no attribute
		// value adds null, so positions still line up with rows.
		List<Object> attrValueList = new ArrayList<Object>(eDatas.size());
		DynamicObjectCollection entrys = null;
		DynamicObject attrValue = null;
		for (ExtendedDataEntity eData : eDatas) {
			entrys = eData.getDataEntity().getDynamicObjectCollection("detail");
			for (DynamicObject entry : entrys) {
				attrValue = entry.getDynamicObject("attrvalue");
				if (attrValue == null) {
					attrValueList.add(null);
				} else {
					attrValueList.add(attrValue.get("id"));
				}
			}
		}

	}

	/***
	 * 保存前单个检验
	 */
	private CheckResult checkSave4Single(ExtendedDataEntity data) {
		CheckResult cr = null;
		DynamicObject de = data.getDataEntity();
		String number = de.getString("billno");
		if (number == null || "".equals(number.trim())) {
			cr = CheckResult.returnFalse("单据编码不能为空，请录入或者配置编码规则");
			return cr;
		}

		DynamicObject owner = de.getDynamicObject("owner");
		if (owner == null) {
			cr = CheckResult.returnFalse("销售渠道不能为空");
			return cr;
		}

		DynamicObject customer = de.getDynamicObject("customer");
		if (customer == null) {
			cr = CheckResult.returnFalse("订货渠道不能为空");
			return cr;
		}

		// 单据来源既不是1也不是2时，设为2
		String billFrom = de.getString("billfrom");
		// A null billfrom also fails both equals tests and becomes "2". This write happens before
		// the account type check, so it stays even if a later check fails.
		if (!"2".equals(billFrom) && !"1".equals(billFrom)) {
			de.set("billfrom", "2");
		}
		// 结算方式不是1时，设为1
		String settmentType = de.getString("settmenttype");
		if (!"1".equals(settmentType)) {
			de.set("settmenttype", "1");
		}
		// 账户类型不能为空
		DynamicObject accountType = de.getDynamicObject("accounttype");
		if (accountType == null) {
			cr = CheckResult.returnFalse("账户类型不能为空");
			return cr;
		}

		// 校验渠道之间的关系
		boolean relation = getVc().isAuthRelation(owner.get("id"), customer.get("id"));
		if (!relation) {
			cr = CheckResult.returnFalse("销售渠道【%s】和订货渠道【%s】不满足订货关系", owner.get("name"), customer.get("name"));
			return cr;
		}
		DynamicObject saler = de.getDynamicObject("saler");
		if (saler != null) {
			// Runs only when a salesperson is set; an empty saler is allowed.
			boolean isLegal = getVc().isLegalSaler(owner.get("id"),customer.get("id"),saler.get("id"));
			if(!isLegal) {
				cr = CheckResult.returnFalse("销售渠道【%s】和订货渠道【%s】：不存在业务员【%s】",owner.get("name"), customer.get("name"),saler.get("name"));
				return cr;
			}			
		}
		// 返利明细不能为空
		DynamicObjectCollection entrys = de.getDynamicObjectCollection("detail");
		if (entrys.size() == 0) {
			cr = CheckResult.returnFalse("分录至少要有一条返利明细");
			return cr;
		}
		// Checked after the detail rows, so a bill with no rows and no type reports the missing
		// rows first.
		String type = de.getString("rebatetype");
		if (type == null) {
			cr = CheckResult.returnFalse("返利类型不能为空");
			return cr;
		}
		if ("1".equals(type)) {
			return checkEntryRebateAmount(entrys);
		}
		if ("2".equals(type)) {
			return checkEntryRebateItem(owner,customer,entrys);
		}
		// Any type other than "1" or "2", for example "3", ends up here.
		cr = CheckResult.returnFalse("返利类型：%s 数据不合法", type);
		return cr;
	}

	/**
	 * Writes a fixed default into an empty fromdate or todate before comparing, so a row with
	 * neither date always passes. before is strict, so equal dates pass, while a todate one day
	 * before fromdate fails with the row's seq in the message.
	 */
	private CheckResult checkOrSetFromDateAndToDate(DynamicObject entry) {
		Date fromDate = entry.getDate("fromdate");
		// 生效日期为空的话，默认为2000-01-01
		if (fromDate == null) {
			fromDate = DateUtil.formatDate("2000-01-01", "yyyy-MM-dd");
			entry.set("fromdate", fromDate);
		}
		Date toDate = entry.getDate("todate");
		if (toDate == null) {
			toDate = DateUtil.formatDate("2099-12-31", "yyyy-MM-dd");
			entry.set("todate", toDate);
		}
		if (toDate.before(fromDate)) {
			return CheckResult.returnFalse("第%s行分录：失效日期【%s】不能早于生效日期【%s】", entry.get("seq"),
					DateUtil.getDateFormat(toDate), DateUtil.getDateFormat(fromDate));
		}
		return CheckResult.returnTrue();
	}

	private CheckResult checkEntryRebateAmount(DynamicObjectCollection entrys) {
		DynamicObject entry = null;
		BigDecimal amount = null;
		DynamicObject item = null;
		CheckResult result = null;
		int len = entrys.size();
		for (int i = 0; i < len; i++) {
			entry = entrys.get(i);
			amount = entry.getBigDecimal("amount");
			// Rows are checked in order and the first failure returns; rows handled earlier keep
			// the clearing done below.
			if (BigDecimal.ZERO.compareTo(amount) == 0) {
				return CheckResult.returnFalse("返现金：第%s行分录金额不能为0", entry.get("seq"));
			}
			item = entry.getDynamicObject("item");
			if (item != null) {
				return CheckResult.returnFalse("返现金：第%s行分录，商品必须为空", entry.get("seq"));
			}
			// A cash row carries no goods, so attribute value, unit, qty and outqty are cleared
			// even if the user entered them.
			entry.set("attrvalue", null);
			entry.set("unit", null);
			entry.set("qty", 0);
			entry.set("outqty", 0);
			result = checkOrSetFromDateAndToDate(entry);
			if (!result.isSuccess()) {
				return result;
			}
		}
		return CheckResult.returnTrue();
	}

	/**
	 * A goods row needs a non-zero qty, a zero amount, an item, an attribute value when the item's
	 * hasattr is true, and a unit. After those, the owner-customer relation must allow selling the
	 * item, which is checked through getVc() once per row. The dates come last, and the first
	 * failing row ends the loop.
	 */
	private CheckResult checkEntryRebateItem(DynamicObject owner,DynamicObject customer,DynamicObjectCollection entrys) {
		DynamicObject entry = null;
		BigDecimal amount = null;
		BigDecimal qty = null;
		DynamicObject item = null;
		DynamicObject unit = null;
		CheckResult result = null;
		int len = entrys.size();
		for (int i = 0; i < len; i++) {
			entry = entrys.get(i);
			qty = entry.getBigDecimal("qty");
			if (BigDecimal.ZERO.compareTo(qty) == 0) {
				return CheckResult.returnFalse("返商品：第%s行分录数量不能为0", entry.get("seq"));
			}
			amount = entry.getBigDecimal("amount");
			// Unlike the cash check, the amount here must be exactly zero; any positive or
			// negative amount fails.
			if (BigDecimal.ZERO.compareTo(amount) != 0) {
				return CheckResult.returnFalse("返商品：第%s行分录金额必须为0", entry.get("seq"));
			}
			item = entry.getDynamicObject("item");
			if (item == null) {
				return CheckResult.returnFalse("返商品：第%s行分录，商品不能为空", entry.get("seq"));
			}
			boolean hasAttr = item.getBoolean("hasattr");
			if(hasAttr) {
				DynamicObject attr = entry.getDynamicObject("attrvalue");
				if(attr == null) {
					return CheckResult.returnFalse("第%s行分录，商品开启了辅助属性，辅助属性不能为空", entry.get("seq"));
				}
			}
			unit = entry.getDynamicObject("unit");
			if (unit == null) {
				return CheckResult.returnFalse("返商品：第%s行分录，单位不能为空", entry.get("seq"));
			}
			// 校验商品是否可贸易
			if(!getVc().isSaleControlItem(owner.get("id"),customer.get("id"), item.get("id"))) {
				return CheckResult.returnFalse("返商品：第%s行分录,销售渠道【%s】和订货渠道【%s】订货关系中，商品【%s】不可销", entry.get("seq"),owner.get("name"),customer.get("name"),item.get("name"));
			}
			result = checkOrSetFromDateAndToDate(entry);
			if (!result.isSuccess()) {
				return result;
			}
		}		
		return CheckResult.returnTrue();
	}
}
