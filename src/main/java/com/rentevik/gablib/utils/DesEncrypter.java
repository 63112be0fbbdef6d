/*
 * Encrypts and decrypts strings and serialized objects with DES. It uses either a shared instance
 * whose key is derived from a fixed passphrase, salt and iteration count under PBEWithMD5AndDES,
 * or a caller-supplied DES key. Strings go UTF-8 to cipher to Base64 and back, while objects go
 * through Java serialization and the cipher with no text encoding. One encryption cipher and one
 * decryption cipher are reused by every synchronized encrypt and decrypt call, and after a failed
 * decryption the decryption cipher is set up again from the stored key and parameters. A
 * Properties object is kept on disk as such an encrypted serialized file, and can also be written
 * as sorted plain text.
 */
package com.rentevik.gablib.utils;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.utils.coder.BASE64Decoder;
import com.rentevik.gablib.utils.coder.BASE64Encoder;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.apache.log4j.Logger;

public class DesEncrypter {
	
	private static Logger _logger = Logger.getLogger(DesEncrypter.class);
	   private Cipher ecipher;
	   private Cipher dcipher;
	   /**
	    * Kept together with dparamSpec so resetDecryptCipher can rebuild the decryption cipher
	    * exactly as the constructor did.
	    */
	   private SecretKey dkey;
	   private PBEParameterSpec dparamSpec;
	   /**
	    * Created lazily by getInstance; main and the public constructor make separate instances
	    * that do not touch it.
	    */
	   private static DesEncrypter _instance = null; 
	   // 8-byte Salt
	   private byte[] salt = {
	       (byte)0x01, (byte)0x02, (byte)0x03, (byte)0x04,
	       (byte)0x05, (byte)0x06, (byte)0x07, (byte)0x08
	   };
	   // Iteration count
	   private int iterationCount = 19;
	   
	   /**
	    * Synchronized so that two threads calling at the same time for the first time still end up
	    * with one shared instance.
	    */
	   public static synchronized DesEncrypter getInstance()
	   {
		   if (_instance == null)
			   _instance = new DesEncrypter();
		   
		   return _instance;
	   }
	   
