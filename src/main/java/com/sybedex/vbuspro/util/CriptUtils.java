/*
 * Encrypts strings with Blowfish and wraps the cipher bytes in Base64, and reverses the two steps
 * to decrypt. The key is passed in, derived from the stored e-mail credentials, or taken from the
 * static fallback key64. Failures are printed, not thrown. The caller gets whatever string was
 * reached: possibly the unchanged input, or null when Base64 encoding itself fails.
 */
package com.sybedex.vbuspro.util;

import android.util.Base64;

import com.sybedex.vbuspro.EmailCredentials;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CriptUtils {
    /**
     * Fallback key for the two-argument methods when key is null; setKey64 changes it for every
     * later call in the process.
     */
    static String key64 = "key64";

    public static String getKey64() {
        return key64;
    }
    public static void setKey64(String key) {
        key64 = key;
    }

    /**
     * Builds the key from at most five characters of the e-mail's local part and five of the
     * password, e.g. "abcdefg@host" and "p4ssword" give "abcdep4ssw". When both are empty, it
     * returns the literal "key64", which setKey64 does not change.
     */
    public static String emailEncryptKey(){
        EmailCredentials emailCredentials = EmailCredentials.getInstance();

        String email = emailCredentials.getUser();
        String passw = emailCredentials.getPassword();

        if (email == null)
            email = "";

        String[] emailS = email.split("@");
        if (emailS.length > 1)
            email = emailS[0];

        if (passw == null)
            passw = "";

        if (email.length() > 5)
            email = email.substring(0, 5);

        if (passw.length() > 5)
            passw = passw.substring(0, 5);

        String key = email + passw;
        if (key.length() <=0)
            key = "key64";

        return key;
    }
    /**
     * Same derivation from the e-mail alone, e.g. "ab@host" gives "ab".
     */
    public static String emailEncryptKeyAS1(String email){

        if (email == null)
            email = "";

        String[] emailS = email.split("@");
        if (emailS.length > 1)
            email = emailS[0];

        if (email.length() > 5)
            email = email.substring(0, 5);


        String key = email;
        if (key.length() <=0)
            key = "key64";

        return key;
    }


    /**
     * An empty or null password returns the text unencrypted. decriptBase64AS1 mirrors this, so
     * both sides must agree on the password.
     */
    public static String encriptBase64AS1(String strM, String password) {

        if (password == null || password.length() == 0){
            return strM;
        }

        String encriptedM = strM;

        try {
            encriptedM = generateEncryptRecordB(strM, password);
            encriptedM = generateEncryptRecordS(encriptedM);
            
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return encriptedM;


    }

    public static String decriptBase64AS1(String encriptedEmailMessage, String password) {

        if (password == null || password.length() == 0){
            return encriptedEmailMessage;
        }

        // Line breaks, which Base64.DEFAULT inserts into encoded output, are removed before
        // decoding.
        String decriptedM = encriptedEmailMessage.trim().replaceAll("\n","");
        decriptedM = decriptedM.replaceAll("\r","");



        try {
            decriptedM = processEncryptRecordS(decriptedM);
            decriptedM = processEncryptRecordB(decriptedM, password);


        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return decriptedM;

    }

    /**
     * Keyed by the current EmailCredentials, so text encrypted before the credentials change
     * cannot be decrypted by decriptBase64 afterwards.
     */
    public static String encriptBase64(String strM) {


        return encriptBase64(strM, emailEncryptKey());
    }

    public static String decriptBase64(String encriptedEmailMessage) {

        return decriptBase64(encriptedEmailMessage, emailEncryptKey());
    }
    public static String encriptBase64(String strM, String key) {

        if (key == null)
            key = key64;


        String encriptedM = strM;

        try {
            encriptedM = generateEncryptRecordB(strM, key);
            encriptedM = generateEncryptRecordS(encriptedM);

        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return encriptedM;


    }

    public static String decriptBase64(String encriptedEmailMessage, String key) {

        if (key == null)
            key = key64;


        String decriptedM = encriptedEmailMessage.trim().replaceAll("\n","");
        decriptedM = decriptedM.replaceAll("\r","");



        try {
            decriptedM = processEncryptRecordS(decriptedM);
            decriptedM = processEncryptRecordB(decriptedM, key);

        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return decriptedM;

    }




    /**
     * Undoes the string steps of generateEncryptRecordS. With Android's UTF-8 default charset, the
     * text re-encoded as ISO-8859-1 gives back the original cipher bytes. Decryption uses the
     * provider's default Blowfish mode and padding, matching generateEncryptRecordB, and a wrong
     * key can make doFinal throw.
     */
    public static String  processEncryptRecordB(String encryptedMessage, String p) throws Exception {
        String record = new String();
        byte[] eMessage = getBytesFromString(encryptedMessage);
        byte[] encryptedE = new String(eMessage).getBytes(Charset.forName("ISO-8859-1"));

            byte[] bytePassword = p.getBytes();

            SecretKeySpec key = new SecretKeySpec(bytePassword, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish" );

            cipher.init(Cipher.DECRYPT_MODE, key);

        byte[] originalMessage;


            originalMessage = cipher.doFinal(encryptedE);


        encryptedMessage = new String(originalMessage);


        return encryptedMessage;
    }
    public static String  processEncryptRecordS(String encryptedMessage)
                                   throws Exception
    { // Decode the Base64 string to a plain string


        byte[] decodedBytes = Base64.decode(new String(encryptedMessage).getBytes() , Base64.DEFAULT);
        encryptedMessage = new String(decodedBytes);

        return encryptedMessage;

    }


    /**
     * ISO-8859-1 maps each byte 0–255 to the one character with that code, so the string holds the
     * cipher bytes one for one, e.g. byte 0xE9 becomes "é". The plain message is encoded with the
     * default charset, which processEncryptRecordB also uses to rebuild it.
     */
    public static String  generateEncryptRecordB(String message, String key)
            throws Exception
    {
        byte[] bytePassword = key.getBytes();
        SecretKeySpec key1 = new SecretKeySpec(bytePassword, "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish" );
        byte[] originalMessage = message.getBytes( );
        cipher.init(Cipher.ENCRYPT_MODE, key1) ;
        byte[] encryptedMessage = cipher.doFinal( originalMessage);
        return new String(encryptedMessage, Charset.forName("ISO-8859-1"));

    }



    /**
     * Characters above 127 from that mapping become two UTF-8 bytes before encoding, e.g. "é"
     * becomes C3 A9; processEncryptRecordS reverses this with the default charset. Returns null if
     * encoding fails.
     */
    public static String  generateEncryptRecordS(String data)
            throws Exception
    {
        String base64Encoded = null;

        try {
            byte[] encodedBytes = Base64.encode(data.getBytes("UTF8"), Base64.DEFAULT);
            base64Encoded = new String(encodedBytes);



        } catch(Exception e) {
            System.err.println("Error! " + e.getMessage());
        }

        return base64Encoded;

    }


    /**
     * Copies the default-charset bytes of message one at a time, giving the same array as
     * message.getBytes().
     */
    static byte[] getBytesFromString(String message) throws Exception {
        ByteArrayInputStream is = new ByteArrayInputStream(message.getBytes());
        ByteArrayOutputStream writer = new ByteArrayOutputStream();

        int c = 0;
        while((c = is.read()) != -1){
            writer.write(c);
        }

        return writer.toByteArray();
    }



}
