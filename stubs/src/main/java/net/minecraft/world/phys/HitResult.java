// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.world.phys;

public abstract class HitResult {
}
