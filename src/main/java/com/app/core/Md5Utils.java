/*
 * Computes MD5 digests as 32-character lowercase hex for files, streams and strings, and checks a
 * file against an expected digest. verifyFile calls digestFile, which opens the file and hands it
 * to digestStream, and digestStream reads the stream and closes it.
 */
package com.app.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
   private static final String MD5_ALGORITHM = "MD5";

   public static String digestFile(File file) {
      try {
         FileInputStream stream =new FileInputStream(file);
         // digestStream closes this stream, including when a read fails.
         return digestStream(stream);
      } catch (FileNotFoundException e) {
         Log.w("MD5", "Exception while getting FileInputStream", e);
         return null;
      }
   }

   public static String digestStream(InputStream stream) {
      MessageDigest digest = null;

      try {
         digest = MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException e) {
         Log.e("MD5", "Exception while getting digest", e);
         return null;
      }

      byte[] buffer = new byte[8192];
      if (stream != null) {
         int read;
         try {
            // Reads in 8 KB chunks until read returns -1. A read error is rethrown as a
            // RuntimeException after the finally block has closed the stream.
            while((read = stream.read(buffer)) > 0) {
               digest.update(buffer, 0, read);
            }

            buffer = digest.digest();
            // BigInteger drops leading zero digits, so %32s left-pads with spaces, which the next
            // line turns into zeros. For example, a digest whose first byte is 0x0a gives 31 hex
            // digits, which are padded to start with 0a.
            String hex = String.format("%32s", new BigInteger(1, buffer).toString(16));
            return hex.replace(' ', '0');
         } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
         } finally {
            try {
               stream.close();
            } catch (IOException e) {
               Log.e("MD5", "Exception on closing MD5 input stream", e);
            }

         }
      } else {
         return null;
      }
   }

   public static String md5Hex(String string) {


      if (string == null) {
         return null;
      } else {
         String result = null;

         try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            byte[] hash = digest.digest(string.getBytes());
            StringBuilder builder = new StringBuilder();
            byte[] bytes = hash;
            int length = hash.length;

            for(int i = 0; i < length; ++i) {
               // The mask turns the signed byte into 0 to 255, so -1 becomes 255 and is written as
               // ff. Values below 16 get a leading 0, so every byte yields exactly two digits; for
               // example, 10 gives 0a.
               int value = bytes[i] & 255;
               if (value < 16) {
                  builder.append(0);
               }

               builder.append(Integer.toHexString(value));
            }

            result = builder.toString();
         } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
         }

         return result;
      }
   }

   public static boolean verifyFile(String expectedDigest, File file) {
      boolean matches = false;
      if (!TextUtils.isEmpty(expectedDigest) && file != null) {
         String calculatedDigest = digestFile(file);
         if (calculatedDigest == null) {
            Log.e("MD5", "calculatedDigest null");
            return false;
         } else {
            Log.v("MD5", "Calculated digest: " + calculatedDigest);
            Log.v("MD5", "Provided digest: " + expectedDigest);
            // The comparison ignores case, so an uppercase expected digest matches the lowercase
            // computed one. A read error inside digestStream escapes from here as a
            // RuntimeException.
            matches = calculatedDigest.equalsIgnoreCase(expectedDigest);
            return matches;
         }
      } else {
         Log.e("MD5", "MD5 string empty or updateFile null");
         return matches;
      }
   }
}
