/*
 * Static helper that MD5-hashes a byte array and returns the 32-character lowercase hex digest, or
 * null if anything throws.
 */
package unnamed;

import java.security.MessageDigest;

public class Md5Digest {

private Md5Digest() {
        
    }

public static final  String getMessageDigest(byte[] buffer) {
	  char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'}; 		
        try {
        	 MessageDigest mdTemp = MessageDigest.getInstance("MD5");
        	 mdTemp.update(buffer);
       		 byte[] md = mdTemp.digest();
       		 int j = md.length;          
       		 char str[] = new char[j*2];          
       		 int k = 0;          
       		 for (int i = 0; i < j; i++) {             
       			 byte b = md[i];    
       			 // The byte is sign-extended to int, so -1 becomes 0xffffffff; shifting and
       			 // masking leaves 15, which gives 'f'.
       			 str[k++] = hexDigits[b >>> 4 & 0xf];
       			 str[k++] = hexDigits[b & 0xf];        
       		 }          
       		 return new String(str);  
		} catch (Exception e) {
		}
		return null;
    } 
}
