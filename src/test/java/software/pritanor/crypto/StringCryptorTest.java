/*
 * Tests the password-based string cryptor through its public entry points. Each test builds its
 * own cryptor from a password and checks the output format, round trips, null handling and the
 * reading of ciphertext made by openssl, so the tests share no state.
 */
package software.pritanor.crypto;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Base64;

import org.junit.jupiter.api.Test;

class StringCryptorTest {

    // Made outside this code: openssl enc -aes-128-cbc -K <first 32 hex digits of sha1("s3cret")> -iv 000102..0f
    private static final String OPENSSL_ENCRYPTED = "AAECAwQFBgcICQoLDA0ODw==!7zkGIvKY3cb0U8xnKR0qFQ==";

    @Test
    void encryptGivesBase64IvAndCiphertextWithAFreshIvEachCall() {
        StringCryptor cryptor = StringCryptorFactory.of("s3cret");
        String first = cryptor.encrypt("hello");
        String[] parts = first.split("!");
        assertEquals(2, parts.length);
        // Five bytes of "hello" fit in one 16-byte block, so both the IV and the ciphertext decode
        // to 16 bytes.
        assertEquals(16, Base64.getDecoder().decode(parts[0]).length);
        assertEquals(16, Base64.getDecoder().decode(parts[1]).length);
        // Equal inputs must give different outputs, since each call draws a new IV.
        assertNotEquals(first, cryptor.encrypt("hello"));
        assertNull(cryptor.encrypt(null));
    }

    @Test
    void decryptGivesBackTheText() {
        StringCryptor cryptor = StringCryptorFactory.of("s3cret");
        assertEquals("Grüße, Welt!", cryptor.decrypt(cryptor.encrypt("Grüße, Welt!")));
        // The empty string must come back as empty, not null.
        assertEquals("", cryptor.decrypt(cryptor.encrypt("")));
        assertNull(cryptor.decrypt(null));
    }

    @Test
    void decryptReadsWhatOpensslEncryptedAndRefusesAWrongPassword() {
        assertEquals("Grüße, Welt!", StringCryptorFactory.of("s3cret").decrypt(OPENSSL_ENCRYPTED));
        // A wrong password must raise CryptoException instead of returning garbled text.
        assertThrows(CryptoException.class, () -> StringCryptorFactory.of("wrong").decrypt(OPENSSL_ENCRYPTED));
    }

    @Test
    void everyWayToGetACryptorIsInterchangeable() {
        String encrypted = StringCryptorFactory.of("s3cret").encrypt("text");
        assertEquals("text", new StringCryptorFactory().get("s3cret").decrypt(encrypted));
        assertEquals("text", DefaultStringCryptor.builder().encryptionPassword("s3cret").build().decrypt(encrypted));
        // All three ways of building a cryptor refuse a missing password with
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> StringCryptorFactory.of(null));
        assertThrows(NullPointerException.class, () -> new StringCryptorFactory().get(null));
        assertThrows(NullPointerException.class, () -> DefaultStringCryptor.builder().build());
    }
}
