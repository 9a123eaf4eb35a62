// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    private final Vec3 location;

    public BlockHitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }
}
