/*
 * Round-trip checks for PbEncryption, covering both its AES pair and its plain pair, and for
 * PbEncryptionForAuth, including the empty string each gives back for input it cannot read.
 */
package com.galrero.uimanager.data.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbEncryptionTest {

    /** A saved account or password reads back; the stored text is never the plain text, and text that is not ours reads as "". */
    @Test
    public void storedFieldsRoundTrip() {
        Context ctx = RuntimeEnvironment.getApplication();
        PbEncryption saved = new PbEncryption(ctx);
        String cipher = saved.encryptAES("13800000000");
        assertNotEquals("13800000000", cipher);
        // Two AES encryptions of the same text differ, so stored values can only be compared after
        // decrypting them.
        assertNotEquals(cipher, saved.encryptAES("13800000000"));
        // A second instance on the same context reads the cipher, so the key is not bound to the
        // instance that wrote it.
        assertEquals("13800000000", new PbEncryption(ctx).decryptedAES(cipher));
        assertEquals("密码", saved.decrypted(saved.encrypt("密码")));
        // Text that is not valid Base64, and null as well, decrypt to "" instead of throwing.
        assertEquals("", saved.decryptedAES("not base64!"));
        assertEquals("", saved.decryptedAES(null));
    }

    /** The login name sent to cloud certification decodes on the other side. */
    @Test
    public void authLoginNameRoundTrip() {
        String sent = PbEncryptionForAuth.encrypt("user01");
        // Unlike encryptAES, the auth encryption gives the same output for the same input every
        // time.
        assertEquals(sent, PbEncryptionForAuth.encrypt("user01"));
        assertEquals("user01", PbEncryptionForAuth.decrypted(sent));
        assertEquals("", PbEncryptionForAuth.decrypted("not base64!"));
    }
}
