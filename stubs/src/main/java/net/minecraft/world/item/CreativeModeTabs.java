// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.ResourceKey;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = ResourceKey.create("creative_mode_tab", "building_blocks");
    public static final ResourceKey<CreativeModeTab> f_256797_ = ResourceKey.create("creative_mode_tab", "combat");
    public static final List<ResourceKey<CreativeModeTab>> TABS = List.of(BUILDING_BLOCKS, f_256797_);
}
