// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.client.player;

public class Input {
    public float f_108566_;
    public float f_108567_;
}
