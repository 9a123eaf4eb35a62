/*
 * Tests the mod's wiring rather than weapon behaviour: that loading builds the Quabedex instance,
 * that every registered object sits in the quabedex namespace, which classes subscribe to which
 * bus, that arrows carry the damage-cooldown interface, the order of the weapons in the combat
 * tab, and the enchantments and repair items each weapon accepts.
 */
package com.quabedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Stream;

import com.quabedex.client.ClientModEvents;
import com.quabedex.event.ModCreativeTab;
import com.quabedex.event.MovementEvents;
import com.quabedex.interfaces.IBypassDamageCooldown;
import com.quabedex.registry.ModEnchantments;
import com.quabedex.registry.ModItems;
import com.quabedex.registry.ModParticles;
import com.quabedex.registry.ModSounds;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

class ModTest {
    static {
        ModLoader.load();
    }

    @Test
    void modLoadsItsRegistersSubscribersAndMixin() {
        assertTrue(ModLoader.MODS.get("quabedex") instanceof Quabedex);
        // Walks all four registers; each entry's toString is the failure message, naming the
        // object at fault.
        Stream.of(ModItems.ITEMS, ModSounds.SOUNDS, ModParticles.PARTICLES, ModEnchantments.ENCHANTMENTS)
                .flatMap(register -> register.getEntries().stream())
                .forEach(object -> assertEquals("quabedex", object.getId().namespace(), object.get().toString()));
        assertEquals(ForgeRegistries.ITEMS.getKey(ModItems.BURST_ARBALEST.get()).toString(), "quabedex:burst_arbalest");
        assertEquals(10, ModSounds.SOUNDS.getEntries().size());

        IEventBus modBus = ModLoader.MOD_BUSES.get("quabedex");
        assertTrue(modBus.isRegistered(ClientModEvents.class));
        assertTrue(modBus.isRegistered(ModCreativeTab.class));
        assertTrue(MinecraftForge.EVENT_BUS.isRegistered(ClientModEvents.FovEvents.class));
        assertTrue(MinecraftForge.EVENT_BUS.isRegistered(MovementEvents.class));
        // ClientModEvents listens on the mod bus only, while its nested FovEvents class listens on
        // the Forge bus.
        assertFalse(MinecraftForge.EVENT_BUS.isRegistered(ClientModEvents.class));
        // Four subscriber classes in all, the two on each bus checked above, so adding one means
        // raising this count.
        assertEquals(4, ModLoader.SUBSCRIBERS.size());

        // AbstractArrow must implement IBypassDamageCooldown, whose flag WeaponsTest reads on
        // pellets and repeater arrows.
        assertTrue(IBypassDamageCooldown.class.isAssignableFrom(AbstractArrow.class));
    }

    @Test
    void combatTabGetsTheFiveWeaponsInOrderAndOtherTabsNothing() {
        // The combat tab must list the five weapons in their declaration order.
        List<Item> combat = ModLoader.TAB_CONTENTS.get(CreativeModeTabs.f_256797_).stream().map(ItemStack::m_41720_).toList();
        assertEquals(List.of(ModItems.SHORTBOW.get(), ModItems.LONGBOW.get(), ModItems.SHOT_CROSSBOW.get(),
                ModItems.REPEATER_CROSSBOW.get(), ModItems.BURST_ARBALEST.get()), combat);
        assertTrue(ModLoader.TAB_CONTENTS.get(CreativeModeTabs.BUILDING_BLOCKS).isEmpty());
    }

    @Test
    void enchantingTableAcceptsReturnAndTheListedEnchantmentsAndRepairFollowsTheMaterial() {
        List<Enchantment> bowList = List.of(ModEnchantments.RETURN.get(), Enchantments.f_44988_, Enchantments.f_44989_,
                Enchantments.f_44990_, Enchantments.f_44952_, Enchantments.f_44986_, Enchantments.f_44962_, Enchantments.f_44963_);
        List<Enchantment> crossbowList = List.of(ModEnchantments.RETURN.get(), Enchantments.f_44960_, Enchantments.f_44961_,
                Enchantments.f_44959_, Enchantments.f_44986_, Enchantments.f_44962_, Enchantments.f_44963_);
        // Every item entry is checked, so a newly registered weapon must fit one of the two lists
        // and one of the two repair materials.
        for (RegistryObject<Item> object : ModItems.ITEMS.getEntries()) {
            Item item = object.get();
            ItemStack stack = new ItemStack(item);
            // Only the shot and repeater crossbows take the crossbow list; the burst arbalest is
            // checked against the bow list.
            boolean crossbow = object == ModItems.SHOT_CROSSBOW || object == ModItems.REPEATER_CROSSBOW;
            (crossbow ? crossbowList : bowList).forEach(e -> assertTrue(item.canApplyAtEnchantingTable(stack, e), object.getId() + " " + e));
            // Anything else falls back to the parent's rule: a bow takes no crossbow enchantment and the reverse.
            assertFalse(item.canApplyAtEnchantingTable(stack, crossbow ? Enchantments.f_44988_ : Enchantments.f_44960_));

            // The repeater and burst arbalest repair with f_42418_ and not planks; the other three
            // repair with planks and not f_42418_.
            boolean ingot = object == ModItems.REPEATER_CROSSBOW || object == ModItems.BURST_ARBALEST;
            assertEquals(ingot, item.m_6832_(stack, new ItemStack(Items.f_42418_)), object.getId().toString());
            assertEquals(!ingot, item.m_6832_(stack, new ItemStack(Items.OAK_PLANKS)), object.getId().toString());
        }
    }
}
