/*
 * Declares a boolean flag as a setter and getter pair. BurstArbalestItem sets the flag to true on
 * every arrow it fires.
 */
package com.quabedex.interfaces;

public interface IBypassDamageCooldown {
    void quabedex$setBypassDamageCooldown(boolean bypass);
    boolean quabedex$getBypassDamageCooldown();
}
