// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxDamage;

    public Item(Item.Properties properties) {
        this.maxDamage = properties.durability;
    }

    public static class Properties {
        private int durability;

        public Properties m_41503_(int durability) {
            this.durability = durability;
            return this;
        }
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /** Items that wear out stack alone. */
    public int getMaxStackSize() {
        return maxDamage > 0 ? 1 : 64;
    }

    public boolean m_6832_(ItemStack stack, ItemStack repairItem) {
        return false;
    }

    public int m_8105_(ItemStack stack) {
        return 0;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The game starts using an edible item here; this always passes.
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) {
    }

    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
    }

    /** Forge's rule: the enchantment's own category decides. */
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return enchantment.canApplyAtEnchantingTable(stack);
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(this));
    }
}
