// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class ItemTags {
    public static final TagKey<Item> f_13168_ = new TagKey<>(new ResourceLocation("planks"), Set.of(Items.OAK_PLANKS));
}
