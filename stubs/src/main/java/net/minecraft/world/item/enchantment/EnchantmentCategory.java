// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;

public enum EnchantmentCategory {
    BOW {
        @Override
        public boolean canEnchant(Item item) {
            return item instanceof BowItem;
        }
    },
    CROSSBOW {
        @Override
        public boolean canEnchant(Item item) {
            return item instanceof CrossbowItem;
        }
    },
    BREAKABLE {
        @Override
        public boolean canEnchant(Item item) {
            return item.getMaxDamage() > 0;
        }
    },
    VANISHABLE {
        @Override
        public boolean canEnchant(Item item) {
            // Any item passes here; the game admits only vanishable or breakable items.
            return true;
        }
    };

    public abstract boolean canEnchant(Item item);
}
