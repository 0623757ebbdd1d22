/*
 * Checks the persistence layer without any UI: ConfigurationManager reached through
 * ManagerFactory, and the AccountDB and EquipDB tables reached through DatabaseHelper. Each test
 * writes through these objects and reads back, tracing how duplicates, login flags and
 * authorization end times decide what is kept, and the static reset after each test keeps tests
 * from seeing one another's rows.
 */
package com.velsabex.c1952d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velsabex.c1952d.database.AccountDB;
import com.velsabex.c1952d.database.DatabaseHelper;
import com.velsabex.c1952d.database.EquipDB;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The back end's own rules: settings, the account table and the device table.
 */
@RunWith(RobolectricTestRunner.class)
public class BackEndTest {

    @After
    public void reset() throws Exception {
        AppDriver.reset();
    }

    /**
     * Looks the manager up by class on every call; the cast relies on the factory returning a
     * ConfigurationManager for that key.
     */
    private static ConfigurationManager configuration() {
        return (ConfigurationManager) ManagerFactory.getInstance()
                .getManager(RuntimeEnvironment.getApplication(), ConfigurationManager.class);
    }

    /**
     * asSubclass throws ClassCastException unless cls extends BaseDB, so only table classes can be
     * passed; cls.cast then gives the caller the concrete type.
     */
    private static <T> T database(Class<T> cls) {
        return cls.cast(DatabaseHelper.getHelper(RuntimeEnvironment.getApplication())
                .getDatabase(RuntimeEnvironment.getApplication(), cls.asSubclass(com.velsabex.c1952d.database.BaseDB.class)));
    }

    @Test
    public void settingsKeepTheirTypeAcrossInstances() {
        configuration().putShareBoolean("isLogin", true);
        configuration().putShareString("ignitionduration", "10");
        configuration().putIsSendAuthInfo("A1IsSendAuthInfo", 1);
        // Destroying the factory's managers before reading shows the values were stored, not just
        // held by the instance that wrote them.
        ManagerFactory.destroy();
        ConfigurationManager again = configuration();
        assertTrue(again.getShareBoolean("isLogin", false));
        assertEquals("10", again.getShareString("ignitionduration", "15"));
        assertEquals(1, again.getIsSendAuthInfo("A1IsSendAuthInfo", 0));
        // A key never written falls back to the given default.
        assertEquals("15", again.getShareString("temperature", "15"));
    }

    /**
     * Only user, login flag and time are set; token stays at its default unless the caller sets
     * it.
     */
    private static AccountEntry account(String user, int login, long time) {
        AccountEntry entry = new AccountEntry();
        entry.userName = user;
        entry.islogin = login;
        entry.time = time;
        return entry;
    }

    @Test
    public void accountsAreKeptOnePerUserAndTheNewestLoginIsFound() {
        AccountDB accounts = database(AccountDB.class);
        // User 1 is saved again later with a token; the count staying at three shows saveOrUpdate
        // matches on userName and overwrites.
        accounts.saveOrUpdate(account("13800000001", 1, 1000L));
        accounts.saveOrUpdate(account("13800000002", 1, 2000L));
        accounts.saveOrUpdate(account("13800000003", 0, 3000L));
        AccountEntry again = account("13800000001", 0, 4000L);
        again.token = "t2";
        accounts.saveOrUpdate(again);

        assertEquals(3, accounts.findAll().size());
        assertEquals("t2", accounts.getAccountByUserName("13800000001").token);
        // After the update only user 2 has islogin 1: user 3 is newer but logged out, and user 1
        // is newest but now logged out, so the flag decides before the time.
        assertEquals("13800000002", accounts.getLoginAccountEntry().userName);
        // An unknown user gives null rather than an exception.
        assertNull(accounts.getAccountByUserName("13900000000"));
    }

    /**
     * carNum is derived as "VIN" plus the id, so E9 gives VINE9, checked below.
     */
    private static EquipEntry equip(String id, String authInstrument, long authEnd) {
        EquipEntry entry = new EquipEntry();
        entry.equipId = id;
        entry.carNum = "VIN" + id;
        entry.authInstrument = authInstrument;
        entry.authEndTime = authEnd;
        return entry;
    }

    @Test
    public void aNewDeviceListReplacesTheOldButKeepsCarsStillAuthorized() {
        EquipDB equips = database(EquipDB.class);
        long later = System.currentTimeMillis() + 3600_000L;
        // E1 has no authorization, E2's ends an hour from now and E3's ended at millisecond 1,
        // long past; the later list for u1 holds only E4, so only E2 survives the replacement,
        // while u2's list is untouched.
        equips.updateEquipList("u1", new ArrayList<>(Arrays.asList(equip("E1", "", 0L),
                equip("E2", "ticket", later), equip("E3", "ticket", 1L))));
        equips.updateEquipList("u2", new ArrayList<>(Arrays.asList(equip("E9", "", 0L))));
        equips.updateEquipList("u1", new ArrayList<>(Arrays.asList(equip("E4", "", 0L))));

        ArrayList<String> ids = new ArrayList<>();
        for (EquipEntry entry : equips.getEquips("u1")) {
            ids.add(entry.equipId);
        }
        // A null comparator sorts in natural order, so the check does not depend on query order.
        ids.sort(null);
        assertEquals(Arrays.asList("E2", "E4"), ids);
        assertEquals("VINE9", equips.getEquip("u2", "E9").carNum);
        assertFalse(equips.getEquips("u2").isEmpty());
    }
}
