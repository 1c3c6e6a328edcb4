/*
 * Round-trips data through PreferenceStore, SecureByteStorage, CacheUtil and AesCipher using the
 * test application's context. Preference tables are written by one instance and read by new ones,
 * and SecureByteStorage.init runs before any sealed or cache access in those tests.
 */
package com.drateto.finance.sqlite.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The local stores: settings tables, sealed records, cache records. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferenceTablesAreSeparateAndPersist() {
        PreferenceStore a = new PreferenceStore(context);
        // open() with no name uses the default table, which a later instance reads after load().
        a.open();
        a.putInt("ShowMode", 2);
        // open(name) returns a store bound to that table. Writing ShowMode there leaves the
        // default table's ShowMode as 2.
        PreferenceStore news = new PreferenceStore(context).open("NewChannel");
        news.putString("ShowMode", "other table");

        PreferenceStore again = new PreferenceStore(context);
        again.load();
        assertEquals(2, again.getInt("ShowMode", 0));
        assertEquals("other table", new PreferenceStore(context).open("NewChannel").getString("ShowMode", null));

        // clear(name) empties only the named table; the default table still holds ShowMode.
        again.clear("NewChannel");
        assertFalse(new PreferenceStore(context).open("NewChannel").contains("ShowMode"));
        assertTrue(again.containsKey("ShowMode"));
    }

    @Test
    public void sealedRecordIsNotPlainOnDiskAndReadsBack() throws Exception {
        SecureByteStorage.init(context, true);
        byte[] phone = "0912345678".getBytes(StandardCharsets.UTF_8);
        assertTrue(SecureByteStorage.write(context, "TelPhone", phone));

        File file = new File(new File(context.getFilesDir(), "secure"), "TelPhone");
        // Read as ISO-8859-1 so that every byte maps to one char; the plain digits would show up
        // if the bytes were stored as given.
        String onDisk = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(onDisk.contains("0912345678"));
        assertArrayEquals(phone, SecureByteStorage.read(context, "TelPhone"));

        // putAccount and getAccount map a phone number to an account and read it back.
        SecureByteStorage.putAccount(context, "0912345678", "A123");
        assertEquals("A123", SecureByteStorage.getAccount(context, "0912345678"));

        SecureByteStorage.remove(context, "TelPhone");
        assertNull(SecureByteStorage.load(context, "TelPhone"));
    }

    @Test
    public void cacheRecordsPlainAndEncryptedAreApart() {
        SecureByteStorage.init(context, true);
        // The text round-trips through toBytes and readText. Reading the same name with the flag
        // true returns null: the record written by save is not found on that path.
        CacheUtil.save(context, "NM-CORE-10011", CacheUtil.toBytes("10.0.0.1:80"));
        assertEquals("10.0.0.1:80", CacheUtil.readText(context, "NM-CORE-10011"));
        assertNull(CacheUtil.read(context, "NM-CORE-10011", true));

        // removeCache with false drops the record that save wrote, so load then returns null.
        CacheUtil.removeCache(context, "NM-CORE-10011", false);
        assertNull(CacheUtil.load(context, "NM-CORE-10011"));
        assertEquals("secret", CacheUtil.decodeFromBytes(CacheUtil.encodeToBytes("secret")));
    }

    @Test
    public void aesCipherSealsAndRejectsForeignText() {
        String sealed = AesCipher.encrypt("A123456789");
        assertFalse(sealed.contains("A123456789"));
        assertEquals("A123456789", AesCipher.decrypt(sealed));
        // A Base64 string that encrypt did not produce makes decrypt return null rather than
        // throw.
        assertNull(AesCipher.decrypt("bm90IHNlYWxlZA=="));
    }
}
