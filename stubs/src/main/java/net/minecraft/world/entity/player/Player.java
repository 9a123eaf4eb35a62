// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Inventory inventory = new Inventory(this);

    public Player(Level level) {
        super(level);
        eyeHeight = 1.62F;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.getSelected();
    }

    @Override
    public ItemStack m_21206_() {
        return inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /** Arrows in the off hand, then the main hand, then the inventory; else a plain arrow in creative, else EMPTY. */
    @Override
    public ItemStack m_6298_(ItemStack weapon) {
        // The weapon is ignored here; the game gives EMPTY for anything but a projectile weapon.
        if (m_21206_().m_41720_() instanceof ArrowItem) return m_21206_();
        if (m_21205_().m_41720_() instanceof ArrowItem) return m_21205_();
        for (ItemStack stack : inventory.items) {
            if (stack.m_41720_() instanceof ArrowItem) return stack;
        }
        return abilities.f_35937_ ? new ItemStack(Items.f_42412_) : ItemStack.f_41583_;
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        // An empty stack gives null in the game; here it still spawns an entity, with no throw
        // motion.
        ItemEntity entity = new ItemEntity(m_20193_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        m_20193_().m_7967_(entity);
        return entity;
    }
}
