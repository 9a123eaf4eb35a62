/*
 * Client-side handler that rescales both movement-input fields on each update while
 * player.m_6117_() is true. The factor depends on the stack returned by m_21211_. The first
 * matching check wins: two items are matched by registry identity, and two are matched by class.
 * For the repeater, the factor comes from the item itself.
 */
package com.quabedex.event;

import com.quabedex.item.BurstArbalestItem;
import com.quabedex.item.RepeaterCrossbowItem;
import com.quabedex.registry.ModItems;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "quabedex", value = Dist.CLIENT)
public class MovementEvents {
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        Player player = event.getEntity();

        if (!player.m_6117_()) return;

        ItemStack activeItem = player.m_21211_();

        // Scale movement input while drawing, partly offsetting the vanilla use-item slowdown
        if (activeItem.m_150930_(ModItems.SHORTBOW.get())) {
            // Example: a field value of 0.2 becomes 1.0 with factor 5.0 and 0.5 with 2.5. Both
            // fields always get the same factor. Any other item, including the longbow, leaves the
            // input as it is.
            event.getInput().f_108567_ *= 5.0F;
            event.getInput().f_108566_ *= 5.0F;
        } else if (activeItem.m_150930_(ModItems.SHOT_CROSSBOW.get())) {
            event.getInput().f_108567_ *= 2.5F;
            event.getInput().f_108566_ *= 2.5F;
        } else if (activeItem.m_41720_() instanceof BurstArbalestItem) {
            event.getInput().f_108567_ *= 2.5F;
            event.getInput().f_108566_ *= 2.5F;
        } else if (activeItem.m_41720_() instanceof RepeaterCrossbowItem repeater) {
            // The value from getMovementSpeed is applied as-is as a multiplier to both fields.
            float slowdown = repeater.getMovementSpeed(player);
            event.getInput().f_108567_ *= slowdown;
            event.getInput().f_108566_ *= slowdown;
        }
    }
}
