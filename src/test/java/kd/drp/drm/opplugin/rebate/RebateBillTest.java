/*
 * Tests the rebate-bill plug-ins through the host example. One test covers the changes a save
 * makes before storing, one shows that a submit from a list page skips its checks, and one covers
 * account generation. A parameterised test checks each validation rule by breaking one field of a
 * bill that would otherwise pass.
 */
package kd.drp.drm.opplugin.rebate;

import static host.OperationExample.execute;
import static kd.drp.drm.opplugin.rebate.TestData.ref;
import static kd.drp.drm.opplugin.rebate.TestData.seed;
import static kd.drp.drm.opplugin.rebate.TestData.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.drp.drm.opplugin.rebate.rebatebill.RebateBill2AdvanceACT;
import kd.drp.drm.opplugin.rebate.rebatebill.RebateBill2RebateACT;
import kd.drp.drm.opplugin.rebate.rebatebill.RebateBillSave;
import kd.drp.drm.opplugin.rebate.rebatebill.RebateBillSumit;
import kd.drp.mdr.common.util.DateUtil;

class RebateBillTest {

    /**
     * Each reference has its own id, so comparing references compares distinct records.
     */
    private static final DynamicObject OWNER = ref("华东");
    private static final DynamicObject CUSTOMER = ref("杭州");
    private static final DynamicObject SALER = ref("张三");
    private static final DynamicObject ITEM = ref("饮料");
    /**
     * Each bill number is new, so looking up accounts by srcbillno in the shared store finds only
     * this bill's accounts.
     */
    private static long lastBillNo;

    static {
        // The saler and item are seeded to match the default bill, so its saler and sale-control
        // checks pass.
        seed("mdr_order_relation", "owner", OWNER, "customer", CUSTOMER, "saler", SALER);
        seed("mdr_sale_control", "owner", OWNER, "customer", CUSTOMER, "item", ITEM);
    }

    /** A bill that passes every check: rebatetype "1" with cash rows, "2" with goods rows. */
    private static DynamicObject bill(String rebatetype, int rows) {
        DynamicObject bill = new DynamicObject("drm_rebate_bill");
        bill.set("billno", "FLD-" + ++lastBillNo);
        bill.set("owner", OWNER);
        bill.set("customer", CUSTOMER);
        bill.set("accounttype", ref("现金返利"));
        bill.set("rebatetype", rebatetype);
        for (int seq = 1; seq <= rows; seq++) {
            DynamicObject entry = new DynamicObject("detail");
            entry.set("seq", seq);
            if ("1".equals(rebatetype)) {
                // Cash rows get amount 100 times seq, so two rows give 100 and 200.
                entry.set("amount", new BigDecimal(100 * seq));
            } else {
                entry.set("qty", new BigDecimal(seq));
                entry.set("item", ITEM);
                entry.set("unit", ref("箱"));
            }
            bill.getDynamicObjectCollection("detail").add(entry);
        }
        return bill;
    }

    private static DynamicObject row(DynamicObject bill) {
        return bill.getDynamicObjectCollection("detail").get(0);
    }

    @Test
    void saveNormalisesAndStoresGoodBillsOnly() {
        DynamicObject cash = bill("1", 1);
        // These values and the goods-only fields on a cash row are all allowed to pass, and the
        // save corrects them.
        cash.set("billfrom", "9");
        cash.set("settmenttype", "3");
        row(cash).set("unit", ref("箱"));
        row(cash).set("qty", 5);
        DynamicObject goods = bill("2", 1);
        // A bill with no rows is refused on its own, while the bills on either side of it are
        // still stored.
        DynamicObject refused = bill("1", 0);

        assertEquals(Collections.singletonList("分录至少要有一条返利明细"),
                execute("save", new RebateBillSave(), null, cash, refused, goods));
        assertNull(refused.getPkValue());
        assertNotNull(goods.getPkValue());
        DynamicObject stored = stored("drm_rebate_bill", "billfrom,settmenttype,detail", "id", cash.getPkValue())[0];
        assertEquals("2", stored.getString("billfrom"));
        // billfrom 9 is stored as 2 and settmenttype 3 as 1.
        assertEquals("1", stored.getString("settmenttype"));
        DynamicObject entry = row(stored);
        assertNull(entry.get("unit"));
        // signum tests for zero whatever the scale, and a cleared qty also reads as zero.
        assertEquals(0, entry.getBigDecimal("qty").signum());
        // Rows without dates get 2000-01-01 to 2099-12-31 when saved.
        assertEquals("2000-01-01", DateUtil.getDateFormat(entry.getDate("fromdate")));
        assertEquals("2099-12-31", DateUtil.getDateFormat(entry.getDate("todate")));
    }

    @Test
    void submitChecksUnlessCalledFromTheListPage() {
        DynamicObject bill = bill("1", 1);
        // A missing owner is refused on submit, and nothing is stored.
        bill.set("owner", null);
        assertEquals(Collections.singletonList("销售渠道不能为空"), execute("submit", new RebateBillSumit(), null, bill));
        assertNull(bill.getPkValue());

        OperateOption fromList = new OperateOption();
        fromList.setVariableValue("fromlist", "true");
        // The same bill with fromlist set to true passes without a check and is stored.
        assertEquals(Collections.emptyList(), execute("submit", new RebateBillSumit(), fromList, bill));
        assertNotNull(bill.getPkValue());
    }

