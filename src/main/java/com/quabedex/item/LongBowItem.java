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

public class LongBowItem extends BowItem {

    // FOV do bow (multiplicador); NaN quando não está sendo puxado
    private float fov = Float.NaN;

    public LongBowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repairItem) {
        return repairItem.m_204117_(ItemTags.f_13168_);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        // RETURN is accepted first. The listed vanilla enchantments come next, and anything else
        // falls back to the bow's default rules.
        if (enchantment == ModEnchantments.RETURN.get()) {
            return true;
        } else if (enchantment == Enchantments.f_44988_ || // Power
                   enchantment == Enchantments.f_44989_ || // Punch
                   enchantment == Enchantments.f_44990_ || // Flame
                   enchantment == Enchantments.f_44952_ || // Infinity
                   enchantment == Enchantments.f_44986_ || // Unbreaking
                   enchantment == Enchantments.f_44962_ || // Mending
                   enchantment == Enchantments.f_44963_) { // Curse of Vanishing
            return true;
        }
        return super.canApplyAtEnchantingTable(stack, enchantment);
    }

    /**
     * Carga mais lenta que o Bow normal (30 ticks).
     * getPower(tempo) => (((tempo/30)²)+(tempo/30)*2))/3, map [0..1]
     */
    public static float getPullProgress(int useTicks) {
        // Worked numbers: 15 ticks gives f = 0.5, then (0.25 + 1.0) / 3 ≈ 0.417. 29 ticks gives
        // about 0.956, and 30 ticks gives exactly 1.0.
        float f = useTicks / 30.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        // Past 30 ticks the curve keeps rising, so 60 ticks would give 8/3. The clamp keeps the
        // result in 0..1.
        if (f > 1.0F) {
            f = 1.0F;
        }
        return f;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Both the tick and release handlers compute useTicks as this value minus the remaining
        // ticks, so a change here shifts every charge threshold.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);

        boolean hasAmmo = !player.m_6298_(itemstack).m_41619_();

        if (!hasAmmo) {
            // With no ammo the use never starts, so fov stays unchanged and no load sound plays.
            return InteractionResultHolder.m_19100_(itemstack);
        } else {
            // Som de load
            world.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.DUNGEONS_BOW_LOAD.get(), SoundSource.PLAYERS, 1.0F, 1.0F);

            // FOV inicial (multiplicador)
            fov = 1.0F;
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(itemstack);
        }
    }

    // Called every tick the player is using the bow
    @Override
    public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseTicks) {
        super.m_5929_(level, livingEntity, stack, remainingUseTicks);
        if (!(livingEntity instanceof Player player)) return;

        int useTicks = this.m_8105_(stack) - remainingUseTicks; // ticks carregados
        // This ranges from 1.0 at the start of the draw down to about 0.667 at full charge.
        fov = 1.0F - getPullProgress(useTicks) / 3.0F;

        // Só no client
        if (!level.f_46443_) return;

        Vec3 look = player.m_20154_();

        // ponto “right” e “up” relativos ao look
        Vec3 right = look.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        // right is look crossed with world up, so it stays horizontal, and up is perpendicular to
        // both. Looking straight up or down makes that cross product zero.
        Vec3 up = right.m_82537_(look).m_82541_();

        // Ponto de origem (um pouco à frente dos olhos)
        // True se a mão usada é a principal
        boolean isMainHand = player.m_7655_() == InteractionHand.MAIN_HAND;
        // The sign flips for the off hand so the effect sits on the side of the hand holding the
        // bow.
        double handSideOffset = isMainHand ? 0.18 : -0.18;

        // Arco: leve deslocamento para cima e lateral para parecer "na mão"
        double x = player.m_20185_()
                + look.f_82479_ * 0.3
                + right.f_82479_ * handSideOffset
                - up.f_82479_ * 0.05
                + right.f_82479_ * 0.02; // leve offset lateral extra

        double y = player.m_20188_()
                + look.f_82480_ * 0.3
                + right.f_82480_ * handSideOffset
                - up.f_82480_ * 0.05
                + right.f_82480_ * 0.02;

        double z = player.m_20189_()
                + look.f_82481_ * 0.3
                + right.f_82481_ * handSideOffset
                - up.f_82481_ * 0.05
                + right.f_82481_ * 0.02;

        // Broadhead charge: inicia frente do jogador
        double forward = 0.2; // distância base inicial à frente do jogador
        double sourceX = x + look.f_82479_ * forward;
        double sourceY = y + look.f_82480_ * forward;
        double sourceZ = z + look.f_82481_ * forward;

        // Som de charge após 10 ticks (0,5s)
        if (useTicks == 10) {
            player.m_5496_(SoundEvents.f_11842_, 1.0F, 1.2F);
        }

        // Partículas contínuas de charge
        if (useTicks < 29) {  // não spawn após o frame final
            // Dust runs for ticks 0 to 28 and the end effects play at tick 29. That is one tick
            // before getPullProgress reaches 1.0 at tick 30.
            int particleCount = 2;  // spawn mais rápido
            for (int i = 0; i < particleCount; i++) {
                // Offset inicial em torno da broadhead
                double startX = sourceX + (level.f_46441_.m_188500_() - 0.5) * 0.5;
                double startY = sourceY + (level.f_46441_.m_188500_() - 0.5) * 0.5;
                double startZ = sourceZ + (level.f_46441_.m_188500_() - 0.5) * 0.5;

                // Partícula puxada do spawn point até a broadhead
level.m_7106_(
        ModParticles.CHARGE_DUST.get(),
        startX, startY, startZ,
        x, y, z
);

            }
        }

        // Partícula e som quando a charge está quase completa (tick 29)
        if (useTicks == 29) {
            // Partícula de charge END no arco
            level.m_7106_(
                    ModParticles.CHARGE_END.get(), // sua partícula custom
                    x, y, z,
                    0, 0, 0
            );
            // Som diferente para charge full
            player.m_5496_(
                    ModSounds.DUNGEONS_BOW_CHARGE_1.get(),
                    1.0F,
                    1.0F
            );

            // Som adicional para aumentar a sensação de charge
        player.m_5496_(
        ModSounds.DUNGEONS_BOW_CHARGE_4.get(),
        1.0F,
        1.2F
);
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;

        // The reset comes before any early return, so it also clears when there is no ammo or the
        // draw is too short.
        fov = Float.NaN; // reset FOV do multiplicador

        ItemStack ammo = player.m_6298_(stack);
        // With no ammo there is no shot, sound or durability loss.
        if (ammo.m_41619_()) return;

        int useTicks = this.m_8105_(stack) - timeLeft;
        float pullProgress = getPullProgress(useTicks);
        // Below 0.1 nothing fires, so the draw must last at least 5 ticks. 4 ticks gives about
        // 0.095 and 5 ticks gives about 0.120.
        if (pullProgress < 0.1f) return;

        // Partícula de disparo
        if (pullProgress >= 1.0F) {
            // The shoot particle appears only on the client and only at full charge.
            if (level.f_46443_) {
                Vec3 look = player.m_20154_();

                Vec3 right = look.m_82537_(new Vec3(0, 1, 0)).m_82541_();
                Vec3 up = right.m_82537_(look).m_82541_();

                boolean isMainHand = player.m_7655_() == InteractionHand.MAIN_HAND;
                double handSideOffset = isMainHand ? 0.18 : -0.18;

                double x = player.m_20185_()
                        + look.f_82479_ * 0.3
                        + right.f_82479_ * handSideOffset
                        - up.f_82479_ * 0.05
                        + right.f_82479_ * 0.03;

                double y = player.m_20188_()
                        + look.f_82480_ * 0.3
                        + right.f_82480_ * handSideOffset
                        - up.f_82480_ * 0.05
                        + right.f_82480_ * 0.03;

                double z = player.m_20189_()
                        + look.f_82481_ * 0.3
                        + right.f_82481_ * handSideOffset
                        - up.f_82481_ * 0.05
                        + right.f_82481_ * 0.03;

                level.m_7106_(
                        ModParticles.SHOOT.get(),
                        x, y, z,
                        0, 0, 0
                );
            }

        }

        if (!level.f_46443_) {
            // Ammo whose item is not an ArrowItem is fired as Items.f_42412_.
            ArrowItem arrowItem = (ArrowItem) (ammo.m_41720_() instanceof ArrowItem ? ammo.m_41720_() : Items.f_42412_);
            AbstractArrow projectile = arrowItem.m_6394_(level, ammo, player);

            CompoundTag tag = new CompoundTag();

            // The stored copy is taken before the ammo count is reduced further down. Readers of
            // the projectile must use the key "OriginalArrow".
            ItemStack toStore = ammo.m_41777_();
            toStore.m_41764_(1);

            tag.m_128365_("OriginalArrow", toStore.m_41739_(new CompoundTag()));
            projectile.getPersistentData().m_128391_(tag);

            // Power
            int powerLevel = stack.getEnchantmentLevel(Enchantments.f_44988_);
            if (powerLevel > 0) {
                double extraDamage = (powerLevel + 1) * 0.5;
                projectile.m_36781_(projectile.m_36789_() + extraDamage);
            }

            // Punch
            int punchLevel = stack.getEnchantmentLevel(Enchantments.f_44989_);
            if (punchLevel > 0) projectile.m_36735_(punchLevel);

            // Flame
            int flameLevel = stack.getEnchantmentLevel(Enchantments.f_44990_);
            // The duration is the same at every Flame level.
            if (flameLevel > 0) projectile.m_20254_(100);

            // Full charge => critical
            if (pullProgress >= 1.0F) projectile.m_36762_(true);

            // This only applies when the ammo item is exactly Items.f_42412_. Any other ammo is
            // consumed even with Infinity.
            boolean infinityArrow = stack.getEnchantmentLevel(Enchantments.f_44952_) > 0 && ammo.m_41720_() == Items.f_42412_;
            if (infinityArrow) projectile.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;

            // Velocidade proporcional ao charge (4.0 com charge completa, até 2.0 sem)
            float velocity;
            if (pullProgress >= 1.0F) {
                // pullProgress is capped at 1, so this is exactly 4.0. Velocity jumps from about
                // 1.91 at tick 29 to 4.0 at tick 30. The weakest allowed shot, at 5 ticks, flies
                // at about 0.24.
                velocity = pullProgress * 4.0F; // 4.0F
            } else {
                velocity = pullProgress * 2.0F; // 0.2F a 2.0F
            }

            projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, velocity, 1.0F);

            level.m_7967_(projectile);

            // Consumir munição se não for CreativeMode e não for Infinity arrow
            if (!player.m_150110_().f_35937_ && !infinityArrow) {
                // The ammo stack found for the shot is reduced directly, so the player's stored
                // ammo goes down.
                ammo.m_41774_(1);
            }
        }

        // Sound effect
        if (pullProgress >= 1.0F) {
            // Full charge: som mais alto e adicional
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.LEGACY_BOW_SHOOT_1.get(), SoundSource.PLAYERS, 1.0F, 1.3F);
            // At full charge both shoot sounds play, one on top of the other.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.DUNGEONS_BOW_SHOOT.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        } else {
            // Uncharged shot: um pouco mais baixo
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F, 0.8F);
        }

        // Damage / Unbreaking
        stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
    }
}
