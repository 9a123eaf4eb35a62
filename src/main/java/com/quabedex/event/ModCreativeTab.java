/*
 * Subscribes on the mod event bus and, while creative tab contents are being built, adds five
 * weapons from ModItems to the tab whose key is CreativeModeTabs.f_256797_.
 */
package com.quabedex.event;

import com.quabedex.registry.ModItems;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "quabedex", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModCreativeTab {
    @SubscribeEvent
    public static void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The key is compared by reference with ==, any other tab is left untouched, and the five
        // items are passed to m_246326_ in the order listed.
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.m_246326_(ModItems.SHORTBOW.get());
            event.m_246326_(ModItems.LONGBOW.get());
            event.m_246326_(ModItems.SHOT_CROSSBOW.get());
            event.m_246326_(ModItems.REPEATER_CROSSBOW.get());
            event.m_246326_(ModItems.BURST_ARBALEST.get());
        }
    }
}
