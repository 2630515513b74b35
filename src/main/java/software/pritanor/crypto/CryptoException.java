package software.pritanor.crypto;

/**
 * Callers should be aware that all implementations of StringCryptor throw this exception for error in plaintext recovery
 * due to a possible mismatch of encryption keys.
 */
public class CryptoException extends RuntimeException {

    public CryptoException(final Throwable cause) {
        super(cause);
    }
}
