/*
 * Drives one weapon on a client player and a server player at once: construction gives each a
 * fresh weapon stack and optional arrows, use, draw and release step both sides in lockstep, and
 * the static helpers count the ammo in an inventory and the sounds and particles a level recorded.
 */
package com.quabedex;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModLoader;

/**
 * Runs a weapon as the game does: the mod loaded once by the stand-in loader, and one player on
 * each side (a client level and a server level), each holding its own copy of the weapon and
 * arrows in the inventory.
 */
final class Host {
    static {
        ModLoader.load();
    }

    final ClientLevel clientLevel = new ClientLevel(7);
    final LocalPlayer client = new LocalPlayer(clientLevel);
    final Level serverLevel = new Level(false, 7);
    final Player server = new Player(serverLevel);
    final Item weapon;

    Host(Item weapon, int arrows) {
        this.weapon = weapon;
        // Makes this host's LocalPlayer the current client player; building another Host replaces
        // it, so client-side code reads the latest host.
        Minecraft.m_91087_().f_91074_ = client;
        for (Player player : players()) {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(weapon));
            // Arrows go in slot 1, and only for a positive count; with zero the slot is left as it
            // was.
            if (arrows > 0) player.m_150109_().items.set(1, new ItemStack(Items.f_42412_, arrows));
        }
    }

    List<Player> players() {
        return List.of(client, server);
    }

    Host enchant(Enchantment enchantment, int level) {
        players().forEach(player -> player.m_21205_().enchant(enchantment, level));
        return this;
    }

    /** The server's result; the client uses too. */
    InteractionResult use() {
        weapon.m_7203_(clientLevel, client, InteractionHand.MAIN_HAND);
        return weapon.m_7203_(serverLevel, server, InteractionHand.MAIN_HAND).getResult();
    }

    Host draw(int ticks) {
        // Each tick advances the client player before the server player.
        for (int i = 0; i < ticks; i++) players().forEach(Player::updatingUsingItem);
        return this;
    }

    Host release() {
        players().forEach(Player::releaseUsingItem);
        return this;
    }

    Host shoot(int ticks) {
        use();
        // A complete shot: start using, hold for the given ticks, then release on both sides.
        return draw(ticks).release();
    }

    List<AbstractArrow> arrows() {
        // Casts every server entity, so a non-arrow entity such as a dropped item makes this
        // throw; tests read such entities straight from the list.
        return serverLevel.entities.stream().map(AbstractArrow.class::cast).toList();
    }

    static int ammo(Player player) {
        // Sums stack sizes over every inventory slot, so arrows split across several stacks all
        // count.
        return player.m_150109_().items.stream().filter(s -> s.m_150930_(Items.f_42412_)).mapToInt(ItemStack::m_41613_).sum();
    }

    static long sounds(Level level, SoundEvent sound) {
        return level.sounds.stream().filter(s -> s.sound() == sound).count();
    }

    static long particles(Level level, ParticleOptions type) {
        return level.particles.stream().filter(p -> p.type() == type).count();
    }
}
