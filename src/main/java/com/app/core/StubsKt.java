/*
 * Static methods that ignore every argument and return null, 0 or nothing. The generic ones cast
 * null to whatever type the caller expects, so they fit any reference-typed call site.
 */
package com.app.core;

import kotlin.SinceKotlin;

@SinceKotlin(version = "1.2")
public class StubsKt {
   /**
    * The unchecked cast of null never fails, so T is inferred from the assignment target.
    */
   public static <T> T nullStubA(int tag) {
      return (T)null;
   }

   public static void voidStubA(int tag) {
      return;
   }

   public static <T> T nullStubC(int tag, long num1, Object tag2) {
      return (T)null;
   }

   public static <T> T nullStubD(int tag, long num1, long num2, Object tagStr) {
      return (T)null;
   }

   public static <T> T nullStubE(int tag, Object key1, Object key2) {
      return (T)null;
   }

   public static <T> T nullStubF(Object tag) {
      return (T)null;
   }

   public static <T> T nullStubG(int tag, Object key1, Object key2, Object key3, Object key4) {
      return (T)null;
   }

   public static void voidStubB(Object tag) {
      return;
   }

   /**
    * Every int variant returns 0, whatever arguments it receives.
    */
   public static int intStubA(int tag) {
      return 0;
   }

   public static int intStubC(int tag, long key1, Object key2) {
      return 0;
   }

   public static int intStubD(int tag, long key1, long key2, Object key3) {
      return 0;
   }

   public static int intStubE(int tag, Object key1, Object key2) {
      return 0;
   }

   public static int intStubF(int tag, Object key1, Object key2, Object key3, Object key4) {
      return 0;
   }

   public static int intStubG(Object key) {
      return 0;
   }
}