	   private DesEncrypter()
	   {
		    
		   try {
			   _logger = Logger.getLogger(DesEncrypter.class);
			    
			   _logger.trace("DesEncrypter created");
		       // The 8-byte salt and 19 iterations must match the values used when data was
		       // encrypted; changing either, or the passphrase, leaves earlier ciphertext and the
		       // saved properties file unreadable.
		       PBEKeySpec keySpec = new PBEKeySpec("PASSPHRASE_PLACEHOLDER".toCharArray(), salt, iterationCount);
		       SecretKey key = SecretKeyFactory.getInstance( "PBEWithMD5AndDES" ).generateSecret(keySpec);
			   

		       // The transformation name is taken from the generated key, so both ciphers run
		       // PBEWithMD5AndDES with the salt and count passed at init.
		       ecipher = Cipher.getInstance(key.getAlgorithm());
		       dcipher = Cipher.getInstance(key.getAlgorithm());

		       // Prepare the parameter to the ciphers
		       PBEParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);

		       // Create the ciphers
		       ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
		       dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		       dkey = key;
		       dparamSpec = paramSpec;
	
	         } catch (InvalidAlgorithmParameterException e) {
	        	 // Any of these errors is only logged; the instance is still created, holding
	        	 // whichever ciphers and fields were set before the failure.
	        	 _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         } catch (InvalidKeySpecException e) {
	        	 _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         } catch (NoSuchPaddingException e) {
	        	 _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         } catch (NoSuchAlgorithmException e) {
	        	 _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         } catch (InvalidKeyException e) {
	        	 _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         }

	   }

	   /**
	    * Uses the given key directly with the provider's default DES transformation and no
	    * parameter spec; this instance is independent of the shared one.
	    */
	   public DesEncrypter(SecretKey key) {

	         try {
	             ecipher = Cipher.getInstance("DES");
	             dcipher = Cipher.getInstance("DES");
	             ecipher.init(Cipher.ENCRYPT_MODE, key);
	             dcipher.init(Cipher.DECRYPT_MODE, key);
	             dkey = key;

	         } catch (NoSuchPaddingException e) {
	        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         } catch (NoSuchAlgorithmException e) {
	        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         } catch (InvalidKeyException e) {
	        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         }
	   }
		
	   /**
	    * Used only inside encrypt and decrypt, which are synchronized, so one encoder and decoder
	    * per instance is enough.
	    */
	   private BASE64Encoder base64Encoder = new BASE64Encoder();
	   private BASE64Decoder base64Decoder = new BASE64Decoder();
	   /**
	    * doFinal resets the cipher after each call, so the same cipher serves repeated calls; with
	    * the padding of the default PBE transformation, a 6-byte UTF-8 input becomes one 8-byte
	    * block and then 12 Base64 characters. Returns null on any caught error.
	    */
	   public synchronized String encrypt(String str) {

	         try {
	             // Encode the string into bytes using utf-8
	             byte[] utf8 = str.getBytes("UTF8");

	             // Encrypt
	             byte[] enc = ecipher.doFinal(utf8);

	             // Encode bytes to base64 to get a string
	             return this.base64Encoder.encode(enc);

	         } catch (BadPaddingException e) {
	        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         } catch (IllegalBlockSizeException e) {
	        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         } catch (UnsupportedEncodingException e) {
	        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         } 
	         return null;
	   }

	   /**
	    * Reverses encrypt: Base64 to bytes, decrypt, then UTF-8 to text; input made with another
	    * key or altered usually ends in BadPaddingException, and then null is returned.
	    */
	   public synchronized String decrypt(String str) {

	         try {
	             // Decode base64 to get bytes
	             byte[] dec = base64Decoder.decodeBuffer(str);

	             // Decrypt
	             byte[] utf8 = dcipher.doFinal(dec);

	             // Decode using utf-8
	             return new String(utf8, "UTF8");

	         } catch (BadPaddingException e) {
	        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	        	// After a failed doFinal the cipher is re-initialised so the next decrypt call
	        	// starts from a clean state.
	        	resetDecryptCipher();
	         } catch (IllegalBlockSizeException e) {
	        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	        	resetDecryptCipher();
	         } catch (UnsupportedEncodingException e) {
	        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         } catch (java.io.IOException e) {
	        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         }
	         return null;
	   }
	   
	   /**
	    * Returns raw cipher bytes with no Base64 step, which is the form the properties file is
	    * stored in; decryptObject takes the same form.
	    */
	   public synchronized byte[] encryptObject(Object obj) {
		    
	         try {
	             byte[] bytesObj = toBytes(obj);

	             // Encrypt
	             byte[] enc = ecipher.doFinal(bytesObj);


	             return enc;

	         } catch (BadPaddingException e) {
	        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         } catch (IllegalBlockSizeException e) {
	        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	         } 
	         return null;
	   }
	   
	   /**
	    * Decrypts and then deserializes; a padding or block-size failure returns null and resets
	    * the cipher, and a deserialization failure inside toObject also yields null.
	    */
	   public synchronized Object decryptObject(byte[] bytesObj) {

	         try {
	             
	             // Decrypt
	             byte[] bytesDecrypted = dcipher.doFinal(bytesObj);
	             
	             Object obj = toObject(bytesDecrypted);

	             return obj;

	         } catch (BadPaddingException e) {
	        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	        	resetDecryptCipher();
	         } catch (IllegalBlockSizeException e) {
	        	_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	        	resetDecryptCipher();
	         } 
	         return null;
	   }
	   
	   // A failed doFinal leaves the cipher in its failed state: set it up again as the constructor does
	   private void resetDecryptCipher() {
		   try {
			   // Any failure here is only logged, leaving the cipher as it was.
			   dcipher.init(Cipher.DECRYPT_MODE, dkey, dparamSpec);
		   } catch (Exception e) {
			   _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
		   }
	   }
	   
	   /**
	    * Reads the whole file into a buffer sized by available() and passes it to decryptObject,
	    * so the file must have been written by saveRentevikProperties with the same key and salt.
	    */
	   public Properties getRentevikProperties() throws Exception
	   {
		   	InputStream is = new FileInputStream(RentevikActivator.getProgramPath() + "/rentevik.properties"); 
		   	
	        // Get the size of the file
	        long length = is.available();
	    
	        // Create the byte array to hold the data
	        byte[] bytes = new byte[(int)length];
	    
	        // Read in the bytes
	        is.read(bytes, 0, bytes.length);
	    
	        // Close the input stream and return bytes
	        is.close();

	        Object obj = decryptObject(bytes);
	        
	        // A failed decryption reaches here as null and is returned as null, since casting null
	        // does not throw.
	        return (Properties)obj;
	        
	   }
	   
	   /**
	    * Serializes and encrypts the properties from the blackboard getter, overwriting the file
	    * that getRentevikProperties reads.
	    */
	   public void saveRentevikProperties() throws Exception
	   {
		   FileOutputStream os = new FileOutputStream(RentevikActivator.getProgramPath() + "/rentevik.properties");
		   
		   byte[] bytes = encryptObject(RentevikBlackBoard.getRentevikProperties());
		   
		   os.write(bytes, 0, bytes.length);
		   
		   os.close();
	   }
	   
	   /**
	    * Writes the same properties as plain key=value text to the configuration subfolder, not to
	    * the encrypted file; every key is cast to String.
	    */
	   public void saveRentevikPropertiesTruco() throws Exception
	   {
		   Properties _properties = RentevikBlackBoard.getRentevikProperties();
		   
		   Enumeration keys = _properties.keys();
		   Object clave;
		   String clave1;
		   
		   ArrayList<String> alKeys = new ArrayList<String>();
		   
		   while (keys.hasMoreElements())
		   {
			   clave = keys.nextElement();
			   clave1 = (String) clave;
			   
			   alKeys.add(clave1);
		   }
		   
		   // Properties enumerates keys in no fixed order, so sorting gives the same line order on
		   // every save.
		   Collections.sort(alKeys);
		   
		   // ISO-8859-1 y barras invertidas dobladas, como las lee Properties.load
		   OutputStreamWriter arch = new OutputStreamWriter(new FileOutputStream(RentevikActivator.getProgramPath() + "/configuration/rentevik.properties"), "ISO-8859-1");
		   BufferedWriter br = new BufferedWriter(arch);
		   
		   for (String elemento : alKeys)
		   {
			   // A value C:\tmp is written as C:\\tmp, which Properties.load reads back as C:\tmp.
			   br.write(elemento + "=" + _properties.getProperty(elemento).replace("\\", "\\\\"));
			   br.newLine();
		   }
		   
		   br.close();
	   }
	   
	   /**
	    * Serializes with ObjectOutputStream; the object graph must be Serializable. On an
	    * IOException the error is logged and whatever bytes reached the buffer are returned.
	    */
	   private byte[] toBytes(Object i)
	   {
	      byte[] bytes = null;
	      ByteArrayOutputStream bos = new ByteArrayOutputStream();
	      	
		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
		   	oos.writeObject(i);
		} catch (IOException e) {
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
		}
	      bytes = bos.toByteArray();
	      return bytes;
	   }
	   
	   /**
	    * Returns null when the bytes cannot be read as a serialized object or its class cannot be
	    * found.
	    */
	   private Object toObject(byte[] bytes)
	   {
	     Object i = null;
	     ObjectInputStream ois = null;
	     try {
	       ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
	       i = ois.readObject();
	     } catch (IOException e) {
	    	 _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	     } catch (ClassNotFoundException e) {
	    	 _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + e.toString());
	     }
	     return i;
	   }
	   
	   /**
	    * Prints two strings encrypted and two Base64 strings decrypted with the passphrase-derived
	    * key; a failed decryption prints null.
	    */
	   public static void main (String[] args)
	   {
	         try {
	             // Create encrypter/decrypter class
	             DesEncrypter encrypter = new DesEncrypter();

	             // Encrypt
	             System.out.println ("contraseña encriptada: " + encrypter.encrypt("000000"));
	             System.out.println ("contraseña encriptada: " + encrypter.encrypt("PASSWORD_PLACEHOLDER"));

	             // Decrypt
	             System.out.println ("contraseña desencriptada: " + encrypter.decrypt("gt1Ghg2roCQ="));
	             System.out.println ("contraseña desencriptada: " + encrypter.decrypt("3/5qcidb4rGxyOXm+UgXrg=="));

	         } catch (Exception e) {
	         }
	   }
}
