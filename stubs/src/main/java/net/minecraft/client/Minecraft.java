// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.client;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public final ParticleEngine particleEngine = new ParticleEngine();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }
}
