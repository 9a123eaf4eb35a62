// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

/** The client's level: particles added here are also made by their registered providers. */
public class ClientLevel extends Level {

    public ClientLevel(long seed) {
        super(true, seed);
    }

    @Override
    public void m_7106_(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        super.m_7106_(type, x, y, z, xd, yd, zd);
        Minecraft.m_91087_().particleEngine.createParticle(type, this, x, y, z, xd, yd, zd);
    }
}
