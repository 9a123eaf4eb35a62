// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }

    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private int knockback;
    private boolean critArrow;
    private byte pierceLevel;
    private boolean shotFromCrossbow;
    private boolean inGround;

    protected AbstractArrow(Level level, LivingEntity shooter) {
        super(level);
        setPos(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        setOwner(shooter);
        if (shooter instanceof Player) f_36705_ = Pickup.ALLOWED;
    }

    public void m_36781_(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public double m_36789_() {
        return baseDamage;
    }

    public void m_36735_(int knockback) {
        this.knockback = knockback;
    }

    public int getKnockback() {
        return knockback;
    }

    public void m_36762_(boolean critArrow) {
        this.critArrow = critArrow;
    }

    public boolean isCritArrow() {
        return critArrow;
    }

    public void m_36767_(byte pierceLevel) {
        this.pierceLevel = pierceLevel;
    }

    public byte getPierceLevel() {
        return pierceLevel;
    }

    public void m_36793_(boolean shotFromCrossbow) {
        this.shotFromCrossbow = shotFromCrossbow;
    }

    public boolean shotFromCrossbow() {
        return shotFromCrossbow;
    }

    public boolean isInGround() {
        return inGround;
    }

    /** Damage is speed times base damage, rounded up; an arrow that pierces nothing more is removed. */
    @Override
    protected void m_5790_(EntityHitResult result) {
        // Crit bonus, knockback and burning are not applied here, though the game applies all
        // three on a hit.
        int damage = (int) Math.ceil(getDeltaMovement().length() * baseDamage);
        if (result.m_82443_() instanceof LivingEntity target) target.hurt(damage);
        if (pierceLevel == 0) m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        // The game also plays the hit sound, moves the arrow to the hit point and clears the
        // crossbow flag.
        inGround = true;
        setDeltaMovement(Vec3.ZERO);
        critArrow = false;
        pierceLevel = 0;
    }
}
