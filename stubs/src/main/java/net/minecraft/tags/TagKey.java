// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** A tag with its members, fixed when the tag is made. */
public record TagKey<T>(ResourceLocation location, Set<T> values) {
}
