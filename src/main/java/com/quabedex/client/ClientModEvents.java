/*
 * Registers client-side model properties for five mod weapons at client setup, registers particle
 * providers, and adjusts the camera field of view while certain weapons are drawn. Each property
 * is a lambda of the stack and its holder that returns a value from 0 to 1. "pull" is the draw or
 * charge fraction, "pulling" is a 1/0 in-use flag, and "charged" is a 1/0 loaded flag. The nested
 * FovEvents class keeps a static multiplier and countdown across calls and eases the FOV toward a
 * target each time the FOV is computed.
 */
package com.quabedex.client;

import com.quabedex.client.particle.ChargeDustParticle;
import com.quabedex.client.particle.ChargedParticle;
import com.quabedex.item.BurstArbalestItem;
import com.quabedex.item.LongBowItem;
import com.quabedex.item.RepeaterCrossbowItem;
import com.quabedex.item.ShortBowItem;
import com.quabedex.item.ShotCrossbowItem;
import com.quabedex.registry.ModItems;
import com.quabedex.registry.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Listens on the mod event bus and only on the physical client, so the setup and particle handlers
 * below receive mod lifecycle events.
 */
@Mod.EventBusSubscriber(modid = "quabedex", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    /**
     * This multiplier is shared across FovEvents calls and starts at 1.0, which leaves the FOV
     * unchanged. It is moved 15% of the way toward the current target on every call.
     */
    private static float currentFovModifier = 1.0F;
    /**
     * Set to 5 while the repeater zooms. After the zoom stops it drops by one per call, so the
     * release is staged rather than snapping straight back.
     */
    private static int lastZoomTicks = 0;

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // ItemProperties.register runs inside enqueueWork so registration happens on the main
        // thread instead of the parallel setup worker.
        event.enqueueWork(() -> {
            ItemProperties.register(ModItems.SHORTBOW.get(), new ResourceLocation("pull"),
                    (stack, level, entity, seed) -> {
                        // Returns 0 unless the holder's m_21211_ is this exact stack instance.
                        // Other copies of the bow therefore render undrawn.
                        if (entity == null || entity.m_21211_() != stack) return 0.0F;
                        int useTicks = stack.m_41779_() - entity.m_21212_();
                        return ShortBowItem.getPullProgress(useTicks);
                    });

            // "pulling" is 1 only when the entity exists, m_6117_ is true and m_21211_ is this
            // same instance. The same lambda is repeated for every weapon.
            ItemProperties.register(ModItems.SHORTBOW.get(), new ResourceLocation("pulling"),
                    (stack, level, entity, seed) ->
                            (entity != null && entity.m_6117_() && entity.m_21211_() == stack) ? 1.0F : 0.0F);

            ItemProperties.register(ModItems.LONGBOW.get(), new ResourceLocation("pull"),
                    (stack, level, entity, seed) -> {
                        if (entity == null || entity.m_21211_() != stack) return 0.0F;
                        int useTicks = stack.m_41779_() - entity.m_21212_();
                        return LongBowItem.getPullProgress(useTicks);
                    });

            ItemProperties.register(ModItems.LONGBOW.get(), new ResourceLocation("pulling"),
                    (stack, level, entity, seed) ->
                            (entity != null && entity.m_6117_() && entity.m_21211_() == stack) ? 1.0F : 0.0F);

            ItemProperties.register(ModItems.REPEATER_CROSSBOW.get(), new ResourceLocation("pulling"),
                    (stack, level, entity, seed) ->
                            (entity != null && entity.m_6117_() && entity.m_21211_() == stack) ? 1.0F : 0.0F);

            ItemProperties.register(
                    ModItems.REPEATER_CROSSBOW.get(),
                    new ResourceLocation("pull"),
                    (stack, level, entity, seed) -> {
                        // Unlike the bows, this lambda does not compare against `stack`. Any held
                        // repeater shows the progress of whichever repeater is in use.
                        if (entity == null) return 0.0F;

                        ItemStack useStack = entity.m_21211_();

                        if (useStack.m_41720_() instanceof RepeaterCrossbowItem repeater && entity.m_6117_()) {
                            int maxDuration = repeater.getMaxDuration(useStack);
                            int useTicks = maxDuration - entity.m_21212_();
                            int chargeStart = repeater.getChargeStart(useStack);

                            // Reaching chargeStart jumps straight to 1.0. Below it the value is
                            // capped at 0.95, so the final frame is reserved for a completed
                            // charge.
                            if (useTicks >= chargeStart) {
                                return 1.0F;
                            }

                            float progress = (float) useTicks / chargeStart;
                            progress = Math.min(progress, 0.99F);

                            int quickChargeLevel = useStack.getEnchantmentLevel(Enchantments.f_44960_);
                            float boost = 1.0F + (quickChargeLevel * 0.15F);
                            // Example: useTicks 10, chargeStart 20 and level 2 give 0.5 × 1.3 =
                            // 0.65. At level 5, 0.9 × 1.75 would be 1.575, so the result is
                            // clamped to 0.95.
                            return Math.min(progress * boost, 0.95F);
                        }

                        return 0.0F;
                    }
            );

            ItemProperties.register(ModItems.SHOT_CROSSBOW.get(), new ResourceLocation("pull"),
                    (stack, level, entity, seed) -> {
                        if (entity == null) return 0.0F;

                        ItemStack useStack = entity.m_21211_();

                        if (useStack.m_41720_() instanceof ShotCrossbowItem && entity.m_6117_()) {
                            int useTicks = useStack.m_41779_() - entity.m_21212_();
                            int quickChargeLevel = useStack.getEnchantmentLevel(Enchantments.f_44960_);
                            // Each level takes 5 ticks off 20, with a floor of 5. Level 1 gives
                            // 15, so 10 ticks yield about 0.67. Levels 3 and above all give 5.
                            int chargeTime = Math.max(20 - (quickChargeLevel * 5), 5);
                            return Math.min((float) useTicks / chargeTime, 1.0F);
                        }

                        // When not being charged, pull mirrors the same m_40932_ check as
                        // "charged", so a loaded crossbow keeps its fully drawn look.
                        return CrossbowItem.m_40932_(stack) ? 1.0F : 0.0F;
                    });

            ItemProperties.register(ModItems.SHOT_CROSSBOW.get(), new ResourceLocation("pulling"),
                    (stack, level, entity, seed) ->
                            (entity != null && entity.m_6117_() && entity.m_21211_() == stack) ? 1.0F : 0.0F);

            ItemProperties.register(ModItems.SHOT_CROSSBOW.get(), new ResourceLocation("charged"),
                    (stack, level, entity, seed) -> CrossbowItem.m_40932_(stack) ? 1.0F : 0.0F);
            ItemProperties.register(ModItems.BURST_ARBALEST.get(), new ResourceLocation("pull"),
                    (stack, level, entity, seed) -> {
                        if (entity == null) return 0.0F;

                        ItemStack useStack = entity.m_21211_();

                        if (useStack.m_41720_() instanceof BurstArbalestItem && entity.m_6117_()) {
                            int useTicks = useStack.m_41779_() - entity.m_21212_();

                            // This uses a fixed 70-tick charge with no enchantment adjustment. For
                            // example, 35 ticks give 0.5.
                            return Math.min(useTicks / 70.0F, 1.0F);
                        }

                        return 0.0F;
                    });

            ItemProperties.register(ModItems.BURST_ARBALEST.get(), new ResourceLocation("pulling"),
                    (stack, level, entity, seed) ->
                            (entity != null && entity.m_6117_() && entity.m_21211_() == stack) ? 1.0F : 0.0F);

        });
    }

    @SubscribeEvent
    public static void registerParticles(RegisterParticleProvidersEvent event) {
        // CHARGE_END and SHOOT share ChargedParticle's provider, while CHARGE_DUST uses the homing
        // particle's provider.
        event.registerSpriteSet(ModParticles.CHARGE_DUST.get(), ChargeDustParticle.Factory::new);
        event.registerSpriteSet(ModParticles.CHARGE_END.get(), ChargedParticle.Factory::new);
        event.registerSpriteSet(ModParticles.SHOOT.get(), ChargedParticle.Factory::new);
    }

    /**
     * No bus is given here, so this nested class listens on the default Forge game event bus for
     * per-frame view events.
     */
    @Mod.EventBusSubscriber(modid = "quabedex", value = Dist.CLIENT)
    public static class FovEvents {

        @SubscribeEvent
        public static void onFov(ViewportEvent.ComputeFov event) {
            Minecraft mc = Minecraft.m_91087_();

            // Returns without touching currentFovModifier when there is no player, so smoothing
            // resumes from its last value.
            if (mc.f_91074_ == null) return;

            ItemStack useStack = mc.f_91074_.m_21211_();

            ItemStack mainHand = mc.f_91074_.m_21205_();
            ItemStack offHand = mc.f_91074_.m_21206_();

            boolean shouldZoom = false;
            float targetModifier = 1.0F;

            if (useStack.m_41720_() instanceof LongBowItem && mc.f_91074_.m_6117_()) {
                int useTicks = useStack.m_41779_() - mc.f_91074_.m_21212_();
                // Zooms in by up to 25% over 35 ticks. For example, 14 ticks give 1 − 0.4 × 0.25 =
                // 0.9, and 35 or more give 0.75.
                targetModifier = 1.0F - Math.min(useTicks / 35.0F, 1.0F) * 0.25F;
                shouldZoom = true;
            }

            // The main hand takes precedence. The off hand is checked only when the main hand
            // holds no repeater.
            ItemStack repeaterStack = ItemStack.f_41583_;
            if (mainHand.m_41720_() instanceof RepeaterCrossbowItem) {
                repeaterStack = mainHand;
            } else if (offHand.m_41720_() instanceof RepeaterCrossbowItem) {
                repeaterStack = offHand;
            }

            // Only a use of the repeater itself zooms, not an item used in the other hand.
            if (!repeaterStack.m_41619_() && mc.f_91074_.m_6117_() && useStack.m_41720_() instanceof RepeaterCrossbowItem) {
                RepeaterCrossbowItem repeater = (RepeaterCrossbowItem) repeaterStack.m_41720_();

                // Проверяем, не достигнут ли уже максимум прицеливания
                float currentFov = repeater.getFov(mc.f_91074_);

                // Zoom applies only while getFov reports below 0.99. Once it reaches that
                // threshold the target is left alone and the release countdown takes over.
                if (currentFov < 0.99F) {
                    targetModifier = 0.8F;
                    shouldZoom = true;
                    lastZoomTicks = 5;
                }
            }

            // After a repeater zoom, lastZoomTicks runs 5→4 with target 0.97, then 0.94, 0.91,
            // 0.88 and 0.85. The call after that sets the target to 1.0.
            if (!shouldZoom) {
                if (lastZoomTicks > 0) {
                    lastZoomTicks--;
                    targetModifier = 0.85F + (lastZoomTicks * 0.03F);
                    if (targetModifier > 1.0F) targetModifier = 1.0F;
                } else {
                    targetModifier = 1.0F;
                }
            }

            float smoothing = 0.15F;
            // Exponential easing driven by call rate. From 1.0 toward 0.8 the multiplier goes to
            // 0.97, then 0.9445.
            currentFovModifier += (targetModifier - currentFovModifier) * smoothing;

            // The base FOV is multiplied, not replaced, so other FOV changes stack with this one.
            // For example, 70 × 0.97 = 67.9.
            event.setFOV(event.getFOV() * currentFovModifier);
        }
    }
}
