// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The host ticks an item in use with updatingUsingItem() and lets it go with releaseUsingItem(). */
public class LivingEntity extends Entity {
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private float health = 20.0F;
    public InteractionHand swingingArm;

    public LivingEntity(Level level) {
        super(level);
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public int m_21212_() {
        return useItemRemaining;
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public InteractionHand m_7655_() {
        return usedHand;
    }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && !m_6117_()) {
            useItem = stack;
            useItemRemaining = stack.m_41779_();
            usedHand = hand;
        }
    }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    /** One tick of use: the item hears the remaining ticks, then they count down. */
    public void updatingUsingItem() {
        if (!m_6117_()) return;
        ItemStack stack = useItem;
        stack.m_41720_().m_5929_(m_20193_(), this, stack, useItemRemaining);
        if (useItem == stack) useItemRemaining--;
    }

    public void releaseUsingItem() {
        if (m_6117_()) useItem.m_41720_().m_5551_(useItem, m_20193_(), this, useItemRemaining);
        m_5810_();
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }

    public ItemStack m_21205_() {
        return ItemStack.f_41583_;
    }

    public ItemStack m_21206_() {
        return ItemStack.f_41583_;
    }

    public ItemStack m_6298_(ItemStack weapon) {
        return ItemStack.f_41583_;
    }

    public void m_6674_(InteractionHand hand) {
        swingingArm = hand;
    }

    /** The game sends the break animation to watching players; nothing watches here. */
    public void m_21190_(InteractionHand hand) {
    }

    /** A hit while more than 10 invulnerability ticks remain is ignored; a hit that lands sets them to 20. */
    public boolean hurt(float amount) {
        if (f_19802_ > 10) return false;
        health -= amount;
        f_19802_ = 20;
        return true;
    }

    public float getHealth() {
        return health;
    }
}
