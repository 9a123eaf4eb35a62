/*
 * Crossbow item that charges over a tick count shortened by f_44960_ levels and then fires five
 * arrows, or fifteen in three yaw groups when f_44959_ is present. m_7203_ starts use when ammo is
 * found or m_150110_().f_35937_ is set, and writes HoldingVisual true into the stack's tag.
 * m_5929_ takes useTicks as 72000 minus timeLeft and runs only where level.f_46443_ is true. There
 * it emits dust until the charge time, plays a sound at half charge, and at exactly the charge
 * time calls m_40884_(stack, true), sets ChargedVisual and plays the finish effects. m_5551_ fires
 * only once useTicks has reached the charge time, then clears m_40884_ and both flags.
 */
package com.quabedex.item;

import com.quabedex.interfaces.IBypassDamageCooldown;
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
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ShotCrossbowItem extends CrossbowItem {

    /**
     * A shot requires power of exactly 1.0, so every arrow leaves at 1.2.
     */
    private static final float MAX_VELOCITY = 1.2f;
    /**
     * This is the number of ticks to full charge with no f_44960_ levels. getChargeTime subtracts
     * from it.
     */
    private static final int BASE_CHARGE_TIME = 20;
    public ShotCrossbowItem(Item.Properties pProperties) {
        super(pProperties);
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repairItem) {
        // Any stack in ItemTags.f_13168_ is accepted as repair material.
        return repairItem.m_204117_(ItemTags.f_13168_);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        if (enchantment == ModEnchantments.RETURN.get()) return true;

        // Besides RETURN, these six enchantments are always allowed. f_44960_, f_44961_ and
        // f_44959_ are read back when charging and firing.
        if (enchantment == Enchantments.f_44960_ ||
                enchantment == Enchantments.f_44961_ ||
                enchantment == Enchantments.f_44959_ ||
                enchantment == Enchantments.f_44986_ ||
                enchantment == Enchantments.f_44962_ ||
                enchantment == Enchantments.f_44963_)
        {
            return true;
        }
        return super.canApplyAtEnchantingTable(stack, enchantment);
    }
    public static float getPullProgress(int useTicks, int chargeTime) {
        // Returns the fraction of the charge time that has elapsed, capped at 1.0: 10 of 20 ticks
        // gives 0.5, and 25 of 20 gives 1.0. Only useTicks at or above chargeTime reaches 1.0,
        // which m_5551_ requires.
        return Math.min((float)useTicks / chargeTime, 1.0f);
    }

    // Each Quick Charge level shortens the charge by 5 ticks, down to a minimum of 5.
    private int getChargeTime(ItemStack stack) {
        // Level 1 gives 15 ticks and level 2 gives 10. Level 3 reaches the floor of 5 exactly, and
        // level 4 or higher is clamped up to it.
        int quickChargeLevel = stack.getEnchantmentLevel(Enchantments.f_44960_);
        int chargeTime = BASE_CHARGE_TIME - (5 * quickChargeLevel);
        return Math.max(chargeTime, 5);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // m_5929_ and m_5551_ both subtract timeLeft from this value to get the ticks elapsed.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        // There is no built-in pose; instead the item writes the HoldingVisual and ChargedVisual
        // flags into its tag.
        return UseAnim.NONE;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);
        ItemStack ammo = player.m_6298_(itemstack);

        boolean hasAmmo = !ammo.m_41619_();

        // With m_150110_().f_35937_ set, use starts even without ammo, but m_5551_ returns early
        // on an empty ammo stack, so such a use fires nothing.
        if (player.m_150110_().f_35937_ || hasAmmo) {

            itemstack.m_41784_().m_128379_("HoldingVisual", true);

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.DUNGEONS_BOW_LOAD.get(), SoundSource.PLAYERS, 1.0F, 1.25f);

            player.m_6672_(hand);
            // When use starts, m_6672_ is called and m_19096_ is returned. Otherwise m_19100_ is
            // returned with no sound and no flag written.
            return InteractionResultHolder.m_19096_(itemstack);
        } else {
            return InteractionResultHolder.m_19100_(itemstack);
        }
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int timeLeft) {
        if (!(entity instanceof Player player)) return;

        // Everything below, including the charged state from m_40884_, runs only for a Player and
        // only when level.f_46443_ is true.
        if (!level.f_46443_) return;
        int chargeTime = getChargeTime(stack);
        int useTicks = m_8105_(stack) - timeLeft;

        Vec3 look = player.m_20154_();

        // Two dust particles are emitted per call until useTicks reaches chargeTime, and none
        // after that.
        if (useTicks < chargeTime) {
            Vec3 upVector = new Vec3(0, 1, 0);
            Vec3 rightVector = look.m_82537_(upVector).m_82541_();
            Vec3 downVector = rightVector.m_82537_(look).m_82541_();

            double baseOffsetForward = 0.2;
            // The offset is centred with zero right offset, unlike the bow's hand-dependent one.
            double baseOffsetRight = 0;
            double baseOffsetDown = 0.07;

            double baseX = player.m_20185_() + look.f_82479_ * baseOffsetForward + rightVector.f_82479_ * baseOffsetRight - downVector.f_82479_ * baseOffsetDown;
            double baseY = player.m_20188_() + look.f_82480_ * baseOffsetForward + rightVector.f_82480_ * baseOffsetRight - downVector.f_82480_ * baseOffsetDown;
            double baseZ = player.m_20189_() + look.f_82481_ * baseOffsetForward + rightVector.f_82481_ * baseOffsetRight - downVector.f_82481_ * baseOffsetDown;

            double spawnOffset = 0.3;
            double emitterX = baseX + look.f_82479_ * spawnOffset;
            double emitterY = baseY + look.f_82480_ * spawnOffset + 0.05;
            double emitterZ = baseZ + look.f_82481_ * spawnOffset;

            double spread = 0.4;

            for (int i = 0; i < 2; i++) {
                // Subtracting 0.6 instead of 0.5 biases each offset toward the negative side: with
                // spread 0.4, each axis ranges from -0.24 to +0.16 around the emitter.
                double sx = emitterX + (level.f_46441_.m_188500_() - 0.6) * spread;
                double sy = emitterY + (level.f_46441_.m_188500_() - 0.6) * spread;
                double sz = emitterZ + (level.f_46441_.m_188500_() - 0.6) * spread;

                level.m_7106_(ModParticles.CHARGE_DUST.get(), sx, sy, sz, baseX, baseY, baseZ);
            }
        }

        // This uses integer division, so a charge time of 15 gives 7 and one of 5 gives 2. The
        // sound plays once, on the call with exactly that useTicks.
        int midChargeThreshold = chargeTime / 2;
        if (useTicks == midChargeThreshold) {
            player.m_5496_(SoundEvents.f_11842_, 1.0F, 1.0F);
        }

        // Because of the exact equality, this runs once, on the call where useTicks equals
        // chargeTime. With a chargeTime of 10, that is when timeLeft is 71990.
        if (useTicks == chargeTime) {
            CrossbowItem.m_40884_(stack, true);

            stack.m_41784_().m_128379_("ChargedVisual", true);

            int quickChargeLevel = stack.getEnchantmentLevel(Enchantments.f_44960_);
            // The pitch rises by 0.1 per f_44960_ level, so level 3 gives 1.3.
            float pitch = 1.0F + (0.1F * quickChargeLevel);
            player.m_5496_(ModSounds.DUNGEONS_BOW_CHARGE_1.get(), 1.0F, pitch);

            player.m_5496_(SoundEvents.f_12056_, 1.0F, 2.0f);
            player.m_5496_(SoundEvents.f_12218_.m_203334_(), 1.0F, 1.5f);


            Vec3 upVector = new Vec3(0, 1, 0);
            Vec3 rightVector = look.m_82537_(upVector).m_82541_();
            Vec3 downVector = rightVector.m_82537_(look).m_82541_();

            // The finish burst sits further out than the dust point: 0.5 along look and 0.2 along
            // the second axis.
            double baseOffsetForward = 0.5;
            double baseOffsetRight = 0;
            double baseOffsetDown = 0.2;

            double baseX = player.m_20185_() + look.f_82479_ * baseOffsetForward + rightVector.f_82479_ * baseOffsetRight - downVector.f_82479_ * baseOffsetDown;
            double baseY = player.m_20188_() + look.f_82480_ * baseOffsetForward + rightVector.f_82480_ * baseOffsetRight - downVector.f_82480_ * baseOffsetDown;
            double baseZ = player.m_20189_() + look.f_82481_ * baseOffsetForward + rightVector.f_82481_ * baseOffsetRight - downVector.f_82481_ * baseOffsetDown;

            level.m_7106_(ModParticles.CHARGE_END.get(), baseX, baseY, baseZ, 0.0, 0.0, 0.0);
        }
    }

    @Override
    public void m_5551_(ItemStack crossbow, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;

        ItemStack ammo = player.m_6298_(crossbow);

        // A release with an empty ammo stack does nothing at all.
        if (ammo.m_41619_()) return;

        int chargeTime = getChargeTime(crossbow);
        int useTicks = this.m_8105_(crossbow) - timeLeft;
        float power = getPullProgress(useTicks, chargeTime);

        // Short of full charge, only HoldingVisual is cleared, with no arrow, ammo use, durability
        // loss or sound.
        if (power < 1.0f) {
            crossbow.m_41784_().m_128379_("HoldingVisual", false);
            return;
        }

        // Both levels are read whatever f_46443_ is, but they are used only where it is false.
        boolean hasMultishot = crossbow.getEnchantmentLevel(Enchantments.f_44959_) > 0;
        int piercingLevel = crossbow.getEnchantmentLevel(Enchantments.f_44961_);

        if (!level.f_46443_) {
            Item ammoItem = ammo.m_41720_();

            // Ammo that is not an ArrowItem returns from the whole method, so the flag resets,
            // durability loss and sounds below are skipped too.
            if (!(ammoItem instanceof ArrowItem arrowItem)) return;

            if (hasMultishot) {

                // Three spread groups of five pellets each
                float[] groupAngleOffsets = { 0.0f, -10.0f, 10.0f };

                // Group g adds groupAngleOffsets[g] degrees to the player's yaw: the centre group
                // first, then -10 and +10. That gives 15 arrows from one ammo item.
                for (int g = 0; g < groupAngleOffsets.length; g++) {

                    float groupYawOffset = groupAngleOffsets[g];

                    for (int shot = 0; shot < 5; shot++) {
                        AbstractArrow abstractarrow = arrowItem.m_6394_(level, ammo, player);
                        // m_36793_(true) is called only in this multishot branch.
                        abstractarrow.m_36793_(true);

                        CompoundTag nbt = new CompoundTag();
                        // Each arrow stores its own one-item copy of the ammo under OriginalArrow,
                        // merged into its persistent data.
                        ItemStack originalArrow = ammo.m_41777_();
                        originalArrow.m_41764_(1);
                        nbt.m_128365_("OriginalArrow", originalArrow.m_41739_(new CompoundTag()));
                        abstractarrow.getPersistentData().m_128391_(nbt);

                        ((IBypassDamageCooldown) abstractarrow).quabedex$setBypassDamageCooldown(true);

                        // Every arrow is flagged through IBypassDamageCooldown. m_36762_(true) is
                        // set without condition because power is always 1.0 here.
                        abstractarrow.m_36762_(true);

                        if (piercingLevel > 0) {
                            // The level is cast to a byte, which keeps it unchanged for levels up
                            // to 127.
                            abstractarrow.m_36767_((byte) piercingLevel);
                        }

                        float yawDeviation;
                        float pitchDeviation;
                        // The first arrow of each group follows the group's aim exactly. The rest
                        // scatter by (r - 0.5) × 30, up to ±15 degrees of yaw, and by (r - 0.5) ×
                        // 10, up to ±5 degrees of pitch.
                        if (shot == 0) {
                            yawDeviation = 0.0F;
                            pitchDeviation = 0.0F;
                        } else {
                            yawDeviation = (level.f_46441_.m_188501_() - 0.5F) * 30.0F;
                            pitchDeviation = (level.f_46441_.m_188501_() - 0.5F) * 10.0F;
                        }

                        float finalYaw = player.m_146908_() + groupYawOffset + yawDeviation;
                        float finalPitch = player.m_146909_() + pitchDeviation;

                        // As in the bow, pitch is passed before yaw in this m_37251_ call.
                        abstractarrow.m_37251_(player, finalPitch, finalYaw, 0.0F, power * MAX_VELOCITY, 1.0f);

                        boolean isFirstGroup = (g == 0);
                        boolean isFirstArrow = (shot == 0);

                        // Only the central pellet can be picked up by survival players
                        if (!isFirstGroup || !isFirstArrow) {

                            abstractarrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
                        }

                        level.m_7967_(abstractarrow);
                    }
                }
            } else {
                // Without multishot, five arrows share the player's aim. Shot 0 is exact, shots 1
                // to 4 scatter as above, and m_36793_ is not called.
                for (int shot = 0; shot < 5; shot++) {

                    AbstractArrow abstractarrow = arrowItem.m_6394_(level, ammo, player);

                    CompoundTag nbt = new CompoundTag();
                    ItemStack originalArrow = ammo.m_41777_();
                    originalArrow.m_41764_(1);
                    nbt.m_128365_("OriginalArrow", originalArrow.m_41739_(new CompoundTag()));
                    abstractarrow.getPersistentData().m_128391_(nbt);

                    ((IBypassDamageCooldown) abstractarrow).quabedex$setBypassDamageCooldown(true);

                    abstractarrow.m_36762_(true);

                    if (piercingLevel > 0) {
                        abstractarrow.m_36767_((byte) piercingLevel);
                    }

                    float yawDeviation;
                    float pitchDeviation;

                    if (shot == 0) {

                        yawDeviation = 0.0f;
                        pitchDeviation = 0.0f;
                    } else {

                        yawDeviation = (level.f_46441_.m_188501_() - 0.5F) * 30.0F;
                        pitchDeviation = (level.f_46441_.m_188501_() - 0.5F) * 10.0F;
                    }

                    float finalYaw = player.m_146908_() + yawDeviation;
                    float finalPitch = player.m_146909_() + pitchDeviation;

                    abstractarrow.m_37251_(player, finalPitch, finalYaw, 0.0F, power * MAX_VELOCITY, 1.0f);

                    // Only shot 0 keeps its default pickup rule, and the other four are set to
                    // CREATIVE_ONLY.
                    if (shot != 0) {

                        abstractarrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
                    }
                    level.m_7967_(abstractarrow);
                }
            }

            // One ammo item pays for all five or fifteen arrows, and none is used when
            // m_150110_().f_35937_ is set. Infinity is not checked here.
            if (!player.m_150110_().f_35937_) {
                ammo.m_41774_(1);
            }
        }

        // This runs for both values of f_46443_ once full charge and ammo are confirmed. It clears
        // the m_40884_ state and both visual flags, so the next use starts uncharged.
        CrossbowItem.m_40884_(crossbow, false);
        crossbow.m_41784_().m_128379_("ChargedVisual", false);
        crossbow.m_41784_().m_128379_("HoldingVisual", false);

        // One durability point is taken per release, however many arrows were fired.
        crossbow.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));

        // Both release sounds use fixed pitches, unlike the bow's randomised one.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.LEGACY_BOW_SHOOT_2.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.DUNGEONS_BOW_SHOOT.get(), SoundSource.PLAYERS, 1.0F, 1.3f);
    }
}
