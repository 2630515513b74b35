import software.pritanor.crypto.StringCryptor;
import software.pritanor.crypto.StringCryptorFactory;

/** Encrypts a text with a password and decrypts it again: java Example.java <password> <text> */
public class Example {
    public static void main(String[] args) {
        StringCryptor cryptor = StringCryptorFactory.of(args[0]);
        String encrypted = cryptor.encrypt(args[1]);
        System.out.println("encrypted: " + encrypted);
        System.out.println("decrypted: " + cryptor.decrypt(encrypted));
    }
}
