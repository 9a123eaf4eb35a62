// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final Level level;
    private final RandomSource random;
    private double x, y, z;
    private float xRot, yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;
    private int remainingFireTicks;
    private CompoundTag persistentData;
    protected float eyeHeight;
    public boolean f_19864_;
    public int f_19802_;

    public Entity(Level level) {
        this.level = level;
        // The game gives each entity an unseeded random; here it is seeded from the level's
        // random.
        this.random = RandomSource.create(level.f_46441_.nextLong());
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public double m_20188_() {
        return y + eyeHeight;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 m_20154_() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void m_5997_(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
    }

    public Level m_20193_() {
        return level;
    }

    public void m_146870_() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void m_20254_(int seconds) {
        // The game first cuts this by a living entity's fire protection; not here.
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public RandomSource m_217043_() {
        return random;
    }

    /** Forge's data that the mod keeps on any entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Always the players source here; the game uses the entity's own source and skips silent
        // entities.
        level.m_6263_(null, x, y, z, sound, SoundSource.PLAYERS, volume, pitch);
    }
}
