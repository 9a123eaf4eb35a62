// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** A level that records what happens in it: sounds played, particles added, entities spawned. */
public class Level {

    public record Sound(SoundEvent sound, double x, double y, double z, float volume, float pitch) {
    }

    public record AddedParticle(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
    }

    public final boolean f_46443_;
    public final RandomSource f_46441_;
    public final List<Sound> sounds = new ArrayList<>();
    public final List<AddedParticle> particles = new ArrayList<>();
    public final List<Entity> entities = new ArrayList<>();

    /** A server level unless clientSide. */
    public Level(boolean clientSide, long seed) {
        this.f_46443_ = clientSide;
        this.f_46441_ = RandomSource.create(seed);
    }

    public void m_7106_(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        particles.add(new AddedParticle(type, x, y, z, xd, yd, zd));
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        sounds.add(new Sound(sound, x, y, z, volume, pitch));
    }

    public boolean m_7967_(Entity entity) {
        return entities.add(entity);
    }
}
