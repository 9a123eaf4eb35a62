// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantments {
    public static final Enchantment f_44988_ = register("power", EnchantmentCategory.BOW);
    public static final Enchantment f_44989_ = register("punch", EnchantmentCategory.BOW);
    public static final Enchantment f_44990_ = register("flame", EnchantmentCategory.BOW);
    public static final Enchantment f_44952_ = register("infinity", EnchantmentCategory.BOW);
    public static final Enchantment f_44986_ = register("unbreaking", EnchantmentCategory.BREAKABLE);
    public static final Enchantment f_44962_ = register("mending", EnchantmentCategory.BREAKABLE);
    public static final Enchantment f_44963_ = register("vanishing_curse", EnchantmentCategory.VANISHABLE);
    public static final Enchantment f_44960_ = register("quick_charge", EnchantmentCategory.CROSSBOW);
    public static final Enchantment f_44961_ = register("piercing", EnchantmentCategory.CROSSBOW);
    public static final Enchantment f_44959_ = register("multishot", EnchantmentCategory.CROSSBOW);

    /**
     * All entries keep the base rules, max level 1 and no treasure; in the game power reaches 5,
     * unbreaking 3, punch 2, and mending is treasure.
     */
    private static Enchantment register(String name, EnchantmentCategory category) {
        return ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation(name),
                new Enchantment(Enchantment.Rarity.COMMON, category, new EquipmentSlot[]{EquipmentSlot.MAINHAND}) {
                });
    }
}
