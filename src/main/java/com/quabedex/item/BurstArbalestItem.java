/*
 * Extends BowItem with a charge-then-burst cycle whose state lives in the stack's tag under
 * BurstStack and BurstCount. m_7203_ zeroes both keys and starts use. m_5929_ turns timeLeft into
 * a duration, plays staged sounds and particles, and adds one to BurstStack at nine fixed
 * durations when level.f_46443_ is false. m_5551_ moves BurstStack into BurstCount. m_6883_ then
 * spends BurstCount one call at a time through burstShot while the stack sits in either hand.
 * burstShot builds each arrow from the player's ammo, applies enchantment bonuses and spawns it.
 */
package com.quabedex.item;

import com.quabedex.interfaces.IBypassDamageCooldown;
import com.quabedex.registry.ModEnchantments;
import com.quabedex.registry.ModParticles;
import com.quabedex.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BurstArbalestItem extends BowItem {

    /**
     * Durations at which each charge stage completes. Each also marks the last of three BurstStack
     * increments in its stage (10, 15, 20; 35, 40, 45; 60, 65, 70).
     */
    private static final int CHARGE_1 = 20;
    private static final int CHARGE_2 = 45;
    private static final int CHARGE_3 = 70;
    /**
     * Charge particles spawn only while duration is below this value. Since it equals CHARGE_3,
     * they stop on the tick the last stage completes.
     */
    private static final int MAX_CHARGE = 70;
    /**
     * Fixed launch arguments for every burst arrow, so no charge level changes how any arrow of a
     * burst is launched.
     */
    private static final float ARROW_SPEED = 2.7f;
    private static final float ARROW_DIVERGENCE = 1.0f;

    public BurstArbalestItem(Properties properties) {
        // Passes 900 through m_41503_ on the incoming properties before BowItem receives them.
        super(properties.m_41503_(900));
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repairItem) {
        // True only when the offered item matches Items.f_42418_ via m_150930_. The weapon stack
        // itself is not inspected.
        return repairItem.m_150930_(Items.f_42418_);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        // The RETURN enchantment and the seven Enchantments constants below are accepted outright.
        // Anything else falls back to BowItem's own rule.
        if (enchantment == ModEnchantments.RETURN.get()) {
            return true;
        }
        if (enchantment == Enchantments.f_44988_ || enchantment == Enchantments.f_44989_ ||
                enchantment == Enchantments.f_44990_ || enchantment == Enchantments.f_44952_ ||
                enchantment == Enchantments.f_44986_ || enchantment == Enchantments.f_44962_ ||
                enchantment == Enchantments.f_44963_) {
            return true;
        }

        return super.canApplyAtEnchantingTable(stack, enchantment);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // m_5929_ subtracts timeLeft from this 72000, so duration there counts up from 0 as
        // timeLeft falls. For example, timeLeft 71980 gives duration 20, the first stage.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.DUNGEONS_BOW_LOAD.get(), SoundSource.PLAYERS, 1.0f, 1.1f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12056_, SoundSource.PLAYERS, 1.0f, 2.0f);

        // m_6674_ is called on the hand opposite the one the weapon was used from.
        if (hand == InteractionHand.MAIN_HAND) {
            player.m_6674_(InteractionHand.OFF_HAND);
        } else if (hand == InteractionHand.OFF_HAND) {
            player.m_6674_(InteractionHand.MAIN_HAND);
        }

        // Zeroing both keys before m_6672_ discards both a half-built charge and any burst still
        // queued from an earlier release, since m_6883_ fires nothing once BurstCount is 0.
        stack.m_41784_().m_128405_("BurstStack", 0);
        stack.m_41784_().m_128405_("BurstCount", 0);

        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int timeLeft) {
        if (!(entity instanceof Player player)) return;

        // Every check below compares duration with an exact value, so a stage whose value is
        // skipped never triggers.
        int duration = m_8105_(stack) - timeLeft;

        // Particles spawn only when level.f_46443_ is true. The sounds below run either way, and
        // BurstStack grows only when the flag is false.
        if (level.f_46443_) {
            Vec3 look = player.m_20154_();

            // Charge particles drift toward the weapon's position in the hand
            if (duration < MAX_CHARGE) {
                Vec3 up = new Vec3(0, 1, 0);
                // right is look crossed with world up and normalised, and upFromLook is right
                // crossed with look, giving a frame around the view. handOffset is 0.18 along
                // right for MAIN_HAND and -0.18 otherwise.
                Vec3 right = look.m_82537_(up).m_82541_();
                Vec3 upFromLook = right.m_82537_(look).m_82541_();
                double handOffset = player.m_7655_() == InteractionHand.MAIN_HAND ? 0.18 : -0.18;
                // Hand point = position (m_20185_, m_20188_, m_20189_) + 0.3 along look +
                // (handOffset + 0.02) along right - 0.05 along upFromLook. The total shift along
                // right is therefore 0.20 for the main hand and -0.16 for the other.
                double handX = player.m_20185_() + look.f_82479_ * 0.3 + right.f_82479_ * handOffset - upFromLook.f_82479_ * 0.05 + right.f_82479_ * 0.02;
                double handY = player.m_20188_() + look.f_82480_ * 0.3 + right.f_82480_ * handOffset - upFromLook.f_82480_ * 0.05 + right.f_82480_ * 0.02;
                double handZ = player.m_20189_() + look.f_82481_ * 0.3 + right.f_82481_ * handOffset - upFromLook.f_82481_ * 0.05 + right.f_82481_ * 0.02;
                // The emitter sits a further 0.2 along look, 0.5 in total. Each of the two
                // particles per call starts randomly around it, and the hand point is passed as
                // the particle's last three arguments.
                double emitterX = handX + look.f_82479_ * 0.2;
                double emitterY = handY + look.f_82480_ * 0.2;
                double emitterZ = handZ + look.f_82481_ * 0.2;
                for (int i = 0; i < 2; i++) {
                    double spawnX = emitterX + (level.f_46441_.m_188500_() - 0.5) * 0.5;
                    double spawnY = emitterY + (level.f_46441_.m_188500_() - 0.5) * 0.5;
                    double spawnZ = emitterZ + (level.f_46441_.m_188500_() - 0.5) * 0.5;
                    level.m_7106_(ModParticles.CHARGE_DUST.get(), spawnX, spawnY, spawnZ, handX, handY, handZ);
                }
            }

            // Recomputes the same hand point and places one CHARGE_END particle there, with zero
            // last arguments, at each of the three stage durations.
            if (duration == CHARGE_1 || duration == CHARGE_2 || duration == CHARGE_3) {
                Vec3 up = new Vec3(0, 1, 0);
                Vec3 right = look.m_82537_(up).m_82541_();
                Vec3 upFromLook = right.m_82537_(look).m_82541_();
                double handOffset = player.m_7655_() == InteractionHand.MAIN_HAND ? 0.18 : -0.18;
                double handX = player.m_20185_() + look.f_82479_ * 0.3 + right.f_82479_ * handOffset - upFromLook.f_82479_ * 0.05 + right.f_82479_ * 0.02;
                double handY = player.m_20188_() + look.f_82480_ * 0.3 + right.f_82480_ * handOffset - upFromLook.f_82480_ * 0.05 + right.f_82480_ * 0.02;
                double handZ = player.m_20189_() + look.f_82481_ * 0.3 + right.f_82481_ * handOffset - upFromLook.f_82481_ * 0.05 + right.f_82481_ * 0.02;
                level.m_7106_(ModParticles.CHARGE_END.get(), handX, handY, handZ, 0, 0, 0);
            }
        }

        // Nine f_12444_ cues climb in pitch from 1.1 to 2.0 at 10, 15, 20, 35, 40, 45, 60, 65 and
        // 70. DUNGEONS_BOW_CHARGE_1 joins at 10, 35 and 60, and DUNGEONS_BOW_CHARGE_3 joins at
        // each stage end with pitch 1.0, 1.5 and 2.0.
        if (duration == 10) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12444_, SoundSource.PLAYERS, 1.0f, 1.1f);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.DUNGEONS_BOW_CHARGE_1.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        }

        if (duration == 15) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12444_, SoundSource.PLAYERS, 1.0f, 1.2f);
        }

        if (duration == CHARGE_1) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12444_, SoundSource.PLAYERS, 1.0f, 1.3f);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.DUNGEONS_BOW_CHARGE_3.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        }

        if (duration == 35) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12444_, SoundSource.PLAYERS, 1.0f, 1.4f);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.DUNGEONS_BOW_CHARGE_1.get(), SoundSource.PLAYERS, 1.0f, 1.25f);
        }

        if (duration == 40) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12444_, SoundSource.PLAYERS, 1.0f, 1.5f);
        }

        if (duration == CHARGE_2) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12444_, SoundSource.PLAYERS, 1.0f, 1.6f);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.DUNGEONS_BOW_CHARGE_3.get(), SoundSource.PLAYERS, 1.0f, 1.5f);
        }

        if (duration == 60) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12444_, SoundSource.PLAYERS, 1.0f, 1.7f);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.DUNGEONS_BOW_CHARGE_1.get(), SoundSource.PLAYERS, 1.0f, 1.5f);
        }

        if (duration == 65) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12444_, SoundSource.PLAYERS, 1.0f, 1.8f);
        }

        if (duration == CHARGE_3) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12444_, SoundSource.PLAYERS, 1.0f, 2.0f);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.DUNGEONS_BOW_CHARGE_3.get(), SoundSource.PLAYERS, 1.0f, 2.0f);
        }

        // The nine durations that add one here match the nine f_12444_ cues above. A draw reaching
        // 70 therefore queues 9 arrows, and a release at duration 30 queues 3 (at 10, 15 and 20).
        if (!level.f_46443_) {
            CompoundTag tag = stack.m_41784_();
            int currentStack = tag.m_128451_("BurstStack");

            // Each charge tick adds one arrow to the burst
            if (duration == 10 || duration == 15 || duration == CHARGE_1) {
                tag.m_128405_("BurstStack", currentStack + 1);
            } else if (duration == 35 || duration == 40 || duration == CHARGE_2) {
                tag.m_128405_("BurstStack", currentStack + 1);
            } else if (duration == 60 || duration == 65 || duration == CHARGE_3) {
                tag.m_128405_("BurstStack", currentStack + 1);
            }
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;

        // Hands the charge count over as BurstCount, the queue that m_6883_ drains, then passes
        // the BurstStack key to m_128473_.
        CompoundTag tag = stack.m_41784_();
        int burstStack = tag.m_128451_("BurstStack");
        tag.m_128405_("BurstCount", burstStack);
        tag.m_128473_("BurstStack");

        // A release with anything queued passes 2000 (40 * 50) and this item to m_41524_, while an
        // empty release passes 15. m_6883_ makes the 15 call again once the last queued arrow is
        // out.
        if (burstStack > 0) {
            player.m_36335_().m_41524_(this, 40 * 50);
        } else {
            player.m_36335_().m_41524_(this, 15);
        }

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12311_, SoundSource.PLAYERS, 1.0f, 1.5f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12055_, SoundSource.PLAYERS, 1.0f, 2.0f);

        // Uses the hand from m_7655_, unlike m_7203_, which used the opposite hand.
        player.m_6674_(player.m_7655_());
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // BowItem's own m_6883_ runs first, before any burst handling.
        super.m_6883_(stack, level, entity, slotId, isSelected);

        if (!(entity instanceof Player player)) return;

        // == compares object identity, so a stack equal in content but a different instance does
        // not count. Away from both hands the queue waits, because BurstCount is left unchanged.
        boolean isMainHand = player.m_21205_() == stack;
        boolean isOffHand = player.m_21206_() == stack;
        if (!isMainHand && !isOffHand) return;

        CompoundTag tag = stack.m_41784_();
        int burstCount = tag.m_128451_("BurstCount");

        if (burstCount <= 0) return;

        // Fire one queued arrow per tick until the burst is spent
        if (!level.f_46443_) {
            // The shot comes before the decrement, so BurstCount n gives n calls of burstShot over
            // n runs. A call that returns early for lack of ammo still spends one count.
            burstShot(stack, level, player);

            tag.m_128405_("BurstCount", burstCount - 1);
            // burstCount holds the value read before the decrement, so 1 means the shot just fired
            // was the last. The closing sounds and the 15 call to m_41524_ therefore run once per
            // burst.
            if (burstCount == 1) {
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        ModSounds.DUNGEONS_COG_CROSSBOW_SHOOT.get(), SoundSource.PLAYERS, 1.0f, 0.8f);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11914_, SoundSource.PLAYERS, 1.0f, 2.0f);
                player.m_36335_().m_41524_(this, 15);

                if (level.f_46443_) {
                    Vec3 look = player.m_20154_();
                    double smokeX = player.m_20185_() + look.f_82479_ * 1.0;
                    double smokeY = player.m_20188_() + look.f_82480_ * 1.0;
                    double smokeZ = player.m_20189_() + look.f_82481_ * 1.0;
                    for (int i = 0; i < 10; i++) {
                        double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.2;
                        double offsetY = (level.f_46441_.m_188500_() - 0.5) * 0.2;
                        double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.2;
                        level.m_7106_(ParticleTypes.f_123762_, smokeX, smokeY, smokeZ, offsetX, offsetY, offsetZ);
                    }
                }
            }
        }
    }

    private void burstShot(ItemStack stack, Level level, Player player) {
        // The stack from m_6298_ is both the ammo source and, unless replaced below, the stack
        // reduced after the shot.
        ItemStack ammoStack = player.m_6298_(stack);

        // With empty ammo and f_35937_ unset, only an f_12444_ sound plays. No arrow is built and
        // nothing is consumed.
        if (ammoStack.m_41619_() && !player.m_150110_().f_35937_) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12444_, SoundSource.PLAYERS, 1.0f, 1.0f);
            return;
        }

        // The fresh Items.f_42412_ stack is made only when f_35937_ is set, and consumption below
        // is skipped in that case, so the fresh stack is never reduced.
        ItemStack arrowStack = ammoStack;
        if (ammoStack.m_41619_() && player.m_150110_().f_35937_) {
            arrowStack = new ItemStack(Items.f_42412_);
        }

        AbstractArrow arrow;
        // Ammo whose item is an ArrowItem builds its own arrow through m_6394_. Any other item
        // gets a plain Arrow.
        if (arrowStack.m_41720_() instanceof ArrowItem arrowItem) {
            arrow = arrowItem.m_6394_(level, arrowStack, player);
        } else {
            arrow = new Arrow(level, player);
        }

        // hasInfinity needs both f_44952_ on the weapon and ammo of exactly Items.f_42412_. Any
        // other ammo is still consumed even with the enchantment.
        boolean hasInfinity = stack.getEnchantmentLevel(Enchantments.f_44952_) > 0 && arrowStack.m_41720_() == Items.f_42412_;
        if (hasInfinity) {
            arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
        }

        // The arrow's persistent data gains an OriginalArrow entry holding the ammo item after
        // m_41764_(1). This entry is written before the ammo is reduced below.
        CompoundTag tag = new CompoundTag();
        ItemStack originalArrowCopy = arrowStack.m_41777_();
        originalArrowCopy.m_41764_(1);
        tag.m_128365_("OriginalArrow", originalArrowCopy.m_41739_(new CompoundTag()));
        arrow.getPersistentData().m_128391_(tag);

        ((IBypassDamageCooldown) arrow).quabedex$setBypassDamageCooldown(true);

        int powerLevel = stack.getEnchantmentLevel(Enchantments.f_44988_);
        if (powerLevel > 0) {
            // Adds 0.5 per level plus 0.5 to the arrow's m_36789_ value. For example, level 1 adds
            // 1.0 and level 5 adds 3.0.
            double extraDamage = 0.5 * (powerLevel + 1);
            arrow.m_36781_(arrow.m_36789_() + extraDamage);
        }

        int punchLevel = stack.getEnchantmentLevel(Enchantments.f_44989_);
        if (punchLevel > 0) {
            arrow.m_36735_(punchLevel);
        }

        // Any level of f_44990_ passes the same 100 to m_20254_, so higher levels change nothing.
        int flameLevel = stack.getEnchantmentLevel(Enchantments.f_44990_);
        if (flameLevel > 0) {
            arrow.m_20254_(100);
        }

        arrow.m_36762_(true);

        // Launch uses player.m_146909_() and m_146908_(), a third value of 0, and the fixed
        // ARROW_SPEED and ARROW_DIVERGENCE.
        arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0f, ARROW_SPEED, ARROW_DIVERGENCE);

        level.m_7967_(arrow);

        // Each shot takes one from the ammo stack unless f_35937_ is set or Infinity spares it.
        if (!player.m_150110_().f_35937_ && !hasInfinity) {
            arrowStack.m_41774_(1);
        }

        // Each shot passes 1 to m_41622_ on the weapon, with a callback that calls m_21190_ for
        // the hand from m_7655_.
        stack.m_41622_(1, player, (p) -> p.m_21190_(p.m_7655_()));

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0f, 1.2f);

        // Slight recoil away from the shot direction
        Vec3 look = player.m_20154_();
        // Only the horizontal look components are used. Looking along +x gives (-0.02, 0, 0), and
        // looking straight down gives no push at all.
        player.m_5997_(-look.f_82479_ * 0.02, 0, -look.f_82481_ * 0.02);
        player.f_19864_ = true;

        if (level.f_46443_) {
            Vec3 muzzle = player.m_20154_();
            double smokeX = player.m_20185_() + muzzle.f_82479_ * 1.0;
            double smokeY = player.m_20188_() + muzzle.f_82480_ * 1.0;
            double smokeZ = player.m_20189_() + muzzle.f_82481_ * 1.0;

            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 1.0;
            double offsetY = (level.f_46441_.m_188500_() - 0.5) * 1.0;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 1.0;

            level.m_7106_(ParticleTypes.f_123797_, smokeX, smokeY,
                    smokeZ, offsetX, offsetY, offsetZ);
        }
    }
}
