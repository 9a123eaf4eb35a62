// The example run of the stand-in host (see README): not part of the mod or the game.
package example;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import com.quabedex.interfaces.IBypassDamageCooldown;
import com.quabedex.registry.ModEnchantments;
import com.quabedex.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Starts the stand-in with the mod, then uses each weapon as the game does: the same draw on a
 * client level and on a server level, each side with its own player holding the weapon and 64
 * arrows. It prints what came out of each.
 */
public final class QuabedexExample {

    public static void main(String[] args) {
        ModLoader.load();
        System.out.println("Mods: " + ModLoader.MODS.keySet());
        System.out.println("Mixin applied to AbstractArrow: "
                + IBypassDamageCooldown.class.isAssignableFrom(AbstractArrow.class));
        for (var registry : ForgeRegistries.ALL) {
            System.out.println("Registered: " + registry.getKeys().stream().filter(k -> k.namespace().equals("quabedex")).toList());
        }
        System.out.println("Combat tab: " + ModLoader.TAB_CONTENTS.get(CreativeModeTabs.f_256797_));

        use(ModItems.SHORTBOW.get(), 20, stack -> { }, 0);
        use(ModItems.LONGBOW.get(), 30, stack -> { }, 0);
        use(ModItems.SHOT_CROSSBOW.get(), 21, stack -> { }, 0);
        use(ModItems.REPEATER_CROSSBOW.get(), 60, stack -> { }, 0);
        use(ModItems.BURST_ARBALEST.get(), 71, stack -> { }, 9);

        System.out.println();
        System.out.println("== Shortbow with Return V: its arrow lands on a block");
        Player server = use(ModItems.SHORTBOW.get(), 20, stack -> stack.enchant(ModEnchantments.RETURN.get(), 5), 0);
        Level level = server.m_20193_();
        AbstractArrow arrow = (AbstractArrow) level.entities.get(0);
        // In the game, the arrow's own tick finds this hit and calls onHit. Here it is called
        // directly, with a block hit placed by hand.
        arrow.onHit(new BlockHitResult(new Vec3(0, 64, 10)));
        System.out.println("arrow removed: " + arrow.isRemoved() + ", arrows in inventory: " + countArrows(server));
    }

    /** Draws for ticks and releases on both sides, then gives the server player inventoryTicks ticks; returns it. */
    private static Player use(Item weapon, int ticks, Consumer<ItemStack> enchant, int inventoryTicks) {
        System.out.println();
        System.out.println("== " + weapon + ": drawn " + ticks + " ticks and released");
        ClientLevel clientLevel = new ClientLevel(1);
        LocalPlayer client = new LocalPlayer(clientLevel);
        Minecraft.m_91087_().f_91074_ = client;
        Level serverLevel = new Level(false, 1);
        Player server = new Player(serverLevel);
        for (Player player : new Player[]{client, server}) {
            ItemStack stack = new ItemStack(weapon);
            enchant.accept(stack);
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            player.m_150109_().items.set(1, new ItemStack(Items.f_42412_, 64));
            System.out.println((player == client ? "client" : "server") + " use: "
                    + weapon.m_7203_(player.m_20193_(), player, InteractionHand.MAIN_HAND).getResult());
            for (int i = 0; i < ticks; i++) player.updatingUsingItem();
            player.releaseUsingItem();
        }
        for (int i = 0; i < inventoryTicks; i++) server.m_150109_().tick();

        for (var entity : serverLevel.entities) {
            AbstractArrow arrow = (AbstractArrow) entity;
            System.out.printf("arrow: speed %.2f, damage %.1f, crit %s, pickup %s%n", arrow.getDeltaMovement().length(),
                    arrow.m_36789_(), arrow.isCritArrow(), arrow.f_36705_);
        }
        System.out.println("arrows fired: " + serverLevel.entities.size());
        System.out.println("client sounds: " + count(clientLevel.sounds.stream().map(s -> s.sound().toString())));
        System.out.println("server sounds: " + count(serverLevel.sounds.stream().map(s -> s.sound().toString())));
        System.out.println("client particles: " + count(clientLevel.particles.stream()
                .map(p -> String.valueOf(ForgeRegistries.PARTICLE_TYPES.getKey(p.type().m_6012_())))));
        System.out.println("particles made by providers: " + count(Minecraft.m_91087_().particleEngine.particles.stream()
                .map(p -> p.getClass().getSimpleName())));
        Minecraft.m_91087_().particleEngine.particles.clear();
        System.out.println("server cooldown: " + server.m_36335_().cooldowns.get(weapon)
                + ", arrows left: " + countArrows(server)
                + ", durability used: " + server.m_21205_().getDamageValue() + " of " + weapon.getMaxDamage());
        return server;
    }

    private static int countArrows(Player player) {
        return player.m_150109_().items.stream().filter(s -> s.m_150930_(Items.f_42412_)).mapToInt(ItemStack::m_41613_).sum();
    }

    private static Map<String, Long> count(java.util.stream.Stream<String> names) {
        Map<String, Long> counts = new TreeMap<>();
        names.forEach(name -> counts.merge(name, 1L, Long::sum));
        return counts;
    }
}
