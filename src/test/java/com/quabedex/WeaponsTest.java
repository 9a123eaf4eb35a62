/*
 * Tests each weapon's charge and fire rules by driving a Host for an exact number of ticks and
 * checking what appeared in the server level: arrow count, speed, pickup rule, flags and angles,
 * along with ammo, durability, cooldown, sounds and particles. Many checks sit one tick either
 * side of a threshold, so changing a charge time, a pull curve or a cap means retracing these
 * numbers.
 */
package com.quabedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import com.quabedex.interfaces.IBypassDamageCooldown;
import com.quabedex.item.LongBowItem;
import com.quabedex.item.RepeaterCrossbowItem;
import com.quabedex.item.ShortBowItem;
import com.quabedex.registry.ModItems;
import com.quabedex.registry.ModParticles;
import com.quabedex.registry.ModSounds;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.AbstractArrow.Pickup;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

class WeaponsTest {

    private static double speed(AbstractArrow arrow) {
        return arrow.getDeltaMovement().length();
    }

    private static int cooldown(Host host) {
        return host.server.m_36335_().cooldowns.getOrDefault(host.weapon, 0);
    }

    private static CompoundTag serverTag(Host host) {
        // Reads the tag of the server-side stack, where BurstStack, BurstCount and HoldingVisual
        // are checked.
        return host.server.m_21205_().m_41784_();
    }

    @Test
    void shortbowChargesOnTheClientAndFiresOneEnchantedArrowOnTheServer() {
        Host host = new Host(ModItems.SHORTBOW.get(), 16).enchant(Enchantments.f_44988_, 1)
                .enchant(Enchantments.f_44989_, 2).enchant(Enchantments.f_44990_, 1);
        assertEquals(InteractionResult.CONSUME, host.use());
        assertEquals(1, Host.sounds(host.serverLevel, ModSounds.DUNGEONS_BOW_LOAD.get()));

        host.draw(11);
        // Eleven ticks give twenty charge dust particles, one charge-end flash and one charge
        // sound, all on the client; the server level gets no particles.
        assertEquals(20, Host.particles(host.clientLevel, ModParticles.CHARGE_DUST.get()));
        assertEquals(1, Host.particles(host.clientLevel, ModParticles.CHARGE_END.get()));
        assertEquals(1, Host.sounds(host.clientLevel, ModSounds.DUNGEONS_BOW_CHARGE_1.get()));
        assertTrue(host.serverLevel.particles.isEmpty());

        host.draw(9).release();
        assertTrue(host.clientLevel.entities.isEmpty());
        AbstractArrow arrow = host.arrows().get(0);
        assertEquals(1, host.arrows().size());
        // A full draw gives speed 1.6 and a critical arrow; knockback 2 and 2000 fire ticks follow
        // from the enchantments applied above.
        assertEquals(1.6, speed(arrow), 1e-6);
        assertTrue(arrow.isCritArrow());
        assertEquals(3.0, arrow.m_36789_(), 1e-9);
        assertEquals(2, arrow.getKnockback());
        assertEquals(2000, arrow.getRemainingFireTicks());
        assertEquals(Pickup.ALLOWED, arrow.f_36705_);
        // The arrow keeps a one-arrow copy of its ammo under OriginalArrow, which RETURN gives
        // back in ArrowHitTest.
        ItemStack stored = ItemStack.m_41712_(arrow.getPersistentData().m_128469_("OriginalArrow"));
        assertTrue(stored.m_150930_(Items.f_42412_));
        assertEquals(1, stored.m_41613_());
        assertEquals(15, Host.ammo(host.server));
        assertEquals(1, host.server.m_21205_().getDamageValue());
    }

