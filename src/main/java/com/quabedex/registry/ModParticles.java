/*
 * Declares three particle types, charge_dust, charge_end and shoot, in one deferred register for
 * the quabedex namespace; each RegistryObject resolves only after PARTICLES is registered on the
 * mod event bus.
 */
package com.quabedex.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Particle types in the quabedex namespace. Passing true to SimpleParticleType lets these
 * particles ignore the client's particle limit.
 */
public class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "quabedex");

    /**
     * Each supplier builds a new SimpleParticleType with the same true flag, so the three types
     * differ only by registry id.
     */
    public static final RegistryObject<SimpleParticleType> CHARGE_DUST =
            PARTICLES.register("charge_dust", () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> CHARGE_END =
            PARTICLES.register("charge_end", () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> SHOOT =
            PARTICLES.register("shoot", () -> new SimpleParticleType(true));
}
