/*
 * Bow item whose shot strength comes from its own getPullProgress curve, with custom particles,
 * sounds and enchantment handling. m_5929_ works from useTicks, the 72000 from m_8105_ minus
 * timeLeft, and only when level.f_46443_ is true: it emits converging dust for the first 10 ticks,
 * then a burst and a sound at exactly tick 10. m_5551_ recomputes the same useTicks and turns it
 * into power. When f_46443_ is false, it builds an arrow from the ammo, stores a one-item copy of
 * that ammo under OriginalArrow, applies the enchantment effects and passes the arrow to
 * level.m_7967_. Ammo use, sounds and durability then follow for any release that passed the ammo
 * and power checks.
 */
package com.quabedex.item;

import com.quabedex.registry.ModEnchantments;
import com.quabedex.registry.ModParticles;
import com.quabedex.registry.ModSounds;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ShortBowItem extends BowItem {

    /**
     * Multiplier on power for the speed passed to m_37251_, so a full draw (power 1.0) launches at
     * 1.6.
     */
    private static final float MAX_VELOCITY = 1.6f;

    public ShortBowItem(Item.Properties pProperties) {
        super(pProperties);
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repairItem) {
        // Any stack carrying the ItemTags.f_13168_ tag is accepted as repair material, whatever
        // the bow stack is.
        return repairItem.m_204117_(ItemTags.f_13168_);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        // The mod's RETURN enchantment is accepted before the fixed list and the parent check are
        // consulted.
        if (enchantment == ModEnchantments.RETURN.get()) return true;

        // These seven enchantments are always allowed, and anything else falls through to the
        // parent's rule. f_44988_, f_44989_, f_44990_ and f_44952_ are read back in m_5551_ to
        // shape the arrow.
        if (enchantment == Enchantments.f_44988_ ||
                enchantment == Enchantments.f_44989_ ||
                enchantment == Enchantments.f_44990_ ||
                enchantment == Enchantments.f_44952_ ||
                enchantment == Enchantments.f_44986_ ||
                enchantment == Enchantments.f_44962_ ||
                enchantment == Enchantments.f_44963_)
        {
            return true;
        }
        return super.canApplyAtEnchantingTable(stack, enchantment);
    }
    // Short bows reach full draw early: anything past 0.55 counts as fully drawn.
    public static float getPullProgress(int useTicks) {
        // Seconds of draw t = useTicks/20 go through (t² + 2t)/3, and any result above 0.55 snaps
        // to 1.0. For example, 2 ticks gives about 0.07, 3 ticks about 0.108, 10 ticks about 0.417
        // and 12 ticks 0.52. At 13 ticks, t = 0.65 gives about 0.574, which becomes 1.0.
        float f = useTicks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        if (f > 0.55F) {
            f = 1.0F;
        }
        return f;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // This constant is also the starting point for useTicks: m_5929_ and m_5551_ both subtract
        // timeLeft from it, so a timeLeft of 71990 means 10 ticks.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int timeLeft) {
        // The parent behaviour runs first and for any entity. The steps below run only for a
        // Player and only when level.f_46443_ is true.
        super.m_5929_(level, entity, stack, timeLeft);

        if (!(entity instanceof Player player)) return;

        if (!level.f_46443_) return;
        int useTicks = this.m_8105_(stack) - timeLeft;

        Vec3 look = player.m_20154_();
        Vec3 upVector = new Vec3(0, 1, 0);
        // rightVector is look crossed with world up, and the second axis is rightVector crossed
        // with look, both passed through m_82541_. The positions below are built along these three
        // axes.
        Vec3 rightVector = look.m_82537_(upVector).m_82541_();
        Vec3 downVector = rightVector.m_82537_(look).m_82541_();

        // Which side the offset falls on depends on the hand from m_7655_: +0.18 along rightVector
        // for MAIN_HAND, -0.18 otherwise.
        double baseOffsetRight = (player.m_7655_() == InteractionHand.MAIN_HAND) ? 0.18 : -0.18;

        double baseOffsetForward = 0.3;
        double baseOffsetDown = 0.05;
        double add = 0.02;

        // Point near the bow in the using hand where charge particles converge
        double baseX = player.m_20185_() + look.f_82479_ * baseOffsetForward + rightVector.f_82479_ * baseOffsetRight - downVector.f_82479_ * baseOffsetDown + rightVector.f_82479_ * add;
        double baseY = player.m_20188_() + look.f_82480_ * baseOffsetForward + rightVector.f_82480_ * baseOffsetRight - downVector.f_82480_ * baseOffsetDown + rightVector.f_82480_ * add;
        double baseZ = player.m_20189_() + look.f_82481_ * baseOffsetForward + rightVector.f_82481_ * baseOffsetRight - downVector.f_82481_ * baseOffsetDown + rightVector.f_82481_ * add;

        // The emitter sits 0.2 further along look than the convergence point. Each dust particle
        // is offset by (random - 0.5) × 0.5 per axis and gets baseX/Y/Z as its last three
        // arguments.
        double spawnOffset = 0.2;
        double emitterX = baseX + look.f_82479_ * spawnOffset;
        double emitterY = baseY + look.f_82480_ * spawnOffset;
        double emitterZ = baseZ + look.f_82481_ * spawnOffset;

        double spread = 0.5;

        // Two dust particles are emitted per call while useTicks is below 10, and none from tick
        // 10 on.
        if (useTicks < 10) {
            for (int i = 0; i < 2; i++) {

                double sx = emitterX + (level.f_46441_.m_188500_() - 0.5) * spread;
                double sy = emitterY + (level.f_46441_.m_188500_() - 0.5) * spread;
                double sz = emitterZ + (level.f_46441_.m_188500_() - 0.5) * spread;

                level.m_7106_(ModParticles.CHARGE_DUST.get(), sx, sy, sz, baseX, baseY, baseZ);
            }
        }


        int chargeThreshold = 10;

        // The check is for exact equality, so the burst and the sound fire once, on the call where
        // useTicks is exactly 10.
        if (useTicks == chargeThreshold) {

            level.m_7106_(ModParticles.CHARGE_END.get(), baseX, baseY, baseZ, 0.0, 0.0, 0.0);

            player.m_5496_(ModSounds.DUNGEONS_BOW_CHARGE_1.get(), 1.0F, 1.4f);
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // The load sound plays only when m_6298_ returns a non-empty stack. The parent result is
        // returned either way.
        if (!player.m_6298_(stack).m_41619_()) {

            player.m_5496_(ModSounds.DUNGEONS_BOW_LOAD.get(), 1.0F, 1.2f);
        }

        return super.m_7203_(level, player, hand);
    }

    @Override
    public void m_5551_(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;

        // A non-player, or a player whose ammo stack is empty, gets no effect, no sound and no
        // durability loss.
        ItemStack ammo = player.m_6298_(bow);

        if (ammo.m_41619_()) {
            return;
        }

        int useTicks = this.m_8105_(bow) - timeLeft;

        // With the numbers from getPullProgress, 2 ticks (about 0.07) returns early, 3 ticks
        // (about 0.108) fires, and 13 ticks or more fires at 1.0.
        float power = getPullProgress(useTicks);
        if (power < 0.1F) {
            return;
        }

        // The shoot particle appears only when f_46443_ is true and power is full. Its position
        // matches m_5929_ except that add is 0.03 instead of 0.02.
        if (level.f_46443_ && power >= 1.0F) {

            Vec3 look = player.m_20154_();
            Vec3 upVector = new Vec3(0, 1, 0);
            Vec3 rightVector = look.m_82537_(upVector).m_82541_();
            Vec3 downVector = rightVector.m_82537_(look).m_82541_();

            double baseOffsetRight = (player.m_7655_() == InteractionHand.MAIN_HAND) ? 0.18 : -0.18;

            double baseOffsetForward = 0.3;
            double baseOffsetDown = 0.05;
            double add = 0.03;

            double baseX = player.m_20185_() + look.f_82479_ * baseOffsetForward + rightVector.f_82479_ * baseOffsetRight - downVector.f_82479_ * baseOffsetDown + rightVector.f_82479_ * add;
            double baseY = player.m_20188_() + look.f_82480_ * baseOffsetForward + rightVector.f_82480_ * baseOffsetRight - downVector.f_82480_ * baseOffsetDown + rightVector.f_82480_ * add;
            double baseZ = player.m_20189_() + look.f_82481_ * baseOffsetForward + rightVector.f_82481_ * baseOffsetRight - downVector.f_82481_ * baseOffsetDown + rightVector.f_82481_ * add;

            level.m_7106_(ModParticles.SHOOT.get(), baseX, baseY, baseZ, 0.0, 0.0, 0.0);
        }

        if (!level.f_46443_) {

            // Ammo whose item is not an ArrowItem is fired through Items.f_42412_ instead.
            ArrowItem arrowItem = (ArrowItem)(ammo.m_41720_() instanceof ArrowItem ? ammo.m_41720_() : Items.f_42412_);

            AbstractArrow abstractarrow = arrowItem.m_6394_(level, ammo, player);

            // Remember the fired ammo so the arrow can give back the same item later
            CompoundTag nbt = new CompoundTag();

            // The copy is cut to one item so the stored tag describes a single arrow whatever the
            // stack size. It is merged into the arrow's persistent data rather than replacing it.
            ItemStack originalArrow = ammo.m_41777_();
            originalArrow.m_41764_(1);

            nbt.m_128365_("OriginalArrow", originalArrow.m_41739_(new CompoundTag()));
            abstractarrow.getPersistentData().m_128391_(nbt);

            int powerLv = bow.getEnchantmentLevel(Enchantments.f_44988_);

            if (powerLv > 0) {

                double customStep = 0.5;

                // The extra amount is (level + 1) × 0.5, added to the value from m_36789_: level 1
                // adds 1.0 and level 5 adds 3.0.
                double extraDamage = (powerLv + 1) * customStep;

                abstractarrow.m_36781_(abstractarrow.m_36789_() + extraDamage);

            }

            int punchLv = bow.getEnchantmentLevel(Enchantments.f_44989_);

            if (punchLv > 0) {

                // The punch level goes straight to m_36735_, and any flame level gives the same
                // 100 to m_20254_.
                abstractarrow.m_36735_(punchLv);
            }

            int flameLv = bow.getEnchantmentLevel(Enchantments.f_44990_);

            if (flameLv > 0) {

                abstractarrow.m_20254_(100);
            }

            // m_36762_(true) is set only at full power, which means 13 or more ticks of draw.
            if (power >= 1.0F) {

                abstractarrow.m_36762_(true);
            }

            // Infinity counts only for plain Items.f_42412_ ammo. Other arrow items are used up
            // normally even with the enchantment.
            boolean hasInfinity = bow.getEnchantmentLevel(Enchantments.f_44952_) > 0 && ammo.m_41720_() == Items.f_42412_;

            if (hasInfinity) {
                abstractarrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            }

            // Speed grows linearly with power: about 0.17 at 3 ticks and 1.6 at full draw. Pitch
            // is passed before yaw.
            abstractarrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, power * MAX_VELOCITY, 1.0F);
            level.m_7967_(abstractarrow);
        }

        // This is recomputed outside the branch so that ammo is reduced for both values of
        // f_46443_. It is left alone when m_150110_().f_35937_ is set or Infinity applies.
        boolean hasInfinity = bow.getEnchantmentLevel(Enchantments.f_44952_) > 0 && ammo.m_41720_() == Items.f_42412_;

        if (!(player.m_150110_().f_35937_ || hasInfinity)) {
            ammo.m_41774_(1);
        }

        if (power >= 1.0F) {
            // For r between 0 and 1, the pitch is 0.8/(r × 0.4 + 1.2) + 0.9, which runs from about
            // 1.57 down to 1.4. It is paired with a second sound at a fixed 1.4.
            float randomPitch = 0.8F / (level.f_46441_.m_188501_() * 0.4F + 1.2F) + 0.9F;

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.LEGACY_BOW_SHOOT_1.get(), SoundSource.PLAYERS, 1.0F, randomPitch);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.DUNGEONS_BOW_SHOOT.get(), SoundSource.PLAYERS, 1.0F, 1.4f);
        } else {
            // Partial draws play one sound whose pitch rises with power: 1/(r × 0.4 + 1.2) + power
            // × 0.5. For example, r = 0 and power 0.32 gives about 0.83 + 0.16 = 0.99.
            float pitch = 1.0F / (level.f_46441_.m_188501_() * 0.4F + 1.2F) + power * 0.5F;
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F, pitch);
        }

        // One durability point is taken per release that passed the early returns. The callback
        // gets the hand from m_7655_.
        bow.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
    }
}
