/*
 * Registers the mod's ten sound events through one helper, so each entry's registry name and the
 * location inside its SoundEvent are the same string. The register only takes effect once the mod
 * constructor attaches it to the mod bus; before that the RegistryObject fields can't be resolved.
 */
package com.quabedex.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Sound events in the quabedex namespace, each named after its field in lower case and listed in
 * assets/quabedex/sounds.json.
 */
public class ModSounds {
    /**
     * ModTest expects exactly ten entries here, so adding or removing a field means changing that
     * count too.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "quabedex");

    public static final RegistryObject<SoundEvent> DUNGEONS_BOW_CHARGE_1 = register("dungeons_bow_charge_1");
    public static final RegistryObject<SoundEvent> DUNGEONS_BOW_CHARGE_3 = register("dungeons_bow_charge_3");
    public static final RegistryObject<SoundEvent> DUNGEONS_BOW_CHARGE_4 = register("dungeons_bow_charge_4");
    public static final RegistryObject<SoundEvent> DUNGEONS_BOW_LOAD = register("dungeons_bow_load");
    public static final RegistryObject<SoundEvent> DUNGEONS_BOW_SHOOT = register("dungeons_bow_shoot");
    public static final RegistryObject<SoundEvent> LEGACY_BOW_SHOOT_1 = register("legacy_bow_shoot_1");
    public static final RegistryObject<SoundEvent> LEGACY_BOW_SHOOT_2 = register("legacy_bow_shoot_2");
    public static final RegistryObject<SoundEvent> DUNGEONS_COG_CROSSBOW_SHOOT = register("dungeons_cog_crossbow_shoot");
    public static final RegistryObject<SoundEvent> DUNGEONS_COG_CROSSBOW_PICKUP = register("dungeons_cog_crossbow_pickup");
    public static final RegistryObject<SoundEvent> DUNGEONS_COG_CROSSBOW_PLACE = register("dungeons_cog_crossbow_place");

    private static RegistryObject<SoundEvent> register(String name) {
        // The name is captured by the supplier, so each SoundEvent is only built at registration
        // time, always in the quabedex namespace.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("quabedex", name)));
    }
}
