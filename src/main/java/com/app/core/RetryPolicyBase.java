/*
 * Declares a public, non-final class with no fields or methods.
 */
package com.app.core;

public class RetryPolicyBase {
}
