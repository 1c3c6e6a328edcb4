/*
 * Checks CertificateUtil against data in SecureByteStorage. A certificate and an expiry date are
 * written under keys built from a product ID and a user ID, and saveCertKey stores keys and a PIN.
 * The test then checks presence, password, expiry and validity, and that deleteCert removes them.
 */
package com.drateto.securities.utility;

import android.content.Context;

import com.drateto.finance.sqlite.util.SecureByteStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CertificateUtilTest {

    @Test
    public void certificateExpiresAfterItsDateAndIsDeletedWhole() {
        Context c = RuntimeEnvironment.getApplication();
        SecureByteStorage.write(c, "DRATETO_A123_CERT", "cert".getBytes(StandardCharsets.UTF_8));
        // The expiry date lies in the past, so the stored certificate is reported as expired and
        // checkCertificate fails even though hasCert is true.
        SecureByteStorage.write(c, "DRATETO_A123_EXPIRY", "20000101".getBytes(StandardCharsets.UTF_8));
        CertificateUtil.saveCertKey(c, "DRATETO", "A123", "keys".getBytes(StandardCharsets.UTF_8), "pin");

        assertTrue(CertificateUtil.hasCert(c, "DRATETO", "A123"));
        assertEquals("pin", CertificateUtil.getCertPassword(c, "DRATETO", "A123"));
        assertTrue(CertificateUtil.isCertExpired(c, "DRATETO", "A123"));
        assertFalse(CertificateUtil.checkCertificate(c, "DRATETO", "A123"));

        CertificateUtil.deleteCert(c, "DRATETO", "A123");
        assertFalse(CertificateUtil.hasCert(c, "DRATETO", "A123"));
        // After deletion the password reads as an empty string rather than null.
        assertEquals("", CertificateUtil.getCertPassword(c, "DRATETO", "A123"));
    }
}
