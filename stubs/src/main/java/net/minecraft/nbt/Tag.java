// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
