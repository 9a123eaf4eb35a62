// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public abstract class Enchantment {

    public enum Rarity {
        COMMON,
        RARE
    }

    public final EnchantmentCategory category;

    protected Enchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        // Rarity and slots are ignored here, while the game keeps both.
        this.category = category;
    }

    public int m_6183_(int level) {
        return 1 + level * 10;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    public int m_6586_() {
        return 1;
    }

    public final boolean isCompatibleWith(Enchantment other) {
        return m_5975_(other) && other.m_5975_(this);
    }

    protected boolean m_5975_(Enchantment other) {
        return this != other;
    }

    public boolean m_6591_() {
        return false;
    }

    public boolean m_6594_() {
        return true;
    }

    public boolean m_6592_() {
        return true;
    }

    /** Forge's table rule: the item must fit the category. */
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return category.canEnchant(stack.m_41720_());
    }
}