    @Test
    void shortbowPowerJumpsPastPoint55AndDrawsUnderThreeTicksFireNothing() {
        // Progress jumps from 0.52 at twelve ticks straight to 1.0 at thirteen.
        assertEquals(0.52F, ShortBowItem.getPullProgress(12), 1e-6);
        assertEquals(1.0F, ShortBowItem.getPullProgress(13));

        Host host = new Host(ModItems.SHORTBOW.get(), 16);
        // A two-tick draw fires nothing and costs neither ammo nor durability.
        host.shoot(2);
        assertTrue(host.arrows().isEmpty());
        assertEquals(16, Host.ammo(host.server));
        assertEquals(0, host.server.m_21205_().getDamageValue());

        host.shoot(5);
        AbstractArrow arrow = host.arrows().get(0);
        assertEquals(ShortBowItem.getPullProgress(5) * 1.6F, speed(arrow), 1e-6);
        assertFalse(arrow.isCritArrow());
    }

    @Test
    void infinitySparesOnlyPlainArrowsAndCreativePlayersSpendNoAmmo() {
        Host plain = new Host(ModItems.SHORTBOW.get(), 16).enchant(Enchantments.f_44952_, 1);
        plain.shoot(20);
        assertEquals(16, Host.ammo(plain.server));
        assertEquals(Pickup.CREATIVE_ONLY, plain.arrows().get(0).f_36705_);
        Host burst = new Host(ModItems.BURST_ARBALEST.get(), 16).enchant(Enchantments.f_44952_, 1);
        burst.shoot(11);
        // The burst arbalest's shot leaves on an inventory tick; under f_44952_ it too costs
        // nothing.
        burst.server.m_150109_().tick();
        assertEquals(1, burst.arrows().size());
        assertEquals(16, Host.ammo(burst.server));

        // Any other ArrowItem is still spent under f_44952_, and its arrow can be picked up.
        Item tipped = new ArrowItem(new Item.Properties());
        Host other = new Host(ModItems.SHORTBOW.get(), 0).enchant(Enchantments.f_44952_, 1);
        other.players().forEach(p -> p.m_150109_().items.set(1, new ItemStack(tipped, 16)));
        other.shoot(20);
        assertEquals(15, other.server.m_150109_().items.get(1).m_41613_());
        assertEquals(Pickup.ALLOWED, other.arrows().get(0).f_36705_);

        Host creative = new Host(ModItems.LONGBOW.get(), 16);
        // With f_35937_ set on both players the longbow fires without spending ammo, and even with
        // no arrows at all.
        creative.players().forEach(p -> p.m_150110_().f_35937_ = true);
        creative.shoot(30);
        assertEquals(1, creative.arrows().size());
        assertEquals(16, Host.ammo(creative.server));

        Host creativeWithoutArrows = new Host(ModItems.LONGBOW.get(), 0);
        creativeWithoutArrows.players().forEach(p -> p.m_150110_().f_35937_ = true);
        creativeWithoutArrows.shoot(30);
        assertEquals(1, creativeWithoutArrows.arrows().size());
        assertEquals(0, Host.ammo(creativeWithoutArrows.server));
    }

    @Test
    void longbowNarrowsFovWhileDrawnAndFiresAtFourAtFullDraw() throws ReflectiveOperationException {
        Host host = new Host(ModItems.LONGBOW.get(), 16);
        assertEquals(InteractionResult.CONSUME, host.use());
        host.draw(30);
        Field fov = LongBowItem.class.getDeclaredField("fov");
        fov.setAccessible(true);
        // After thirty ticks the private fov field holds 1 minus a third of the progress at tick
        // 29, one behind the draw count.
        assertEquals(1.0F - LongBowItem.getPullProgress(29) / 3.0F, fov.getFloat(host.weapon), 1e-6);
        assertEquals(1, Host.sounds(host.clientLevel, SoundEvents.f_11842_));
        assertEquals(1, Host.sounds(host.clientLevel, ModSounds.DUNGEONS_BOW_CHARGE_1.get()));
        assertEquals(1, Host.sounds(host.clientLevel, ModSounds.DUNGEONS_BOW_CHARGE_4.get()));
        assertEquals(1, Host.particles(host.clientLevel, ModParticles.CHARGE_END.get()));

        host.release();
        // Releasing leaves fov as NaN, and a full-draw longbow arrow flies at 4.0 and is critical.
        assertTrue(Float.isNaN(fov.getFloat(host.weapon)));
        assertEquals(4.0, speed(host.arrows().get(0)), 1e-6);
        assertTrue(host.arrows().get(0).isCritArrow());
        assertEquals(15, Host.ammo(host.server));
    }

