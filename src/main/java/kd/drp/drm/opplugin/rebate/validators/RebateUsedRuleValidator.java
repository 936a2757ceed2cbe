/*
 * Validates rebate use rules on save, adding a fatal error message for each rule that fails. Owner
 * and customer must be set. The use type must be valid and carry a matching value, and the from
 * and to dates must be present and in order. The owner-customer relation must hold through
 * getVc(). The use-type step also zeroes the two value fields the chosen type does not use; it
 * runs before the date and relation checks, so that change stays even if they fail.
 */
package kd.drp.drm.opplugin.rebate.validators;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.drp.mdr.common.model.CheckResult;
import kd.drp.mdr.common.util.DateUtil;
import kd.drp.mdr.validator.BatchFastValidator;

import org.apache.commons.lang3.StringUtils;

/***
 * 返利使用规则校验器
 */
public class RebateUsedRuleValidator extends BatchFastValidator {

	@Override
	public void save(ExtendedDataEntity[] datas) {
		CheckResult result = null;
		// Each rule is checked on its own, and a failure does not stop the loop over the rest.
		for (ExtendedDataEntity data : datas) {
			result = checkSingleInfo(data);
			if (!result.isSuccess()) {
				addFatalErrorMessage(data, result.getMsg());
			}
		}
	}

	/***
	 * 保存前单个检验
	 */
	private CheckResult checkSingleInfo(ExtendedDataEntity data) {
		CheckResult cr = null;
		DynamicObject de = data.getDataEntity();
		// 销售渠道
		DynamicObject owner = de.getDynamicObject("owner");
		if (owner == null) {
			cr = CheckResult.returnFalse("销售渠道不能为空");
			return cr;
		}
		// 订货渠道
		DynamicObject customer = de.getDynamicObject("customer");
		if (customer == null) {
			cr = CheckResult.returnFalse("订货渠道不能为空");
			return cr;
		}
		// 返利方式
		cr = checkAndHandleUseType(de);
		if (!cr.isSuccess()) {
			return cr;
		}
		// 日期校验
		cr = checkDate(de);
		if (!cr.isSuccess()) {
			return cr;
		}

		// 校验渠道之间的关系
		boolean relation = getVc().isAuthRelation(owner.get("id"), customer.get("id"));
		if (!relation) {
			cr = CheckResult.returnFalse("销售渠道【%s】和订货渠道【%s】不满足订货关系", owner.get("name"), customer.get("name"));
			return cr;
		}
		// cr here is the passing result from checkDate.
		return cr;
	}

	/***
	 * 日期校验
	 */
	private CheckResult checkDate(DynamicObject de) {
		// Unlike the rebate bill rows, empty dates are rejected here rather than defaulted; before
		// is strict, so equal from and to dates pass.
		Date fromDate = de.getDate("fromdate");
		if (fromDate == null) {
			return CheckResult.returnFalse("生效日期不能为空");
		}
		Date toDate = de.getDate("todate");
		if (toDate == null) {
			return CheckResult.returnFalse("失效日期不能为空");
		}
		if (toDate.before(fromDate)) {
			return CheckResult.returnFalse("失效日期【%s】不能早于生效日期【%s】", DateUtil.getDateFormat(toDate),
					DateUtil.getDateFormat(fromDate));
		}
		return CheckResult.returnTrue();
	}

	/**
	 * 校验并处理返利方式
	 * 
	 * rebateusetype =1 按使用比例 byratio
	 * rebateusetype =2 按固定金额 byfixedamount
	 * rebateusetype =3 按单位固定金额 byunitfixedamount
	 */
	private CheckResult checkAndHandleUseType(DynamicObject de) {
		CheckResult cr = null;
		BigDecimal ratio = null;
		String useType = de.getString("rebateusetype");
		BigDecimal fixedAmount = null;
		BigDecimal unitFixedAmount = null;
		// isEmpty catches null and "", but a blank value such as " " falls through to the
		// invalid-value message at the end.
		if (StringUtils.isEmpty(useType)) {
			cr = CheckResult.returnFalse("返利方式不能为空");
			return cr;
		}
		if("1".equals(useType)) {
			ratio = de.getBigDecimal("byratio");
			// The range is inclusive: 0 and 100 pass, while 100.01 or -0.01 fails, and so does a
			// null ratio.
			if (ratio == null || ratio.compareTo(BigDecimal.ZERO) < 0 || ratio.compareTo(BigDecimal.valueOf(100)) > 0) {
				return CheckResult.returnFalse("按使用比例时，使用比例%%【%s】，必须在[0,100]区间，精度为2", ratio);
			}
			// Only the field of the chosen type keeps its value. For example, type "1" with ratio
			// 30 leaves byratio at 30 and sets both amounts to 0.
			de.set("byfixedamount", BigDecimal.ZERO);
			de.set("byunitfixedamount", BigDecimal.ZERO);
		}
		else if("2".equals(useType)) {
			fixedAmount = de.getBigDecimal("byfixedamount");
			// Zero fails here, unlike the ratio, which allows 0.
			if(fixedAmount == null || fixedAmount.compareTo(BigDecimal.ZERO) <=0) {
				return CheckResult.returnFalse("按固定金额时，固定金额【%s】，必须大于0",fixedAmount);
			}
			de.set("byratio", BigDecimal.ZERO);
			de.set("byunitfixedamount", BigDecimal.ZERO);
		}
		else if("3".equals(useType)) {
			unitFixedAmount = de.getBigDecimal("byunitfixedamount");
			if(unitFixedAmount == null || unitFixedAmount.compareTo(BigDecimal.ZERO) <=0) {
				return CheckResult.returnFalse("按单位固定金额时，单位固定金额【%s】，必须大于0",unitFixedAmount);
			}
			de.set("byratio", BigDecimal.ZERO);
			de.set("byfixedamount", BigDecimal.ZERO);
		}
		else {
			// Any other value, for example "4", fails without changing any of the three fields.
			return CheckResult.returnFalse("返利方式枚举值【%s】不合法",useType);
		}
		return CheckResult.returnTrue();
	}

}
