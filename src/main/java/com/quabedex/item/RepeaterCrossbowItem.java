/*
 * Drives a rapid-fire crossbow through a timed sequence while it is held in use: a wind-up with
 * charge particles and sounds, a firing window where the server spawns arrows and applies recoil
 * every tick, two warning stages, and a forced overheat that ends use and sets a cooldown. Every
 * tick threshold comes from a base value minus 5 ticks per quick charge level, with a floor.
 * m_7203_ starts use and resets the per-player fov and speed entries, m_5929_ updates them each
 * tick, and m_5551_ resets them on release; getFov and getMovementSpeed expose them to other code.
 * The stack's HoldingVisual tag is set true at start and false at release or overheat.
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
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class RepeaterCrossbowItem extends CrossbowItem {

    // base tick definitions
    private static final int BASE_CHARGE_START = 50;
    /**
     * At base values overheat falls one tick before the maximum duration, so the overheat branch
     * in m_5929_ runs on the last tick of use.
     */
    private static final int BASE_OVERHEAT_TICK = 113;
    private static final int BASE_MAX_DURATION = 114;

    /**
     * These are kept per player object, so each holder, and each side's copy of a player, reads
     * and writes its own pair. NaN in fov means no fov is set, and it stays NaN until the first
     * tick of a use assigns a value.
     */
    private final Map<Player, Float> fov = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Both maps belong to the item instance, so every stack of this item shares them, keyed by
     * player; weak keys let an entry go once its player object is collected.
     */
    private final Map<Player, Float> currentMovementSpeed = Collections.synchronizedMap(new WeakHashMap<>());

    // constants
    private static final double RECOIL_NORMAL = 0.03; // stable recoil
    private static final float SPREAD = 3.0F;         // precision: lower means higher accuracy
    private static final float SPEED = 2.7F;          // velocity
    private static final double PARTICLE_DEPTH_OFFSET = 0.5;

    public RepeaterCrossbowItem(Item.Properties pProperties) {
        super(pProperties);
    }

    @Override
    public boolean m_6832_(ItemStack pStack, ItemStack pRepairCandidate) {
        return pRepairCandidate.m_150930_(Items.f_42418_);
    }

    /**
     * The RETURN enchantment and the six listed enchantments are accepted whatever CrossbowItem
     * would decide; only enchantments outside that list fall through to the parent rules.
     */
    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        // allow the mod's return enchantment
        if (enchantment == ModEnchantments.RETURN.get()) {
            return true;
        }

        // always allow these enchantments
        if (enchantment == Enchantments.f_44960_ ||
                enchantment == Enchantments.f_44961_ ||
                enchantment == Enchantments.f_44959_ ||
                enchantment == Enchantments.f_44986_ ||
                enchantment == Enchantments.f_44962_ ||
                enchantment == Enchantments.f_44963_) {
            return true;
        }

        // defer to default rules for everything else
        return super.canApplyAtEnchantingTable(stack, enchantment);
    }

    /**
     * Each quick charge level cuts 5 ticks from every timed stage, so level 3 gives 15 and level 0
     * gives 0.
     */
    public int getReducedTicks(ItemStack stack) {
        int level = stack.getEnchantmentLevel(Enchantments.f_44960_); // quick charge
        return level * 5;
    }

    /**
     * Level 3 gives max(50 - 15, 20) = 35, so firing starts at tick 35 instead of 50.
     */
    public int getChargeStart(ItemStack stack) {
        return Math.max(BASE_CHARGE_START - getReducedTicks(stack), 20);
    }

    public int getOverheatTick(ItemStack stack) {
        return Math.max(BASE_OVERHEAT_TICK - getReducedTicks(stack), 30);
    }

    /**
     * The floors differ from the overheat floor, so at high levels the gap widens: reduction 85
     * gives overheat max(28, 30) = 30 but duration max(29, 35) = 35.
     */
    public int getMaxDuration(ItemStack stack) {
        return Math.max(BASE_MAX_DURATION - getReducedTicks(stack), 35);
    }

    /**
     * Tying the use duration to the same reduction keeps timePassed in m_5929_ measured on the
     * same scale as the stage thresholds.
     */
    @Override
    public int m_8105_(ItemStack pStack) {
        // dynamic duration based on enchantment level
        return getMaxDuration(pStack);
    }

    @Override
    public UseAnim m_6164_(ItemStack pStack) {
        return UseAnim.CROSSBOW;
    }

    /**
     * Starts a use: checks for ammo, marks the stack for the holding visual, resets this player's
     * speed and fov entries, plays start sounds, swings the other hand and begins using the item
     * in pHand.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pHand) {
        ItemStack itemstack = pPlayer.m_21120_(pHand);

        // require ammo unless in creative mode
        ItemStack ammo = pPlayer.m_6298_(itemstack);
        // With no ammo and the creative flag clear, the method returns the fail result before
        // touching the tag, maps or sounds.
        if (ammo.m_41619_() && !pPlayer.m_150110_().f_35937_) {
            return InteractionResultHolder.m_19100_(itemstack);
        }

        // render animation only
        itemstack.m_41784_().m_128379_("HoldingVisual", true);
        
        // reset movement speed and fov on start
        this.currentMovementSpeed.put(pPlayer, 1.0F);
        // Storing NaN rather than removing the entry keeps getFov returning NaN until the first
        // use tick writes 0.8 or 1.0.
        this.fov.put(pPlayer, Float.NaN);

        // play initial sound
        pLevel.m_6263_(null, pPlayer.m_20185_(), pPlayer.m_20186_(), pPlayer.m_20189_(), ModSounds.DUNGEONS_COG_CROSSBOW_PICKUP.get(), SoundSource.PLAYERS, 0.4F, 2.0F);
        pLevel.m_6263_(null, pPlayer.m_20185_(), pPlayer.m_20186_(), pPlayer.m_20189_(), SoundEvents.f_12311_, SoundSource.PLAYERS, 1.0F, 1.5F);
        pLevel.m_6263_(null, pPlayer.m_20185_(), pPlayer.m_20186_(), pPlayer.m_20189_(), SoundEvents.f_12056_, SoundSource.PLAYERS, 1.0F, 2.0F);

        // swing the hand opposite to the currently used one
        // A hand that is neither main nor off gets no swing.
        if (pHand == InteractionHand.MAIN_HAND) {
            pPlayer.m_6674_(InteractionHand.OFF_HAND);
        }
        else if (pHand == InteractionHand.OFF_HAND) {
            pPlayer.m_6674_(InteractionHand.MAIN_HAND);
        }

        pPlayer.m_6672_(pHand); // allow holding item
        return InteractionResultHolder.m_19096_(itemstack);
    }

    /**
     * Runs on each tick of use on both sides; every stage is found by comparing timePassed with
     * thresholds, so each equality check fires once per use and each range check fires on every
     * tick in its range.
     */
    @Override
    public void m_5929_(Level pLevel, LivingEntity pLivingEntity, ItemStack pStack, int pTimeLeft) {
        if (!(pLivingEntity instanceof Player player)) return;

        // get dynamic durations using helpers
        int enchantReduction = getReducedTicks(pStack);
        int chargeStart = getChargeStart(pStack);
        int overheatTick = getOverheatTick(pStack);
        int maxDuration = getMaxDuration(pStack);
        // With quick charge 3 the warning stages start at 67 and 83 instead of 82 and 98.
        int warningTick82 = Math.max(82 - enchantReduction, 35);
        int warningTick98 = Math.max(98 - enchantReduction, 45);

        // decrease move speed over time
        int timePassed = maxDuration - pTimeLeft;
        // Speed drops 0.03 per tick, for example 0.7 at tick 10, and reaches the 0 clamp from
        // about tick 34, before firing begins at base values.
        float movementSpeed = 1.0F - (timePassed * 0.03F);
        if (movementSpeed <= 0.0F) {
            movementSpeed = 0.0F;
        }
        this.currentMovementSpeed.put(player, movementSpeed);

        // get dynamic transition points for fov
        int transitionPoint = Math.max(30 - enchantReduction, 10);

        // calculate dynamic fov
        if (timePassed >= transitionPoint && timePassed <= overheatTick) {
            this.fov.put(player, 0.8F);
        }
        else {
            this.fov.put(player, 1.0F);
        }

        // particle spawning
        if (pLevel.f_46443_) {
            // spawn at hand (start position)
            Vec3 forward = player.m_20154_();
            // right and up form a frame around the look vector, so the offsets below follow the
            // player's aim rather than the world axes.
            Vec3 right = forward.m_82537_(new Vec3(0, 1, 0)).m_82541_();
            Vec3 up = right.m_82537_(forward).m_82541_();
            
            double xOffset = 0.0;
            double yOffset = 0.07;
            double zOffset = 0.2;

            // The raw origin sits 0.2 along the look direction and 0.07 down along the local up
            // vector from the eye position.
            double originXRaw = player.m_20185_() + forward.f_82479_ * zOffset + right.f_82479_ * xOffset - up.f_82479_ * yOffset;
            double originYRaw = player.m_20188_() + forward.f_82480_ * zOffset + right.f_82480_ * xOffset - up.f_82480_ * yOffset;
            double originZRaw = player.m_20189_() + forward.f_82481_ * zOffset + right.f_82481_ * xOffset - up.f_82481_ * yOffset;

            // The firing origin is pushed a further 0.5 forward, so warning and firing particles
            // appear ahead of the charge particles.
            double originX = originXRaw + forward.f_82479_ * PARTICLE_DEPTH_OFFSET;
            double originY = originYRaw + forward.f_82480_ * PARTICLE_DEPTH_OFFSET;
            double originZ = originZRaw + forward.f_82481_ * PARTICLE_DEPTH_OFFSET;
            
            // charge particles moving TOWARDS the crossbow model
            double offsetDistance = 0.3;
            double centerX = originXRaw + forward.f_82479_ * offsetDistance;
            double centerY = originYRaw + forward.f_82480_ * offsetDistance + 0.05; 
            double centerZ = originZRaw + forward.f_82481_ * offsetDistance;
            double spreadRadius = 0.4;

            // custom charge particles - from the start of charging until tick 32, reduced by quick charge
            int chargeStopTick = Math.max(32 - enchantReduction, 15);

            if (timePassed <= chargeStopTick) {
                for (int i = 0; i < 2; i++) {
                    // Subtracting 0.6 rather than 0.5 skews the scatter: with radius 0.4 each
                    // offset lies in about [-0.24, 0.16), so charge particles gather on the
                    // negative side of the centre.
                    double randX = centerX + ((pLevel.f_46441_.m_188500_() - 0.6) * spreadRadius);
                    double randY = centerY + ((pLevel.f_46441_.m_188500_() - 0.6) * spreadRadius);
                    double randZ = centerZ + ((pLevel.f_46441_.m_188500_() - 0.6) * spreadRadius);
                    
                    // use custom particle type with target coordinates
                    pLevel.m_7106_(ModParticles.CHARGE_DUST.get(), randX, randY, randZ, originXRaw, originYRaw, originZRaw);
                }
            }
            
            // spawn end particles when charging completes
            int chargeDuration = Math.max(40 - enchantReduction, 20);

            // Exact equality spawns the end particle on one tick only, tick 40 at base or max(25,
            // 20) = 25 at level 3.
            if (timePassed == chargeDuration) {
                double endOffsetX = 0.0;
                double endOffsetY = 0.2;
                
                double endX = player.m_20185_() + forward.f_82479_ * 0.5 + right.f_82479_ * endOffsetX - up.f_82479_ * endOffsetY;
                double endY = player.m_20188_() + forward.f_82480_ * 0.5 + right.f_82480_ * endOffsetX - up.f_82480_ * endOffsetY;
                double endZ = player.m_20189_() + forward.f_82481_ * 0.5 + right.f_82481_ * endOffsetX - up.f_82481_ * endOffsetY;
                
                pLevel.m_7106_(ModParticles.CHARGE_END.get(), endX, endY, endZ, 0, 0, 0);
            }
            
            // particles while firing
            if (timePassed >= chargeStart && timePassed <= overheatTick) {
                // make it wider - spreading in all directions
                double dx = (pLevel.f_46441_.m_188500_() - 0.5) * 1.00;
                double dy = (pLevel.f_46441_.m_188500_() - 0.5) * 1.00;
                double dz = (pLevel.f_46441_.m_188500_() - 0.5) * 1.00;
                pLevel.m_7106_(ParticleTypes.f_123797_, originX, originY, originZ, dx, dy, dz);
            }
            
            // particles nearing overheat - first warning stage
            if (timePassed >= warningTick82 && timePassed < warningTick98) {
                double dx = (pLevel.f_46441_.m_188500_() - 0.5) * 0.3;
                double dy = (pLevel.f_46441_.m_188500_() - 0.5) * 0.3;
                double dz = (pLevel.f_46441_.m_188500_() - 0.5) * 0.3;
                pLevel.m_7106_(ParticleTypes.f_123762_, originX, originY, originZ, dx, dy, dz);
            }
            
            // particles nearing overheat - second warning stage
            if (timePassed >= warningTick98 && timePassed < overheatTick) {
                double dx = (pLevel.f_46441_.m_188500_() - 0.5) * 0.3;
                double dy = (pLevel.f_46441_.m_188500_() - 0.5) * 0.3; 
                double dz = (pLevel.f_46441_.m_188500_() - 0.5) * 0.3;
                pLevel.m_7106_(ParticleTypes.f_123756_, originX, originY, originZ, dx, dy, dz);
            }

            // particle burst on overheat
            if (timePassed == overheatTick) {
                for (int i = 0; i < 10; i++) {
                    double dx = (pLevel.f_46441_.m_188500_() - 0.5) * 0.3; 
                    double dy = (pLevel.f_46441_.m_188500_() - 0.5) * 0.3;
                    double dz = (pLevel.f_46441_.m_188500_() - 0.5) * 0.3;
                    
                    pLevel.m_7106_(ParticleTypes.f_123755_, originX, originY, originZ, dx, dy, dz);
                }
            }
        }

        // read quick charge level
        int quickLevel = pStack.getEnchantmentLevel(Enchantments.f_44960_);
        // Level 3 gives a pitch factor of 1.3, applied only to the two sounds at soundTick15 and
        // soundTick20.
        float pitchBoost = 1.0F + (quickLevel * 0.1F); // raise pitch by 10% per level

        // get dynamic sound ticks
        int soundTick15 = Math.max(15 - enchantReduction, 5);
        int soundTick20 = Math.max(20 - enchantReduction, 8);
        int soundTick30 = Math.max(30 - enchantReduction, 12);
        int soundTick31 = Math.max(31 - enchantReduction, 13);
        int soundTick32 = Math.max(32 - enchantReduction, 14);
        int soundTick40 = Math.max(40 - enchantReduction, 18);

        // play charging sounds
        if (timePassed == soundTick15) {
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12444_, SoundSource.PLAYERS, 1.0F, 1.0F * pitchBoost);
        }
        
        if (timePassed == soundTick20) {
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12444_, SoundSource.PLAYERS, 1.0F, 1.5F * pitchBoost);
        }

        if (timePassed == soundTick30) {
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.DUNGEONS_COG_CROSSBOW_PICKUP.get(), SoundSource.PLAYERS, 0.4F, 2.0F);
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12312_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        
        if (timePassed == soundTick31) {
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12312_, SoundSource.PLAYERS, 1.0F, 1.5F);
        }
        
        if (timePassed == soundTick32) {
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12312_, SoundSource.PLAYERS, 1.0F, 2.0F);
        }
        
        if (timePassed == soundTick40) {
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12055_, SoundSource.PLAYERS, 1.0F, 2.0F);
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12218_.m_203334_(), SoundSource.PLAYERS, 1.0F, 1.5F);
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.DUNGEONS_BOW_CHARGE_3.get(), SoundSource.PLAYERS, 1.0F, 2.0F);
        }

        // apply continuous recoil
        if (timePassed >= chargeStart && timePassed <= overheatTick) {
            applyRecoil(player, RECOIL_NORMAL);
        }

        // on overheat - knockback backward
        if (timePassed == overheatTick) {
            applyOverheatKnockback(player);
        }

        // warning sounds
        if (timePassed == warningTick82) {
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.DUNGEONS_COG_CROSSBOW_PICKUP.get(), SoundSource.PLAYERS, 1.0F, 1.5F);
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11914_, SoundSource.PLAYERS, 1.0F, 2.0F);
        }
        if (timePassed == warningTick98) {
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.DUNGEONS_COG_CROSSBOW_PICKUP.get(), SoundSource.PLAYERS, 1.0F, 1.5F);
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11914_, SoundSource.PLAYERS, 1.0F, 2.0F);
        }

        // overheat sounds & cog place
        if (timePassed == overheatTick) {
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11914_, SoundSource.PLAYERS, 1.0F, 1.5F);
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.DUNGEONS_COG_CROSSBOW_PLACE.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        // server side logic
        if (pLevel.f_46443_) return;

        // One volley per tick across the window inclusive, so at base ticks 50 to 113 give 64
        // volleys; an empty non-creative inventory plays a sound instead and the use goes on.
        if (timePassed >= chargeStart && timePassed <= overheatTick) {
            ItemStack ammoStack = player.m_6298_(pStack);
            if (ammoStack.m_41619_() && !player.m_150110_().f_35937_) {
                 pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12444_, SoundSource.PLAYERS, 1.0F, 1.0F);
            } else {
                this.fireRepeaterArrow(pLevel, player, pStack); 
                pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F, 1.2F); 
            }
        }

        // overheat with cooldown
        if (timePassed >= overheatTick) {
            pStack.m_41784_().m_128379_("HoldingVisual", false);
            player.m_5810_(); // force stop using item

            player.m_36335_().m_41524_(this, 60); // 60 ticks overheat (completely stuck)

            player.m_6674_(player.m_7655_()); // swing the used hand
        }
    }

    /**
     * Pushes the player opposite to the horizontal part of their look direction; vertical motion
     * is left at zero.
     */
    private void applyRecoil(Player player, double strength) {
        Vec3 look = player.m_20154_();
        player.m_5997_(-look.f_82479_ * strength, 0.0, -look.f_82481_ * strength);
        player.f_19864_ = true;
    }
    
    /**
     * Same push as the recoil but with strength 0.8, about 27 times one recoil tick.
     */
    private void applyOverheatKnockback(Player player) {
        Vec3 look = player.m_20154_();
        double strength = 0.8; // large knockback force for overheat
        player.m_5997_(-look.f_82479_ * strength, 0.0, -look.f_82481_ * strength);
        player.f_19864_ = true;
    }

    /**
     * Spawns one volley from the found ammo, then uses up one ammo item and one point of
     * durability, whether one or three arrows were spawned.
     */
    private void fireRepeaterArrow(Level pLevel, Player pPlayer, ItemStack pCrossbow) {
        // search ammo in inventory
        ItemStack ammo = pPlayer.m_6298_(pCrossbow);
        if (ammo.m_41619_() && !pPlayer.m_150110_().f_35937_) return;

        // use fake arrow items when creative and no ammo
        ItemStack actualAmmo = ammo;
        // A new stack only replaces empty ammo when the creative flag is set, so this stack is
        // never shrunk below, because shrinking only happens with the flag clear.
        if (ammo.m_41619_() && pPlayer.m_150110_().f_35937_) {
            actualAmmo = new ItemStack(Items.f_42412_);
        }

        boolean hasMultishot = pCrossbow.getEnchantmentLevel(Enchantments.f_44959_) > 0;
        // Multishot here is on or off; any level above zero gives exactly three arrows.
        int bulletsToSpawn = hasMultishot ? 3 : 1;
        int piercingLevel = pCrossbow.getEnchantmentLevel(Enchantments.f_44961_);

        for (int i = 0; i < bulletsToSpawn; i++) {
            AbstractArrow bullet;

            if (actualAmmo.m_41720_() instanceof ArrowItem arrowItem) {
                bullet = arrowItem.m_6394_(pLevel, actualAmmo, pPlayer);
            } else {
                bullet = new Arrow(pLevel, pPlayer);
            }

            bullet.m_36793_(true);
            
            // Store original arrow for return enchantment
            CompoundTag persistentData = new CompoundTag();
            // The copy keeps the saved item independent of the ammo stack, which is shrunk after
            // the loop; the count of 1 records a single arrow.
            ItemStack returnArrow = actualAmmo.m_41777_(); // copy stack
            returnArrow.m_41764_(1); // set count to 1
            persistentData.m_128365_("OriginalArrow", returnArrow.m_41739_(new CompoundTag())); // save item
            // The saved item is merged under the OriginalArrow key, so other keys already in the
            // arrow's persistent data stay.
            bullet.getPersistentData().m_128391_(persistentData);

            ((IBypassDamageCooldown) bullet).quabedex$setBypassDamageCooldown(true);

            if (piercingLevel > 0) {
                // The byte cast wraps levels above 127 to negative values.
                bullet.m_36767_((byte) piercingLevel);
            }

            // With multishot the three arrows go straight, 5 degrees to one side and 5 to the
            // other; without it the single arrow has no offset.
            float yawOffset = 0.0F;
            if (hasMultishot) {
                if (i == 0) yawOffset = 0.0F;
                else if (i == 1) yawOffset = -5.0F;
                else if (i == 2) yawOffset = 5.0F;
            }

            bullet.m_37251_(pPlayer, pPlayer.m_146909_(), pPlayer.m_146908_() + yawOffset, 0.0F, SPEED, SPREAD);
            
            // Secondary arrows (i != 0) can only be picked up in creative mode
            if (hasMultishot && i != 0) {
                bullet.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            }
            
            pLevel.m_7967_(bullet);
        }

        // Shrinks the found ammo stack, not the item stored in the arrows.
        if (!pPlayer.m_150110_().f_35937_) {
            actualAmmo.m_41774_(1);
        }

        pCrossbow.m_41622_(1, pPlayer, (player) -> {
            player.m_21190_(pPlayer.m_7655_());
        });
    }

    // on release: apply cooldown and reset state
    @Override
    public void m_5551_(ItemStack pStack, Level pLevel, LivingEntity pLivingEntity, int pTimeLeft) {
        if (pLivingEntity instanceof Player player) {
            int maxDuration = getMaxDuration(pStack);
            int timePassed = maxDuration - pTimeLeft;
            pStack.m_41784_().m_128379_("HoldingVisual", false);
            
            // cooldown depends on how long it was held
            int cooldownTicks;
            // The 82 threshold does not shrink with quick charge: at level 3 the duration is 99,
            // so timePassed 99 or more gives 60, 82 to 98 gives 30 and below 82 gives 20.
            if (timePassed >= maxDuration) cooldownTicks = 60; // max hold duration -> overheat size cooldown
            else if (timePassed >= 82) cooldownTicks = 30;     // released during last charge stage
            else cooldownTicks = 20;                           // release early
            
            player.m_36335_().m_41524_(this, cooldownTicks);
            // Puts fov back to NaN, the same unset state m_7203_ writes.
            this.fov.put(player, Float.NaN);
            this.currentMovementSpeed.put(player, 1.0F); // reset movement speed

            // play load sound on release
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12311_, SoundSource.PLAYERS, 1.0F, 1.5F);
            pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12056_, SoundSource.PLAYERS, 1.0F, 2.0F);
            
            // swing the used hand on release
            player.m_6674_(player.m_7655_());
        }
    }
    
    // get fov
    public float getFov(Player player) {
        return this.fov.getOrDefault(player, Float.NaN);
    }

    /**
     * Falls back to 1.0 for players without an entry, the same value written at start and release.
     */
    public float getMovementSpeed(Player player) {
        return this.currentMovementSpeed.getOrDefault(player, 1.0F);
    }
}
