/*
 * Reports how much more heap the app may allocate, from the Runtime figures.
 */
package com.mivorio.dev623844.app884313;

public final class MemoryInfo {
    /**
     * The heap the app may still take: its limit less what it uses now, capped to an int.
     */
    static int getFreeMemoryBytes() {
        Runtime runtime = Runtime.getRuntime();
        long free = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        // maxMemory may be Long.MAX_VALUE when the VM sets no limit, hence the cap.
        return (int) Math.min(free, Integer.MAX_VALUE);
    }
}