    @Test
    void longbowNeedsAmmoAndBelowFullDrawFliesAtTwiceItsProgress() {
        Host empty = new Host(ModItems.LONGBOW.get(), 0);
        // Without ammo use fails and the player is not left using the item.
        assertEquals(InteractionResult.FAIL, empty.use());
        assertFalse(empty.server.m_6117_());

        assertEquals(1.0F, LongBowItem.getPullProgress(60));
        Host host = new Host(ModItems.LONGBOW.get(), 16);
        host.shoot(4);
        assertTrue(host.arrows().isEmpty());
        host.shoot(20);
        assertEquals(LongBowItem.getPullProgress(20) * 2.0F, speed(host.arrows().get(0)), 1e-6);
        assertFalse(host.arrows().get(0).isCritArrow());
    }

    @Test
    void shotCrossbowChargesThenFiresFivePiercingPelletsForOneArrow() {
        Host host = new Host(ModItems.SHOT_CROSSBOW.get(), 16).enchant(Enchantments.f_44961_, 2);
        host.use();
        host.draw(21);
        assertTrue(CrossbowItem.m_40932_(host.client.m_21205_()));

        host.release();
        List<AbstractArrow> arrows = host.arrows();
        assertEquals(5, arrows.size());
        for (AbstractArrow arrow : arrows) {
            // Only the first pellet can be picked up; each has pierce level 2 under f_44961_ at
            // level 2, carries the bypass flag and moves at 1.2.
            assertEquals(arrow == arrows.get(0) ? Pickup.ALLOWED : Pickup.CREATIVE_ONLY, arrow.f_36705_);
            assertEquals(2, arrow.getPierceLevel());
            assertTrue(((IBypassDamageCooldown) arrow).quabedex$getBypassDamageCooldown());
            assertEquals(1.2, speed(arrow), 1e-6);
        }
        assertEquals(0.0F, arrows.get(0).m_146908_());
        // The five pellets cost one arrow and one durability point, and the stack is uncharged
        // afterward.
        assertEquals(15, Host.ammo(host.server));
        assertEquals(1, host.server.m_21205_().getDamageValue());
        assertFalse(CrossbowItem.m_40932_(host.client.m_21205_()));
    }

    @Test
    void shotCrossbowMultishotFiresThreeGroupsOfFive() {
        Host host = new Host(ModItems.SHOT_CROSSBOW.get(), 16).enchant(Enchantments.f_44959_, 1);
        host.shoot(20);
        List<AbstractArrow> arrows = host.arrows();
        assertEquals(15, arrows.size());
        // f_44959_ gives three groups of five pellets aimed at yaw 0, -10 and 10, still for one
        // arrow and with one pickable pellet.
        assertEquals(List.of(0.0F, -10.0F, 10.0F),
                List.of(arrows.get(0).m_146908_(), arrows.get(5).m_146908_(), arrows.get(10).m_146908_()));
        assertEquals(1, arrows.stream().filter(a -> a.f_36705_ == Pickup.ALLOWED).count());
        assertEquals(15, Host.ammo(host.server));
    }

