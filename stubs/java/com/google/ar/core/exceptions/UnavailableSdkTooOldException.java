/* Stand-in for ARCore's UnavailableSdkTooOldException (com.google.ar:core): the served ARCore needs a native session on a device, which this host has not. */
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends UnavailableException {
}
