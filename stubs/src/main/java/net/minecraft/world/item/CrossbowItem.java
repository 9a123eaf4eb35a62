// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.world.item;

public class CrossbowItem extends Item {

    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean m_40932_(ItemStack stack) {
        return stack.getTag() != null && stack.getTag().getBoolean("Charged");
    }

    public static void m_40884_(ItemStack stack, boolean charged) {
        stack.m_41784_().m_128379_("Charged", charged);
    }
}