    @Test
    void shotCrossbowQuickChargeFloorsAtFiveTicksAndAnEarlyReleaseFiresNothing() {
        // Pairs are enchantment level and charge ticks: 20 minus 5 per level, never under 5, so
        // level 3 gives 5 and level 4, which would give 0, also gives 5.
        int[][] chargeTimes = {{0, 20}, {1, 15}, {2, 10}, {3, 5}, {4, 5}};
        for (int[] levelAndTicks : chargeTimes) {
            Host host = new Host(ModItems.SHOT_CROSSBOW.get(), 16).enchant(Enchantments.f_44960_, levelAndTicks[0]);
            host.use();
            // Releasing one tick before the charge time fires nothing, spends nothing and leaves
            // HoldingVisual false.
            host.draw(levelAndTicks[1] - 1).release();
            assertTrue(host.arrows().isEmpty(), "level " + levelAndTicks[0]);
            assertEquals(16, Host.ammo(host.server));
            assertFalse(serverTag(host).getBoolean("HoldingVisual"));

            host.use();
            host.draw(levelAndTicks[1] + 1);
            assertTrue(CrossbowItem.m_40932_(host.client.m_21205_()), "level " + levelAndTicks[0]);
            host.release();
            assertEquals(5, host.arrows().size());
        }
    }

    @Test
    void repeaterSlowsTheHolderThenFiresAVolleyEveryTickUntilOverheat() {
        Host host = new Host(ModItems.REPEATER_CROSSBOW.get(), 100);
        RepeaterCrossbowItem repeater = (RepeaterCrossbowItem) host.weapon;
        assertEquals(InteractionResult.CONSUME, host.use());
        host.draw(10);
        // Ten ticks in the holder's speed is 1 - 9 * 0.03 = 0.73, and the FOV is untouched.
        assertEquals(1.0F - 9 * 0.03F, repeater.getMovementSpeed(host.client), 1e-6);
        assertEquals(1.0F, repeater.getFov(host.client));

        // Fifty ticks pass without a shot; by then the zoom is 0.8 and the holder's speed 0, and
        // another host using the same item must not disturb those readings.
        host.draw(40);
        assertTrue(host.arrows().isEmpty());
        assertEquals(0.8F, repeater.getFov(host.client));
        new Host(ModItems.REPEATER_CROSSBOW.get(), 100).use();
        assertEquals(0.8F, repeater.getFov(host.client));
        assertEquals(0.0F, repeater.getMovementSpeed(host.client));
        host.draw(1);
        assertEquals(1, host.arrows().size());
        // Tick 51 fires the first volley, at speed 2.7.
        assertEquals(2.7, speed(host.arrows().get(0)), 1e-6);

        host.draw(100);
        // Firing stops at 64 volleys: the player stops using, the cooldown is 60, and 64 arrows
        // and 64 durability are spent, leaving 36 of 100.
        assertEquals(64, host.arrows().size());
        assertFalse(host.server.m_6117_());
        assertEquals(60, cooldown(host));
        assertEquals(36, Host.ammo(host.server));
        assertEquals(64, host.server.m_21205_().getDamageValue());
        assertTrue(host.arrows().stream().allMatch(a -> ((IBypassDamageCooldown) a).quabedex$getBypassDamageCooldown()));
    }

    @Test
    void repeaterMultishotVolleyIsThreeArrowsForOneAmmo() {
        Host host = new Host(ModItems.REPEATER_CROSSBOW.get(), 16).enchant(Enchantments.f_44959_, 1);
        host.use();
        host.draw(51);
        List<AbstractArrow> arrows = host.arrows();
        // With f_44959_ each volley is three arrows at yaw 0, -5 and 5 for one arrow of ammo.
        assertEquals(List.of(0.0F, -5.0F, 5.0F), arrows.stream().map(AbstractArrow::m_146908_).toList());
        assertEquals(1, arrows.stream().filter(a -> a.f_36705_ == Pickup.ALLOWED).count());
        assertEquals(15, Host.ammo(host.server));
    }

