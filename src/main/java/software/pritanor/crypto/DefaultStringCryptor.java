package software.pritanor.crypto;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.Builder;
import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Base64;

@Slf4j
public class DefaultStringCryptor implements StringCryptor {
  // AES - symmetric cipher (block of 128 bits) in CBC mode with a random IV per encryption
  // The 128-bit key is derived from a SHA-1 hash of the encryption password
  // Static string parameters
  private static final String CRYPT_ALGO = "AES";
  private static final String CRYPT_MODE = CRYPT_ALGO + "/CBC/PKCS5Padding";
  private static final char IV_SEPARATOR = '!';
  private static final Charset CODING_CHARSET = StandardCharsets.UTF_8;
  // Encryption method requirements
  private final Random secureRandom = new SecureRandom();
  private final SecretKeySpec secretKeySpec;

  /**
   * Creates an instance of the encryptor with corresponding features based on Builder object
   * @param encryptionPassword - encryption password used for encryption / decryption operations
   */
  @Builder
  public DefaultStringCryptor(@NonNull final String encryptionPassword) {
    // Generating encryption key
    this.secretKeySpec = new SecretKeySpec(getCryptoKey(encryptionPassword), CRYPT_ALGO);
  }

  /**
   * Encrypts input data and returns Base64 encoded string in the format <Base64IV><Separator><Base64EncryptedData>
   * @param clearTextString - data to be encrypted
   * @return Base64 encoded encrypted data
   * @throws CryptoException - in case of numerous bad things (see CryptoException class for more details)
   */
  @Override
  public String encrypt(final String clearTextString) throws CryptoException {
    if (clearTextString == null) {
      log.trace("Request to encrypt null string, returning null");
      return null;
    }

    log.debug("Encrypting '{}' characters", clearTextString.length());

    // Generating a new iv seed each time ensures that encrypted data cannot be correlated via input data & encryption password
    byte[] iv = generateIvSeed();
    byte[] encryptedBytes = null;

    try {
      Cipher cipher = Cipher.getInstance(CRYPT_MODE);
      cipher.init(Cipher.ENCRYPT_MODE, this.secretKeySpec, getIvSpec(iv));
      byte[] cleartextBytes = clearTextString.getBytes(CODING_CHARSET);
      encryptedBytes = cipher.doFinal(cleartextBytes);
    } catch (GeneralSecurityException e) {
      // String encryption fails only with bad implementation (Make sure to use well-tested crypt methods)
      log.error("Encryption failed - internal error!");
      log.error(e.getMessage());
      throw new CryptoException(e);
    }

    // Returning Base64 encoded, joined with a separator only if no errors occur
    return Base64.encodeBase64String(iv) + IV_SEPARATOR + Base64.encodeBase64String(encryptedBytes);
  }

  /**
   * Decrypts encrypted input data assuming that it is in the Base64 encoded format <Base64IV><Separator><Base64EncryptedData>
   * @param encryptedString Base64 encoded encrypted data to be decrypted
   * @return recovered cleartext data
   * @throws CryptoException - in case of numerous bad things (see CryptoException class for more details)
   */
  @Override
  public String decrypt(final String encryptedString) throws CryptoException {
    if (encryptedString == null) {
      log.trace("Request to decrypt null string, returning null");
      return null;
    }

    log.debug("Decrypting");
    // Extracting Base64 IV and cipher text
    String[] encryptedStringComponents = encryptedString.split(Character.toString(IV_SEPARATOR));
    if (encryptedStringComponents.length < 2) {
      throw new CryptoException(new IllegalArgumentException("Missing IV separator or cipher text"));
    }
    // Decoding strings back to byte arrays
    byte[] ivBytes = Base64.decodeBase64(encryptedStringComponents[0]);
    byte[] encryptedBytes = Base64.decodeBase64(encryptedStringComponents[1]);
    Cipher cipher = null;

    try {
      cipher = Cipher.getInstance(CRYPT_MODE);
      cipher.init(Cipher.DECRYPT_MODE, this.secretKeySpec, getIvSpec(ivBytes));
    } catch (GeneralSecurityException e) {
      // Cipher init should never fail with good implementation
      log.error("Decryption failed - internal error!");
      log.error(e.getMessage());
      throw new CryptoException(e);
    }

    byte[] cleartextBytes = null;

    try {
      // Recovering cleartext data
      cleartextBytes = cipher.doFinal(encryptedBytes);
    } catch (GeneralSecurityException e) {
      // With correct encryption password and IV the cipher decrypts successfully
      log.error("Decryption - encryption password error!");
      throw new CryptoException(e);
    }

    // Returning cleartext string
    return new String(cleartextBytes, CODING_CHARSET);
  }

  /*
   * Derives a 128-bit AES key from the SHA-1 hash of the encryption password.
   */
  private byte[] getCryptoKey(final String encryptionPassword) {
    byte[] key = getHash(encryptionPassword);

    // Makes keys length 16 bytes / 128 bits (strips away the end of the hash)
    // Also removes risk of implementation errors due to possible differences between Java installations
    key = Arrays.copyOf(key, 16);

    log.trace("Returning an encryption key, length: '{}' bit(s)", key.length * 8);

    return key;
  }

  private byte[] generateIvSeed() {
    byte[] ivSeed = new byte[16];
    log.trace("Generating a new '{}' bit IV seed", ivSeed.length * 8);
    // Filling with random bytes from SecureRandom
    this.secureRandom.nextBytes(ivSeed);
    return ivSeed;
  }

  private IvParameterSpec getIvSpec(final byte[] ivSeed) {
    log.trace("Returning a new IV seed, length: '{}' bit(s)", ivSeed.length * 8);
    return new IvParameterSpec(ivSeed);
  }

  /**
   * Hashes the given string with SHA-1
   * @param stringToHash string to be hashed
   * @return hash
   */
  private byte[] getHash(final String stringToHash) {
    // Converting the string to bytes and returning the digest bytes
    final String HASH_ALGO = "SHA-1";
    byte[] bytesToHash = stringToHash.getBytes(CODING_CHARSET);
    log.trace("Hashing '{}' character string using '{}'", stringToHash.length(), HASH_ALGO);
    MessageDigest messageDigest;

    try {
      messageDigest = MessageDigest.getInstance(HASH_ALGO);
      return messageDigest.digest(bytesToHash);
    } catch (NoSuchAlgorithmException e) {
      // Unlikely error unless wrong algo string or missing from the security providers
      throw new CryptoException(e);
    }
  }
}
