package com.quabedex;

import com.quabedex.registry.ModEnchantments;
import com.quabedex.registry.ModItems;
import com.quabedex.registry.ModParticles;
import com.quabedex.registry.ModSounds;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's entry point. Registering the four deferred registers on the mod bus is what makes
 * their RegistryObjects resolve.
 */
@Mod("quabedex")
public class Quabedex {

    public Quabedex() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModItems.ITEMS.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        ModParticles.PARTICLES.register(modEventBus);
        ModEnchantments.ENCHANTMENTS.register(modEventBus);
    }
}
