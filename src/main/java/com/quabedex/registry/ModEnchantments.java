package com.quabedex.registry;

import com.quabedex.enchantment.ReturnEnchantment;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Enchantments in the quabedex namespace. RETURN only resolves once ENCHANTMENTS is
 * registered on the mod event bus.
 */
public class ModEnchantments {

    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "quabedex");

    public static final RegistryObject<Enchantment> RETURN =
            ENCHANTMENTS.register("return", ReturnEnchantment::new);
}
