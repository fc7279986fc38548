// Stand-in for the Facebook Audience Network SDK (not served on Maven Central): it never loads an ad.
package com.facebook.ads;

/**
 * An ad, as the listener callbacks name it.
 */
public interface Ad {
}
