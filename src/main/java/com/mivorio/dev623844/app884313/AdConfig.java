/*
 * Holds the single ad placement, CONTENT, as a nested enum.
 */
package com.mivorio.dev623844.app884313;

public final class AdConfig {
    public enum Placement {
        CONTENT
    }
}
