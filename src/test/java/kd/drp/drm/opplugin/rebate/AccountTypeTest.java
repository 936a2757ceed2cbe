/*
 * Tests the account-type plug-ins by running them through the host example against the shared
 * store. The tests show that a save leaves only one default, that preset records cannot be saved
 * or deleted, and that default and undefault operations give or take away the default flag from
 * exactly one record. Each test reads the stored records back instead of trusting the objects held
 * in memory.
 */
package kd.drp.drm.opplugin.rebate;

import static host.OperationExample.execute;
import static kd.drp.drm.opplugin.rebate.TestData.seed;
import static kd.drp.drm.opplugin.rebate.TestData.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.drp.drm.opplugin.rebate.account.AccountTypeDefault;
import kd.drp.drm.opplugin.rebate.account.AccountTypeDelete;
import kd.drp.drm.opplugin.rebate.account.AccountTypeSave;

class AccountTypeTest {

    private static final String TYPE = "drm_account_type";

    private static DynamicObject accountType(String billno, boolean isdefault) {
        DynamicObject type = new DynamicObject(TYPE);
        type.set("billno", billno);
        type.set("isdefault", isdefault);
        return type;
    }

    private static boolean storedDefault(DynamicObject type) {
        // Reads the stored flag by id; getBoolean counts both Boolean.TRUE and "1" as true.
        return stored(TYPE, "isdefault", "id", type.getPkValue())[0].getBoolean("isdefault");
    }

    @Test
    void saveKeepsOnlyTheLastDefaultAndClearsTheStoredOne() {
        // A default already in the store, then two new ones in the same batch.
        DynamicObject a = seed(TYPE, "billno", "A", "isdefault", Boolean.TRUE);
        DynamicObject b = accountType("B", true);
        DynamicObject c = accountType("C", true);

        // Both new records pass; the last one in the batch, c, keeps the flag, while b and the
        // stored a lose it.
        assertEquals(Collections.emptyList(), execute("save", new AccountTypeSave(), null, b, c));
        assertFalse(storedDefault(a));
        assertFalse(storedDefault(b));
        // Finds every record stored as default; there must be exactly one, and it must be c.
        DynamicObject[] defaults = stored(TYPE, "id", "isdefault", "1");
        assertEquals(1, defaults.length);
        assertEquals(c.getPkValue(), defaults[0].getPkValue());
    }

    @Test
    void savingOrDeletingAPresetIsRefused() {
        DynamicObject preset = seed(TYPE, "billno", "SYS", "name", "预设", "issys", "1");
        DynamicObject plain = seed(TYPE, "billno", "P");
        // The change exists only in memory; since the save is refused, the stored name stays 预设.
        preset.set("name", "改名");

        assertEquals(Collections.singletonList("返利类型【SYS】是系统预设数据，不能修改保存"),
                execute("save", new AccountTypeSave(), null, preset));
        assertEquals("预设", stored(TYPE, "name", "id", preset.getPkValue())[0].getString("name"));

        assertEquals(Collections.singletonList("返利类型【SYS】是系统预设数据，不能删除"),
                execute("delete", new AccountTypeDelete(), null, preset, plain));
        assertEquals(1, stored(TYPE, "id", "id", preset.getPkValue()).length);
        assertEquals(0, stored(TYPE, "id", "id", plain.getPkValue()).length);
    }

    @Test
    void defaultTakesExactlyOneRecordAndUndefaultClearsIt() {
        DynamicObject old = seed(TYPE, "billno", "OLD", "isdefault", Boolean.TRUE);
        DynamicObject x = seed(TYPE, "billno", "X", "isdefault", Boolean.FALSE);
        DynamicObject y = seed(TYPE, "billno", "Y", "isdefault", Boolean.FALSE);

        assertEquals(Collections.singletonList("每次只能设置一条数据"),
                execute("default", new AccountTypeDefault(), null, x, y));
        assertFalse(storedDefault(x));

        // Giving the flag to x takes it from the old default; any default left behind by other
        // tests would also have to be cleared to leave exactly one.
        assertEquals(Collections.emptyList(), execute("default", new AccountTypeDefault(), null, x));
        assertFalse(storedDefault(old));
        DynamicObject[] defaults = stored(TYPE, "id", "isdefault", "1");
        assertEquals(1, defaults.length);
        assertEquals(x.getPkValue(), defaults[0].getPkValue());

        // Undefault uses the same plug-in class; only the operation key differs.
        assertEquals(Collections.emptyList(), execute("undefault", new AccountTypeDefault(), null, x));
        assertFalse(storedDefault(x));
    }
}
