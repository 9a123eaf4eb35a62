// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/** Moves by its velocity each tick until its lifetime runs out; nothing is drawn. */
public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random;
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    protected boolean f_107220_;
    protected int age;
    protected int f_107225_;
    protected float f_107230_ = 1.0F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.random = RandomSource.create(level.f_46441_.nextLong());
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
    }

    public void m_5989_() {
        if (age++ >= f_107225_) {
            f_107220_ = true;
            return;
        }
        f_107212_ += f_107215_;
        f_107213_ += f_107216_;
        f_107214_ += f_107217_;
    }

    public abstract ParticleRenderType m_7556_();

    public int m_6355_(float partialTick) {
        return 0;
    }

    public Vec3 getPos() {
        return new Vec3(f_107212_, f_107213_, f_107214_);
    }

    public boolean isAlive() {
        return !f_107220_;
    }
}
