/*
 * Defines a rare bow-category enchantment that applies in either hand and has five levels. It is
 * compatible with every enchantment except Enchantments.f_44961_.
 */
package com.quabedex.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;

public class ReturnEnchantment extends Enchantment {

    public ReturnEnchantment() {
        super(Enchantment.Rarity.RARE, EnchantmentCategory.BOW,
                new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND});
    }

    @Override
    public int m_6183_(int level) { return 10 + (level - 1) * 10; }

    @Override
    public int m_6175_(int level) { return m_6183_(level) + 20; }

    @Override
    public int m_6586_() { return 5; }

    @Override
    public boolean m_5975_(Enchantment other) { return other != Enchantments.f_44961_; }

    @Override
    public boolean m_6591_() { return false; }

    @Override
    public boolean m_6594_() { return true; }

    @Override
    public boolean m_6592_() { return true; }
}
