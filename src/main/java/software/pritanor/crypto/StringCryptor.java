/*
 * Contract for two-way string encryption; DefaultStringCryptor maps null to null and wraps
 * failures in unchecked CryptoException.
 */
package software.pritanor.crypto;

public interface StringCryptor {

    String encrypt(final String clearTextString) throws CryptoException;

    /**
     * Input must come from encrypt on a cryptor built with the same password.
     */
    String decrypt(final String encryptedString) throws CryptoException;
}
