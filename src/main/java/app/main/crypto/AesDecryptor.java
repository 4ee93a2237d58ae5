/*
 * Decrypts with AES in CBC mode and PKCS5 padding. decrypt first fits the passphrase to one block
 * and uses its ISO-8859-1 bytes as the key. It returns the plaintext, or null after printing the
 * stack trace if any step fails.
 */
package app.main.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*Decrypts AES encoded strings given as "cipherText:iv",
 * both parts in Base64*/

public class AesDecryptor {

    public static String transformation= "AES/CBC/PKCS5PADDING";
    public static int blockSize= 16;

    public static String decrypt(String _key,String _encoded){
        try{
            String key ="";

            key= _key;

            // A short key is padded with '0' characters and a long one is cut, so every key ends
            // up 16 characters long. For example, a 10-character key gets six zeros appended.
            if(key.length()<blockSize){
                int numPad= blockSize -key.length();

                for(int i=0; i<numPad; i++){
                    key =key+"0";//0 pad to len 16 bytes
                }
            }else if(key.length()>blockSize){
                key= key.substring(0, blockSize);
            }

            // parts[1] is the IV and parts[0] the ciphertext. An input with no colon has no
            // parts[1], and the catch turns that into null.
            String[] parts= _encoded.split(":");
            IvParameterSpec ivSpec= new IvParameterSpec(Base64.decode(parts[1],Base64.DEFAULT));
            SecretKeySpec keySpec= new SecretKeySpec(key.getBytes("ISO-8859-1"),"AES");


            Cipher cipher= Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);


            // The plaintext bytes are read with the platform default charset, not ISO-8859-1.
            String decrypted= new String(cipher.doFinal(Base64.decode(parts[0], Base64.DEFAULT)));
            return decrypted;
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }
}
