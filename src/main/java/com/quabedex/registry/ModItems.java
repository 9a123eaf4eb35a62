/*
 * Declares the item register and five weapon entries, each given as a supplier, so a weapon object
 * is only built when the register, attached to the mod bus by the mod constructor, runs. Callers
 * reach the items through each RegistryObject's get after that point, and the weapon classes
 * decide how each one charges and fires.
 */
package com.quabedex.registry;

import com.quabedex.item.BurstArbalestItem;
import com.quabedex.item.LongBowItem;
import com.quabedex.item.RepeaterCrossbowItem;
import com.quabedex.item.ShortBowItem;
import com.quabedex.item.ShotCrossbowItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The five weapons in the quabedex namespace. The bows take the vanilla bow's durability (384)
 * and the crossbows the vanilla crossbow's (465); the burst arbalest sets its own.
 */
public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "quabedex");

    public static final RegistryObject<Item> SHORTBOW =
            ITEMS.register("shortbow", () -> new ShortBowItem(new Item.Properties().m_41503_(384)));

    public static final RegistryObject<Item> LONGBOW =
            ITEMS.register("longbow", () -> new LongBowItem(new Item.Properties().m_41503_(384)));

    public static final RegistryObject<Item> SHOT_CROSSBOW =
            ITEMS.register("shot_crossbow", () -> new ShotCrossbowItem(new Item.Properties().m_41503_(465)));

    public static final RegistryObject<Item> REPEATER_CROSSBOW =
            ITEMS.register("repeater_crossbow", () -> new RepeaterCrossbowItem(new Item.Properties().m_41503_(465)));

    public static final RegistryObject<Item> BURST_ARBALEST =
            ITEMS.register("burst_arbalest", () -> new BurstArbalestItem(new Item.Properties()));
}
