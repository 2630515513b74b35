/*
 * Builds a DefaultStringCryptor from an encryption password, either statically or through an
 * instance.
 */
package software.pritanor.crypto;

import lombok.NonNull;

public class StringCryptorFactory {

	public static StringCryptor of(@NonNull String encryptionPassword) {
		return DefaultStringCryptor.builder().encryptionPassword(encryptionPassword).build();
	}

	/**
	 * Same build as of; a null password throws NullPointerException from lombok's check.
	 */
	public StringCryptor get(@NonNull String encryptionPassword) {
		return DefaultStringCryptor.builder().encryptionPassword(encryptionPassword).build();
	}
}
