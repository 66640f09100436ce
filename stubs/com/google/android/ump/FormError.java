/*
 * Stand-in for the consent SDK's FormError (see UserMessagingPlatform): the stand-in never fails,
 * so no error is ever made.
 */
package com.google.android.ump;

/**
 * Empty here, unlike the SDK's FormError, which carries an error code and a message.
 */
public class FormError {
}
