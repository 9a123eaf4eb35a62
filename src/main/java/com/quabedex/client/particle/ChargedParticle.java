package com.quabedex.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A short flash that stays where it is spawned, used when a charge completes and when a shot
 * leaves the weapon.
 */
public class ChargedParticle extends TextureSheetParticle {

    protected ChargedParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        // This constructor gives the particle no velocity, so it never leaves its spawn point.
        super(level, x, y, z);

        this.f_107230_ = 0.8F;
        this.f_107225_ = 6;
        this.f_107663_ = 0.1F;
        this.m_108335_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        return 15728880;
    }

    public static class Factory implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Factory(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                        double x, double y, double z,
                                        double xSpeed, double ySpeed, double zSpeed) {
            // The speed arguments are ignored: this particle does not move.
            return new ChargedParticle(level, x, y, z, sprites);
        }
    }
}
