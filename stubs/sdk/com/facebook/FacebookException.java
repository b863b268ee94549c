/*
 * Stand-in for the Facebook SDK's exception (see LoginButton); the stand-in never raises it.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
