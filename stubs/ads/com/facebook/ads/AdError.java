// Stand-in for the Facebook Audience Network SDK (not served on Maven Central): it never loads an ad.
package com.facebook.ads;

/**
 * The error an ad listener is told of.
 */
public class AdError {
}
