/*
 * Stores fingerprint records in FinanceDatabase, keyed by account and product, and reads them back
 * through a database opened on the test application's context.
 */
package com.drateto.finance.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fingerprint login per account and product: kept, replaced, and apart per product. */
@RunWith(RobolectricTestRunner.class)
public class FinanceDatabaseTest {
    @Test
    public void fingerprintIsKeptPerAccountAndProduct() {
        FinanceDatabase db = new FinanceDatabase(RuntimeEnvironment.getApplication());
        assertFalse(db.hasFingerprint("A1", "P1"));

        db.saveFingerprint("A1", "sealed-1", "P1", "0");
        // A second save for the same account and product replaces the first. The password then
        // reads sealed-2, and isFingerprintSkipped turns true after the save whose last argument
        // is 1.
        db.saveFingerprint("A1", "sealed-2", "P1", "1");
        assertTrue(db.hasFingerprint("A1", "P1"));
        assertEquals("sealed-2", db.getFingerprintPassword("A1", "P1"));
        assertTrue(db.isFingerprintSkipped("A1", "P1"));
        assertNull(db.getFingerprintPassword("A1", "P2"));
        // queryGroups with nothing stored returns an empty list, not null, since isEmpty is called
        // on it.
        assertTrue(db.queryGroups("P1", "U1", "G1", "VOICE").isEmpty());
        db.close();
    }
}
