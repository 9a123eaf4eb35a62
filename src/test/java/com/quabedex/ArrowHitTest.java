/*
 * Tests what happens when a fired arrow lands: the RETURN enchantment's enchanting rules, giving
 * the stored arrow back to the shooter by a level-based chance, dropping it when the inventory is
 * full, leaving creative-only arrows alone, and whether arrows ignore a target's hit cooldown.
 * Most cases fire real shots through Host and then call onHit directly; land instead builds a bare
 * arrow whose owner rolls a fixed value, so the chance boundary can be probed exactly.
 */
package com.quabedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import com.quabedex.registry.ModEnchantments;
import com.quabedex.registry.ModItems;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;

class ArrowHitTest {
    static {
        ModLoader.load();
    }

    private static final BlockHitResult BLOCK = new BlockHitResult(Vec3.ZERO);

    @Test
    void returnFromTheEnchantingRulesToTheArrowGivenBackOnce() {
        Enchantment returning = ModEnchantments.RETURN.get();
        // The minimum cost grows by ten per level (10 at level 1, 50 at level 5), and at level 5
        // the maximum sits twenty above it at 70.
        assertEquals(10, returning.m_6183_(1));
        assertEquals(50, returning.m_6183_(5));
        assertEquals(70, returning.m_6175_(5));
        assertEquals(5, returning.m_6586_());
        assertFalse(returning.isCompatibleWith(Enchantments.f_44961_));
        assertTrue(returning.isCompatibleWith(Enchantments.f_44988_));
        assertFalse(returning.m_6591_());

        Host host = new Host(ModItems.SHORTBOW.get(), 16).enchant(returning, 5);
        host.shoot(20);
        AbstractArrow arrow = host.arrows().get(0);
        // A twenty-tick draw fires one arrow and spends one of the sixteen, leaving fifteen.
        assertEquals(15, Host.ammo(host.server));
        arrow.onHit(BLOCK);
        assertTrue(arrow.isRemoved());
        assertEquals(16, Host.ammo(host.server));
        // A second landing must give nothing more back: the count stays at sixteen and f_12443_
        // has played only once.
        arrow.onHit(BLOCK);
        assertEquals(16, Host.ammo(host.server));
        assertEquals(1, Host.sounds(host.serverLevel, SoundEvents.f_12443_));
    }

    /** Lands a hand-built arrow of a player whose every roll is the given value. */
    private static Arrow land(int returnLevel, float roll, boolean storeArrow) {
        Level level = new Level(false, 3);
        Player player = new Player(level) {
            @Override
            public RandomSource m_217043_() {
                // Both the double and float draws return the same roll and nextLong returns zero,
                // so every random check the return logic makes sees this one value.
                return new RandomSource() {
                    public double m_188500_() {
                        return roll;
                    }

                    public float m_188501_() {
                        return roll;
                    }

                    public long nextLong() {
                        return 0;
                    }
                };
            }
        };
        ItemStack bow = new ItemStack(ModItems.SHORTBOW.get());
        bow.enchant(ModEnchantments.RETURN.get(), returnLevel);
        player.setItemInHand(InteractionHand.OFF_HAND, bow);
        Arrow arrow = new Arrow(level, player);
        if (storeArrow) {
            arrow.getPersistentData().m_128365_("OriginalArrow", new ItemStack(Items.f_42412_, 3).m_41739_(new CompoundTag()));
        }
        arrow.onHit(BLOCK);
        return arrow;
    }

    private static int shooterAmmo(Arrow arrow) {
        // The owner is the player built in land, who starts with no arrows, so this reads 1 after
        // a return and 0 otherwise.
        return Host.ammo((Player) arrow.m_19749_());
    }

    @Test
    void returnChanceFollowsTheLevelAndANeededStoredArrow() {
        // Level n returns with chance 0.1, 0.3, 0.5, 0.7 or 1.0; a roll 0.01 under it returns the
        // arrow and a roll equal to it does not, so at level 3 a roll of 0.49 returns and 0.5 does
        // not.
        float[] chances = {0.1F, 0.3F, 0.5F, 0.7F, 1.0F};
        for (int level = 1; level <= 5; level++) {
            float chance = chances[level - 1];
            assertEquals(1, shooterAmmo(land(level, chance - 0.01F, true)), "level " + level);
            if (level < 5) assertEquals(0, shooterAmmo(land(level, chance, true)), "level " + level);
        }
        assertEquals(0, shooterAmmo(land(6, 0.0F, true)));

        // Without a stored arrow the arrow is still removed on landing, but the shooter gains
        // nothing.
        Arrow noStoredArrow = land(5, 0.0F, false);
        assertTrue(noStoredArrow.isRemoved());
        assertEquals(0, shooterAmmo(noStoredArrow));
    }

    @Test
    void returnSkipsCreativeOnlyArrowsAndDropsWhenTheInventoryIsFull() {
        // f_44952_ makes the fired arrow creative-only pickup, as WeaponsTest shows; such an arrow
        // stays in the world and ammo stays at sixteen.
        Host infinite = new Host(ModItems.SHORTBOW.get(), 16).enchant(Enchantments.f_44952_, 1)
                .enchant(ModEnchantments.RETURN.get(), 5);
        infinite.shoot(20);
        AbstractArrow arrow = infinite.arrows().get(0);
        arrow.onHit(BLOCK);
        assertFalse(arrow.isRemoved());
        assertEquals(16, Host.ammo(infinite.server));

        Host full = new Host(ModItems.SHORTBOW.get(), 64).enchant(ModEnchantments.RETURN.get(), 5);
        full.shoot(20);
        // Overwriting slots 1 to 35 with full plank stacks also replaces the arrows in slot 1, so
        // the inventory has neither room nor ammo.
        Collections.fill(full.server.m_150109_().items.subList(1, 36), new ItemStack(Items.OAK_PLANKS, 64));
        full.arrows().get(0).onHit(BLOCK);
        // Entity 0 is the arrow itself, so the returned arrow dropped as an item is the second
        // entity.
        ItemEntity dropped = (ItemEntity) full.serverLevel.entities.get(1);
        assertTrue(dropped.getItem().m_150930_(Items.f_42412_));
        assertEquals(1, dropped.getItem().m_41613_());
    }

    @Test
    void everyFlaggedPelletOfOneVolleyDamagesTheTargetAndAnUnflaggedArrowDoesNot() {
        Host host = new Host(ModItems.SHOT_CROSSBOW.get(), 16);
        host.shoot(20);
        LivingEntity target = new LivingEntity(host.serverLevel);
        host.arrows().forEach(pellet -> pellet.onHit(new EntityHitResult(target)));
        // One shot crossbow volley lands five pellets for 3 each, taking the target from 20 to 5,
        // even though the pellets hit one right after another.
        assertEquals(20.0F - 5 * 3, target.getHealth());

        Host bow = new Host(ModItems.SHORTBOW.get(), 16);
        bow.shoot(20);
        LivingEntity justHit = new LivingEntity(bow.serverLevel);
        // With f_19802_ at 20 the plain bow arrow, which lacks the bypass flag, leaves health
        // untouched.
        justHit.f_19802_ = 20;
        bow.arrows().get(0).onHit(new EntityHitResult(justHit));
        assertEquals(20.0F, justHit.getHealth());
    }
}
