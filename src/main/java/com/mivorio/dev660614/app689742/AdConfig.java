/*
 * Holds the ad placement kinds; CONTENT is the only one defined.
 */
package com.mivorio.dev660614.app689742;

public final class AdConfig {
    public enum AdPlacement { CONTENT }
}
