package com.app.core;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Assertions to be used within code elsewhere to improve contract expression and readability
 */
public class Assertions {

   /**
    * Creates an assertion error instance with the provided message
    *
    * Throws the assertion error - helpful to use when throwing the error is intended.
    *
    * @param message The message for the error
    */
   public static AssertionError createAssertionError(String message) {
      throw new AssertionError(message);
   }

   /**
    * Creates an empty assertion error, helpful to use when throwing the error is intended.
    */
   public static AssertionError createAssertionError() {
      throw new AssertionError();
   }

   /**
    * Creates an assertion error from an exception
    */
   public static AssertionError createAssertionError(Exception e) {
      throw new AssertionError(e);
   }

   /**
    * Asserts a provided statement
    *
    * @param isValid Statement that should be true
    * @throws AssertionError if the provided statement is not true
    */
   public static void assertTrue(boolean isValid) {
      if (!isValid) {
         // The throw keyword here never runs because the call throws first; it tells the compiler
         // this branch ends.
         throw createAssertionError();
      }
   }

   /**
    * Assumes a given statement is true when it is not verified
    *
    * @param isValid Statement that should be true
    */
   public static void assumeTrue(boolean isValid) {
      // no-op
   }

   /**
    * Asserts a provided statement
    *
    * @param isValid Statement that should be true
    * @param message Message to be used for assertion error
    * @throws AssertionError if the provided statement is not true
    */
   public static void assertTrueWithMessage(boolean isValid, String message) {
      if (!isValid) {
         throw createAssertionError(message);
      }
   }

   /**
    * Assumes a given statement is true when it is not verified
    *
    * @param isValid Statement that should be true
    * @param message Message to be used with executed statement
    */
   public static void assumeTrueWithMessage(boolean isValid, String message) {
      // no-op
   }

   /**
    * Null checks a given value, and returns it.
    *
    * @param value Value that should not be null
    * @return The value is returned if it is not null
    * @throws AssertionError if the value is null
    */
   public static <T> T requireNonNull(@Nullable T value) {
      if (value == null) {
         throw createAssertionError();
      }
      return value;
   }

   /**
    * Returns the provided value.
    *
    * @param value Value that could be null.
    * @return The provided value
    */
   public static <T> T passThroughNullable(@Nullable T value) {
      return value;
   }

   /**
    * Null checks a given value, and returns it.
    *
    * @param value Value that should not be null
    * @param message Message to be used for assertion error
    * @return The value is returned if it is not null
    * @throws AssertionError if the value is null
    */
   public static <T> T requireNonNullWithMessage(@Nullable T value, String message) {
      if (value == null) {
         throw createAssertionError(message);
      }
      return value;
   }

   /**
    * Returns the provided value.
    *
    * @param value Value that could be null.
    * @param message Unused message
    * @return The provided value
    */
   public static <T> T passThroughNullableWithMessage(@Nullable T value, String message) {
      return value;
   }

   /**
    * Returns the provided value without checking it.
    *
    * @param value Value that could be null.
    * @param message Unused message
    * @return The provided value
    */
   public static <T> T passThroughWithMessage(@Nullable T value, String message) {
      return value;
   }

   /**
    * Gets the element at a given index, or throws an {@link AssertionError} if the index is
    * out of bounds
    *
    * @param index The index that we want to get the value for
    * @param list The list to get the value from
    * @return The element at the given index in the provided list, if the element is not null
    * @throws AssertionError if the index is out of bounds
    */
   public static <T> T getElementAt(int index, List<T> list) {
      // The bounds check runs before list.get, so a bad index raises AssertionError rather than
      // IndexOutOfBoundsException.
      assertTrueWithMessage(index >= 0 && index < list.size(), "Index not in bound");
      return requireNonNullWithMessage(list.get(index), "Null value");
   }

   /**
    * Gets the value corresponding to the given key, or throws an {@link AssertionError} if
    * the key was not found
    *
    * @param key The key that we want to get the value for
    * @param map The map to get the value from
    * @return The value corresponding to the given key, if the value is not null
    * @throws AssertionError if the key was not found or the value corresponding to the key is null
    */
   public static <K, V> V getValueForKey(K key, Map<K, V> map) {
      // containsKey separates a missing key from a key mapped to null, and each case gets its own
      // message.
      assertTrueWithMessage(map.containsKey(key), "Key not found");
      return requireNonNullWithMessage(map.get(key), "Null value");
   }
}
