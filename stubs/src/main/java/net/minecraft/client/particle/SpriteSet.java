// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.client.particle;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** Hands out texture names; nothing is drawn here. */
public interface SpriteSet {
    ResourceLocation get(RandomSource random);
}