    @Test
    void repeaterReleaseCooldownFollowsHoldTimeAndQuickChargeMovesEveryStage() {
        Host host = new Host(ModItems.REPEATER_CROSSBOW.get(), 100);
        host.use();
        host.draw(81).release();
        // Releasing after 81 ticks sets a cooldown of 20 and after 82 ticks 30, so the cooldown
        // follows how long the repeater was held.
        assertEquals(20, cooldown(host));
        host.use();
        host.draw(82).release();
        assertEquals(30, cooldown(host));
        // Calling m_5551_ directly with a time of 0 gives the full 60 and clears HoldingVisual.
        host.weapon.m_5551_(host.server.m_21205_(), host.serverLevel, host.server, 0);
        assertEquals(60, cooldown(host));
        assertFalse(serverTag(host).getBoolean("HoldingVisual"));

        Host quick = new Host(ModItems.REPEATER_CROSSBOW.get(), 100).enchant(Enchantments.f_44960_, 3);
        quick.use();
        quick.draw(35);
        assertTrue(quick.arrows().isEmpty());
        quick.draw(100);
        // With f_44960_ at level 3 nothing fires by tick 35, then the test counts 98 - 35 + 1 = 64
        // volleys, the same cap as without it, and a cooldown of 60.
        assertEquals(98 - 35 + 1, quick.arrows().size());
        assertEquals(60, cooldown(quick));
    }

    @Test
    void burstArbalestStacksNineShotsAndFiresOnePerInventoryTick() {
        Host host = new Host(ModItems.BURST_ARBALEST.get(), 16);
        assertEquals(InteractionResult.CONSUME, host.use());
        // Pairs are further ticks and expected BurstStack: 0 at 10, 1 at 11, 3 at 21, 6 at 46 and
        // 9 at 71, which holds at 91 as the cap.
        int[][] stacks = {{10, 0}, {1, 1}, {10, 3}, {25, 6}, {25, 9}, {20, 9}};
        for (int[] ticksAndStack : stacks) {
            host.draw(ticksAndStack[0]);
            assertEquals(ticksAndStack[1], serverTag(host).m_128451_("BurstStack"));
        }
        host.release();
        // Release queues all nine shots in BurstCount and sets a 2000-tick cooldown while they are
        // pending.
        assertEquals(9, serverTag(host).m_128451_("BurstCount"));
        assertEquals(2000, cooldown(host));

        for (int i = 0; i < 10; i++) host.players().forEach(p -> p.m_150109_().tick());
        assertEquals(9, host.arrows().size());
        assertTrue(host.clientLevel.entities.isEmpty());
        host.arrows().forEach(arrow -> assertEquals(2.7, speed(arrow), 1e-6));
        // Once the queue is spent the cooldown is 15; the nine shots play the shoot sound once and
        // cost nine arrows, 7 of 16 left, and nine durability.
        assertEquals(15, cooldown(host));
        assertEquals(1, Host.sounds(host.serverLevel, ModSounds.DUNGEONS_COG_CROSSBOW_SHOOT.get()));
        assertEquals(7, Host.ammo(host.server));
        assertEquals(9, host.server.m_21205_().getDamageValue());
    }

    @Test
    void burstArbalestSpendsQueuedShotsWithoutAmmoAndANewDrawDropsTheQueue() {
        Host empty = new Host(ModItems.BURST_ARBALEST.get(), 0);
        empty.shoot(11);
        long clicks = Host.sounds(empty.serverLevel, SoundEvents.f_12444_);
        empty.server.m_150109_().tick();
        // With no ammo a queued shot is spent without an arrow: BurstCount drops to 0, one more
        // f_12444_ sound plays and the cooldown becomes 15.
        assertTrue(empty.arrows().isEmpty());
        assertEquals(0, serverTag(empty).m_128451_("BurstCount"));
        assertEquals(clicks + 1, Host.sounds(empty.serverLevel, SoundEvents.f_12444_));
        assertEquals(15, cooldown(empty));

        Host host = new Host(ModItems.BURST_ARBALEST.get(), 16);
        host.shoot(71);
        host.use();
        // A new use clears the queue left by the 71-tick shot, and a nine-tick draw stacks
        // nothing, so after release nothing fires.
        assertEquals(0, serverTag(host).m_128451_("BurstCount"));
        host.draw(9).release();
        assertEquals(15, cooldown(host));
        host.server.m_150109_().tick();
        assertTrue(host.arrows().isEmpty());
    }
}
