// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/** Keeps item, count, damage, tag and enchantment levels; saves itself by the item's registry id. */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private int damage;
    private CompoundTag tag;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** null for an empty stack. */
    public Item m_41720_() {
        // The game gives the air item, never null, for an empty stack.
        return m_41619_() ? null : item;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public int m_41613_() {
        return count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        return item.getMaxStackSize();
    }

    public int getDamageValue() {
        return damage;
    }

    public CompoundTag getTag() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public void enchant(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public boolean m_204117_(TagKey<Item> tagKey) {
        return tagKey.values().contains(m_41720_());
    }

    public int m_41779_() {
        return item.m_8105_(this);
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.tag = tag == null ? null : tag.copy();
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        // An empty first stack never matches here; the game counts two empty stacks as the same.
        return !a.m_41619_() && a.item == b.item && Objects.equals(a.tag, b.tag)
                && a.enchantments.equals(b.enchantments);
    }

    /**
     * Wear is counted on the server only and never for a creative player; a stack worn past its
     * durability breaks.
     */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // Unbreaking spares no wear here; the game rolls against its level for each point.
        if (entity.m_20193_().f_46443_ || item.getMaxDamage() <= 0) return;
        if (entity instanceof Player player && player.m_150110_().f_35937_) return;
        damage += amount;
        if (damage >= item.getMaxDamage()) {
            onBroken.accept(entity);
            m_41774_(1);
            damage = 0;
        }
    }

    public CompoundTag m_41739_(CompoundTag out) {
        // The game keeps damage and enchantments inside tag; here each is a key of its own beside
        // it.
        out.putString("id", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
        out.m_128405_("Count", count);
        out.m_128405_("Damage", damage);
        if (tag != null) out.m_128365_("tag", tag.copy());
        CompoundTag levels = new CompoundTag();
        enchantments.forEach((enchantment, level) ->
                levels.m_128405_(ForgeRegistries.ENCHANTMENTS.getKey(enchantment).toString(), level));
        out.m_128365_("Enchantments", levels);
        return out;
    }

    /** EMPTY when the saved id names no registered item. */
    public static ItemStack m_41712_(CompoundTag saved) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(saved.getString("id")));
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, saved.m_128451_("Count"));
        stack.damage = saved.m_128451_("Damage");
        if (saved.contains("tag")) stack.tag = saved.m_128469_("tag").copy();
        CompoundTag levels = saved.m_128469_("Enchantments");
        for (String key : levels.getAllKeys()) {
            stack.enchant(ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(key)), levels.m_128451_(key));
        }
        return stack;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
