/*
 * Tests the rebate-use-rule save plug-in through the host example. A passing rule has all three
 * mode amounts set, so the tests show which amount the save keeps for the chosen mode and that the
 * status becomes C. The parameterised cases each break one check and expect a single message, with
 * nothing stored and the items rows left as they were.
 */
package kd.drp.drm.opplugin.rebate;

import static host.OperationExample.execute;
import static kd.drp.drm.opplugin.rebate.TestData.ref;
import static kd.drp.drm.opplugin.rebate.TestData.seed;
import static kd.drp.drm.opplugin.rebate.TestData.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.MethodSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.drp.drm.opplugin.rebate.rule.RebateUsedRuleSave;
import kd.drp.mdr.common.util.DateUtil;

class RebateUsedRuleTest {

    private static final DynamicObject OWNER = ref("华东");
    private static final DynamicObject CUSTOMER = ref("杭州");

    static {
        // The relation has no saler, so only the owner and customer pair is checked.
        seed("mdr_order_relation", "owner", OWNER, "customer", CUSTOMER);
    }

    /** A rule that passes every check, with an amount set for each of the three modes. */
    private static DynamicObject rule(String rebateusetype) {
        DynamicObject rule = new DynamicObject("drm_rebate_used_rule");
        rule.set("owner", OWNER);
        rule.set("customer", CUSTOMER);
        rule.set("rebateusetype", rebateusetype);
        // All three amounts are set, so a save must zero the two that do not belong to the chosen
        // mode.
        rule.set("byratio", new BigDecimal(30));
        rule.set("byfixedamount", new BigDecimal(100));
        rule.set("byunitfixedamount", new BigDecimal(5));
        rule.set("fromdate", DateUtil.formatDate("2026-01-01", "yyyy-MM-dd"));
        rule.set("todate", DateUtil.formatDate("2026-12-31", "yyyy-MM-dd"));
        // A single empty items row, whose count is checked after both passing and failing saves.
        rule.getDynamicObjectCollection("items").add(new DynamicObject("items"));
        return rule;
    }

    @Test
    void saveChecksTheRuleThenSetsStatusC() {
        // Mode "2" keeps the fixed amount of 100 and zeroes the ratio and the unit amount.
        DynamicObject rule = rule("2");
        assertEquals(Collections.emptyList(), execute("save", new RebateUsedRuleSave(), null, rule));
        DynamicObject stored = stored("drm_rebate_used_rule", "status,byratio,byfixedamount,byunitfixedamount,items",
                "id", rule.getPkValue())[0];
        assertEquals("C", stored.getString("status"));
        assertEquals(Arrays.asList(0, 100, 0), Arrays.asList(stored.getBigDecimal("byratio").intValue(),
                stored.getBigDecimal("byfixedamount").intValue(), stored.getBigDecimal("byunitfixedamount").intValue()));
        assertEquals(1, stored.getDynamicObjectCollection("items").size());
    }

    @ParameterizedTest
    @CsvSource({"1, 30, 0, 0", "3, 0, 0, 5"})
    void onlyTheChosenModeKeepsItsAmount(String rebateusetype, int ratio, int fixedAmount, int unitFixedAmount) {
        DynamicObject rule = rule(rebateusetype);
        assertEquals(Collections.emptyList(), execute("save", new RebateUsedRuleSave(), null, rule));
        // Checks the object in memory, because the save applies its changes to the entity itself.
        assertEquals(Arrays.asList(ratio, fixedAmount, unitFixedAmount), Arrays.asList(rule.getBigDecimal("byratio").intValue(),
                rule.getBigDecimal("byfixedamount").intValue(), rule.getBigDecimal("byunitfixedamount").intValue()));
    }

    static Stream<Arguments> refusedRules() {
        // The ratio must lie in [0,100], so 150 fails; the fixed and unit amounts must be above
        // zero, so 0 and -1 fail; and 宁波 has no relation with 华东.
        return Stream.of(
                refused(r -> r.set("owner", null), "销售渠道不能为空"),
                refused(r -> r.set("customer", null), "订货渠道不能为空"),
                refused(r -> r.set("rebateusetype", ""), "返利方式不能为空"),
                refused(r -> r.set("rebateusetype", "4"), "返利方式枚举值【4】不合法"),
                refused(r -> {
                    r.set("rebateusetype", "1");
                    r.set("byratio", new BigDecimal(150));
                }, "按使用比例时，使用比例%【150】，必须在[0,100]区间，精度为2"),
                refused(r -> r.set("byfixedamount", BigDecimal.ZERO),
                        "按固定金额时，固定金额【0】，必须大于0"),
                refused(r -> {
                    r.set("rebateusetype", "3");
                    r.set("byunitfixedamount", new BigDecimal(-1));
                }, "按单位固定金额时，单位固定金额【-1】，必须大于0"),
                refused(r -> r.set("fromdate", null), "生效日期不能为空"),
                refused(r -> r.set("todate", null), "失效日期不能为空"),
                refused(r -> r.set("todate", DateUtil.formatDate("2025-12-31", "yyyy-MM-dd")),
                        "失效日期【2025-12-31】不能早于生效日期【2026-01-01】"),
                refused(r -> r.set("customer", ref("宁波")),
                        "销售渠道【华东】和订货渠道【宁波】不满足订货关系"));
    }

    private static Arguments refused(Consumer<DynamicObject> change, String message) {
        return Arguments.of(change, message);
    }

    @ParameterizedTest
    @MethodSource("refusedRules")
    void saveRefusesARuleThatBreaksACheck(Consumer<DynamicObject> change, String message) {
        DynamicObject rule = rule("2");
        change.accept(rule);
        assertEquals(Collections.singletonList(message), execute("save", new RebateUsedRuleSave(), null, rule));
        assertNull(rule.getPkValue());
        // A refused save must leave the items rows as they were.
        assertEquals(1, rule.getDynamicObjectCollection("items").size());
    }
}