    @Test
    void makesOneRebateAccountAndOneAdvanceAccountPerRow() {
        DynamicObject bill = bill("1", 2);
        // The bill is saved first, so its rows carry the default dates that the accounts copy.
        execute("save", new RebateBillSave(), null, bill);

        assertEquals(Collections.emptyList(), execute("2rebateact", new RebateBill2RebateACT(), null, bill));
        DynamicObject[] accounts = stored("drm_rebate_account", "owner,accounttype,amount,fromdate,todate", "srcbillno",
                bill.getString("billno"));
        assertEquals(2, accounts.length);
        // The test expects the accounts back in row order, with the bill's header fields copied
        // in.
        assertEquals(OWNER, accounts[0].get("owner"));
        assertEquals(bill.get("accounttype"), accounts[1].get("accounttype"));
        assertEquals(Arrays.asList(new BigDecimal(100), new BigDecimal(200)),
                Arrays.asList(accounts[0].get("amount"), accounts[1].get("amount")));
        assertEquals("2000-01-01", DateUtil.getDateFormat(accounts[0].getDate("fromdate")));
        assertEquals("2099-12-31", DateUtil.getDateFormat(accounts[1].getDate("todate")));

        assertEquals(Collections.emptyList(), execute("2advanceact", new RebateBill2AdvanceACT(), null, bill));
        DynamicObject[] advances = stored("drm_advance_account", "customer,amount,srcseq", "srcbillno",
                bill.getString("billno"));
        assertEquals(2, advances.length);
        assertEquals(CUSTOMER, advances[0].get("customer"));
        // srcseq keeps the Integer seq of each row.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(advances[0].get("srcseq"), advances[1].get("srcseq")));
        assertEquals(new BigDecimal(200), advances[1].get("amount"));
    }

    static Stream<Arguments> refusedBills() {
        // Each case breaks one rule of an otherwise passing bill: a billno of one space counts as
        // empty, 华北 has no relation with 杭州, 李四 is not the saler in the relation, and 啤酒 is
        // missing from the sale control.
        return Stream.of(
                refused("1", b -> b.set("billno", " "), "单据编码不能为空，请录入或者配置编码规则"),
                refused("1", b -> b.set("customer", null), "订货渠道不能为空"),
                refused("1", b -> b.set("accounttype", null), "账户类型不能为空"),
                refused("1", b -> b.set("owner", ref("华北")), "销售渠道【华北】和订货渠道【杭州】不满足订货关系"),
                refused("1", b -> b.set("saler", ref("李四")), "销售渠道【华东】和订货渠道【杭州】：不存在业务员【李四】"),
                refused("1", b -> b.set("rebatetype", null), "返利类型不能为空"),
                refused("1", b -> b.set("rebatetype", "3"), "返利类型：3 数据不合法"),
                refused("1", b -> row(b).set("amount", new BigDecimal("0.00")), "返现金：第1行分录金额不能为0"),
                refused("1", b -> row(b).set("item", ITEM), "返现金：第1行分录，商品必须为空"),
                refused("1", b -> {
                    row(b).set("fromdate", DateUtil.formatDate("2021-01-01", "yyyy-MM-dd"));
                    row(b).set("todate", DateUtil.formatDate("2020-12-31", "yyyy-MM-dd"));
                }, "第1行分录：失效日期【2020-12-31】不能早于生效日期【2021-01-01】"),
                refused("2", b -> row(b).set("qty", 0), "返商品：第1行分录数量不能为0"),
                refused("2", b -> row(b).set("amount", BigDecimal.ONE), "返商品：第1行分录金额必须为0"),
                refused("2", b -> row(b).set("item", null), "返商品：第1行分录，商品不能为空"),
                refused("2", b -> {
                    DynamicObject item = ref("T恤");
                    item.set("hasattr", Boolean.TRUE);
                    row(b).set("item", item);
                }, "第1行分录，商品开启了辅助属性，辅助属性不能为空"),
                refused("2", b -> row(b).set("unit", null), "返商品：第1行分录，单位不能为空"),
                refused("2", b -> row(b).set("item", ref("啤酒")),
                        "返商品：第1行分录,销售渠道【华东】和订货渠道【杭州】订货关系中，商品【啤酒】不可销"));
    }

    /**
     * Bundles the bill type, the change and the expected message in the order the test method
     * takes them.
     */
    private static Arguments refused(String rebatetype, Consumer<DynamicObject> change, String message) {
        return Arguments.of(rebatetype, change, message);
    }

    @ParameterizedTest
    @MethodSource("refusedBills")
    void saveRefusesABillThatBreaksARule(String rebatetype, Consumer<DynamicObject> change, String message) {
        DynamicObject bill = bill(rebatetype, 1);
        change.accept(bill);
        // Exactly one message is expected; had an earlier rule also failed, the list would be
        // longer.
        assertEquals(Collections.singletonList(message), execute("save", new RebateBillSave(), null, bill));
        assertNull(bill.getPkValue());
    }
}
