/*
 * A sprite particle that flies in a straight line from its spawn point toward a target position
 * and snaps onto that position once close. The factory passes the provider's three speed arguments
 * to the constructor as the target coordinates. The constructor turns the offset to the target
 * into a fixed-speed velocity, and each tick checks the remaining distance.
 */
package com.quabedex.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class ChargeDustParticle extends TextureSheetParticle {

    /**
     * Destination read from the provider's speed arguments. It is fixed for the particle's
     * lifetime.
     */
    private final double targetX, targetY, targetZ;

    protected ChargeDustParticle(ClientLevel level, double x, double y, double z,
                                 double targetX, double targetY, double targetZ,
                                 SpriteSet sprites) {
        super(level, x, y, z);

        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;

        this.f_107230_ = 0.8F;
        this.f_107225_ = 3;
        this.f_107663_ = 0.02F;
        this.m_108335_(sprites);

        double dx = targetX - x;
        double dy = targetY - y;
        double dz = targetZ - z;
        double length = Math.sqrt(dx*dx + dy*dy + dz*dz);

        // The length guard prevents dividing by zero when spawned on the target; the velocity is
        // then left as the superclass set it. Example: start (0,0,0) and target (3,4,0) give
        // length 5 and velocity (0.03, 0.04, 0).
        if (length > 0.0001) {
            double speed = 0.05;
            this.f_107215_ = (dx / length) * speed;
            this.f_107216_ = (dy / length) * speed;
            this.f_107217_ = (dz / length) * speed;
        }
    }

    @Override
    public void m_5989_() {
        super.m_5989_();

        // Skips the snap logic when f_107220_ is set after the superclass tick.
        if (this.f_107220_) return;

        double dx = targetX - this.f_107212_;
        double dy = targetY - this.f_107213_;
        double dz = targetZ - this.f_107214_;
        double distanceSq = dx*dx + dy*dy + dz*dz;

        // Snap to the target once within 0.05 blocks
        if (distanceSq < 0.05 * 0.05) {
            // Placing the particle exactly on the target and zeroing the three velocity fields
            // stops it from overshooting and oscillating around the point.
            this.f_107212_ = targetX;
            this.f_107213_ = targetY;
            this.f_107214_ = targetZ;
            this.f_107215_ = 0;
            this.f_107216_ = 0;
            this.f_107217_ = 0;
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        // A constant is returned regardless of partialTick or the particle's surroundings.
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
            // xSpeed, ySpeed and zSpeed are passed through as the target coordinates, not as a
            // velocity.
            return new ChargeDustParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
