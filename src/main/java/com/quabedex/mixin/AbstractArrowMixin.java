/*
 * Adds two behaviours to every arrow through injections at the head of its block-hit and
 * entity-hit handling; neither injection cancels the original method. On a server-side block hit
 * by a player's arrow, the Return enchantment level on the player's main hand (or, failing that,
 * the off hand) sets a chance to give back the stored OriginalArrow stack and discard the arrow.
 * On an entity hit, a per-arrow flag set through IBypassDamageCooldown first clears the living
 * target's f_19802_ field.
 */
package com.quabedex.mixin;

import com.quabedex.interfaces.IBypassDamageCooldown;
import com.quabedex.registry.ModEnchantments;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fields and methods here are merged into AbstractArrow, so each arrow carries its own copy of
 * both flags.
 */
@Mixin(AbstractArrow.class)
public abstract class AbstractArrowMixin implements IBypassDamageCooldown {

    @Unique
    private boolean quabedex$bypassDamageCooldown;

    /**
     * Set after a successful roll and never cleared here, so later block hits by the same arrow
     * skip the whole return path.
     */
    @Unique
    private boolean quabedex$returnProcessed = false;

    @Inject(
            method = "onHitBlock",
            at = @At("HEAD")
    )
    private void quabedex$onHitBlock(BlockHitResult hitResult, CallbackInfo ci) {
        // The double cast lets the mixin class reach the arrow it is merged into, since it is not
        // a subtype of AbstractArrow at compile time.
        final AbstractArrow arrow = (AbstractArrow) (Object) this;

        if (quabedex$returnProcessed) return;

        // Arrows whose pickup mode is CREATIVE_ONLY are never returned.
        if (arrow.f_36705_ == AbstractArrow.Pickup.CREATIVE_ONLY) return;

        final var owner = arrow.m_19749_();
        if (!(owner instanceof final Player player)) return;

        final var level = arrow.m_20193_();
        // Only the server rolls and gives the arrow back; the client learns of it from the server.
        if (level.f_46443_) return;

        // The Return enchantment may sit on either hand's weapon
        ItemStack weapon = player.m_21205_();
        int returnLevel = EnchantmentHelper.m_44843_(ModEnchantments.RETURN.get(), weapon);

        if (returnLevel == 0) {
            // The off hand is checked only when the main-hand weapon has no Return level.
            weapon = player.m_21206_();
            returnLevel = EnchantmentHelper.m_44843_(ModEnchantments.RETURN.get(), weapon);
            if (returnLevel == 0) return;
        }

        // Levels above 5 fall to the default of zero, so such a weapon never returns arrows; at
        // level 3, a roll of 0.42 is below 0.5 and the arrow comes back.
        final float chance = switch (returnLevel) {
            case 1 -> 0.1f;
            case 2 -> 0.3f;
            case 3 -> 0.5f;
            case 4 -> 0.7f;
            case 5 -> 1.0f;
            default -> 0.0f;
        };

        if (!(player.m_217043_().m_188501_() < chance)) return;

        // Set before the stored stack is read, so even when that stack turns out empty the arrow
        // is not processed again.
        quabedex$returnProcessed = true;

        level.m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_12443_,
                SoundSource.PLAYERS,
                1.0F,
                1.0F
        );

        final var tag = arrow.getPersistentData();
        var arrowStack = ItemStack.m_41712_(tag.m_128469_("OriginalArrow"));
        // With no usable OriginalArrow stack nothing is given, but the sound has already played
        // and m_146870_ is still called on the arrow.
        if (arrowStack.m_41619_()) {
            arrow.m_146870_();
            return;
        }

        arrowStack = arrowStack.m_41777_();
        arrowStack.m_41764_(1);

        // Give the arrow back, dropping it at the player if the inventory is full
        if (!player.m_150109_().m_36054_(arrowStack)) {
            player.m_36176_(arrowStack, false);
        }

        arrow.m_146870_();
    }

    @Inject(
            method = "onHitEntity",
            at = @At("HEAD")
    )
    private void quabedex$onHitEntity(EntityHitResult result, CallbackInfo ci) {
        if (!quabedex$bypassDamageCooldown) return;

        final var target = result.m_82443_();
        // Non-living targets are left untouched.
        if (target instanceof LivingEntity living) {
            // Clear the target's invulnerability ticks so this hit always lands
            living.f_19802_ = 0;
        }
    }

    /**
     * Nothing in this class clears the flag, so once a caller enables it, it stays set for that
     * arrow.
     */
    @Override
    public void quabedex$setBypassDamageCooldown(final boolean value) {
        this.quabedex$bypassDamageCooldown = value;
    }

    @Override
    public boolean quabedex$getBypassDamageCooldown() {
        return this.quabedex$bypassDamageCooldown;
    }
}
