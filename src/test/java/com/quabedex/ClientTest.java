/*
 * Tests the client half of the weapons: how drawing one scales the player's movement input, the
 * item properties the renderer reads, the particle providers, and the eased field-of-view change.
 * Each case builds a Host, whose constructor makes its LocalPlayer the current client player,
 * drives the weapon through use, draw and release, then posts a Forge event or reads a property
 * and compares the result with a number traced from the weapon's rules.
 */
package com.quabedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.quabedex.client.particle.ChargeDustParticle;
import com.quabedex.client.particle.ChargedParticle;
import com.quabedex.item.LongBowItem;
import com.quabedex.item.RepeaterCrossbowItem;
import com.quabedex.item.ShortBowItem;
import com.quabedex.registry.ModItems;
import com.quabedex.registry.ModParticles;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

class ClientTest {

    /** Posts one movement update of (forward 0.4, left 0.2) for the host's client and returns the forward input. */
    private static float forwardInput(Host host) {
        Input input = new Input();
        input.f_108567_ = 0.4F;
        input.f_108566_ = 0.2F;
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(host.client, input));
        // Forward and left are scaled by the same factor, so their 2:1 ratio survives the event.
        assertEquals(input.f_108567_ / 2, input.f_108566_, 1e-6);
        return input.f_108567_;
    }

    @Test
    void drawingScalesMovementInputByWeapon() {
        Host idle = new Host(ModItems.SHORTBOW.get(), 16);
        // A player not using the weapon keeps its input as given.
        assertEquals(0.4F, forwardInput(idle));

        // While drawing, forward input is multiplied by 5 for the shortbow and 2.5 for the shot
        // crossbow and burst arbalest, so 0.4 becomes 2.0 with the shortbow.
        Object[][] factors = {{ModItems.SHORTBOW.get(), 5.0F}, {ModItems.SHOT_CROSSBOW.get(), 2.5F},
                {ModItems.BURST_ARBALEST.get(), 2.5F}};
        for (Object[] weaponAndFactor : factors) {
            Host host = new Host((Item) weaponAndFactor[0], 16);
            host.use();
            assertEquals(0.4F * (float) weaponAndFactor[1], forwardInput(host), 1e-6);
        }
        Host repeater = new Host(ModItems.REPEATER_CROSSBOW.get(), 16);
        repeater.use();
        // The repeater's factor is not fixed: after ten ticks it is whatever getMovementSpeed
        // reports, 0.73 by WeaponsTest's trace.
        repeater.draw(10);
        assertEquals(0.4F * ((RepeaterCrossbowItem) repeater.weapon).getMovementSpeed(repeater.client), forwardInput(repeater), 1e-6);
    }

    private static float property(Host host, String name, ItemStack stack) {
        // Looks up the property function registered for this weapon under the given name and calls
        // it with the host's client level and player.
        ClampedItemPropertyFunction function = ItemProperties.getProperty(host.weapon, new ResourceLocation(name));
        return function.call(stack, host.clientLevel, host.client, 0);
    }

    private static float held(Host host, String name) {
        return property(host, name, host.client.m_21205_());
    }

    @Test
    void itemPropertiesReadTheDrawBack() {
        Host shortbow = new Host(ModItems.SHORTBOW.get(), 16);
        assertEquals(0.0F, held(shortbow, "pulling"));
        shortbow.use();
        shortbow.draw(10);
        assertEquals(ShortBowItem.getPullProgress(10), held(shortbow, "pull"));
        assertEquals(1.0F, held(shortbow, "pulling"));
        // A copy of the held stack reads pull 0, so the function only reports pull for the stack
        // actually in use.
        assertEquals(0.0F, property(shortbow, "pull", shortbow.client.m_21205_().m_41777_()));

        Host longbow = new Host(ModItems.LONGBOW.get(), 16);
        longbow.use();
        longbow.draw(15);
        assertEquals(LongBowItem.getPullProgress(15), held(longbow, "pull"));

        Host repeater = new Host(ModItems.REPEATER_CROSSBOW.get(), 16).enchant(Enchantments.f_44960_, 2);
        repeater.use();
        repeater.draw(20);
        // With f_44960_ at level 2, twenty ticks read 0.5 times 1.3 = 0.65, and forty ticks reach
        // 1.0.
        assertEquals(0.5F * 1.3F, held(repeater, "pull"), 1e-6);
        repeater.draw(20);
        assertEquals(1.0F, held(repeater, "pull"));

        Host shot = new Host(ModItems.SHOT_CROSSBOW.get(), 16).enchant(Enchantments.f_44960_, 2);
        shot.use();
        shot.draw(5);
        assertEquals(0.5F, held(shot, "pull"));
        // After m_5810_ and marking the stack charged through m_40884_, pull reads full and
        // charged reads 1.
        shot.client.m_5810_();
        CrossbowItem.m_40884_(shot.client.m_21205_(), true);
        assertEquals(1.0F, held(shot, "pull"));
        assertEquals(1.0F, held(shot, "charged"));

        Host arbalest = new Host(ModItems.BURST_ARBALEST.get(), 16);
        arbalest.use();
        arbalest.draw(35);
        assertEquals(0.5F, held(arbalest, "pull"));
        assertEquals(1.0F, held(arbalest, "pulling"));
    }

    @Test
    void registeredProvidersMakeHomingDustAndStillFlashes() {
        Host host = new Host(ModItems.SHORTBOW.get(), 16);
        List<Particle> made = Minecraft.m_91087_().particleEngine.particles;
        // The engine's list belongs to the shared Minecraft instance, so it is cleared before
        // counting.
        made.clear();
        host.clientLevel.m_7106_(ModParticles.CHARGE_DUST.get(), 1.0, 2.0, 3.08, 1.0, 2.0, 3.0);
        host.clientLevel.m_7106_(ModParticles.CHARGE_END.get(), 4.0, 5.0, 6.0, 0.0, 0.0, 0.0);
        host.clientLevel.m_7106_(ModParticles.SHOOT.get(), 4.0, 5.0, 6.0, 0.0, 0.0, 0.0);
        host.serverLevel.m_7106_(ModParticles.SHOOT.get(), 4.0, 5.0, 6.0, 0.0, 0.0, 0.0);
        // Four spawn calls give three particles: the one on the server level adds nothing to the
        // client engine.
        assertEquals(3, made.size());

        Particle dust = assertInstanceOf(ChargeDustParticle.class, made.get(0));
        dust.m_5989_();
        // The dust was spawned 0.08 past the point given as its speed arguments and after one tick
        // sits on that point, so it moves toward it.
        assertEquals(new Vec3(1.0, 2.0, 3.0).toString(), dust.getPos().toString());
        for (Particle flash : made.subList(1, 3)) {
            assertInstanceOf(ChargedParticle.class, flash);
            flash.m_5989_();
            assertEquals(new Vec3(4.0, 5.0, 6.0).toString(), flash.getPos().toString());
            assertTrue(flash.isAlive());
        }
    }

    /** One ComputeFov call on a base of the given FOV. */
    private static double fov(double base) {
        ViewportEvent.ComputeFov event = new ViewportEvent.ComputeFov(base);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getFOV();
    }

    /** Lets the eased modifier settle back to no zoom and returns it. */
    private static double settle() {
        // 300 calls at 15% each shrink any gap to 0.85 to the 300th power of itself, far inside
        // the 1e-6 the check allows.
        for (int i = 0; i < 300; i++) fov(1.0);
        double modifier = fov(1.0);
        assertEquals(1.0, modifier, 1e-6);
        return modifier;
    }

    /** One call eases the modifier 15% of the way to the target. */
    private static double eased(double modifier, double target) {
        // From 1.0 toward 0.75: 1 + (0.75 - 1) * 0.15 = 0.9625, and a second call gives 0.930625.
        return modifier + (target - modifier) * 0.15;
    }

    @Test
    void longbowEasesFovTowardThreeQuartersAndScalesIt() {
        Host host = new Host(ModItems.LONGBOW.get(), 16);
        double modifier = settle();
        host.use();
        host.draw(35);
        modifier = eased(modifier, 0.75);
        assertEquals(modifier, fov(1.0), 1e-6);
        // The modifier is applied as a factor, so a base of 70 comes out as 70 times the next
        // eased value, 70 * 0.930625 = about 65.14.
        assertEquals(70 * eased(modifier, 0.75), fov(70), 1e-4);
    }

    @Test
    void repeaterZoomsToPointEightThenEasesOutOverFiveCalls() {
        Host host = new Host(ModItems.REPEATER_CROSSBOW.get(), 16);
        double modifier = settle();
        host.use();
        host.draw(31);
        modifier = eased(modifier, 0.8);
        assertEquals(modifier, fov(1.0), 1e-6);
        host.release();
        // After release the target steps down by 0.03 per call from 0.97 to 0.85 and only then
        // returns to 1.0.
        double[] targets = {0.97, 0.94, 0.91, 0.88, 0.85, 1.0};
        for (double target : targets) {
            modifier = eased(modifier, target);
            assertEquals(modifier, fov(1.0), 1e-6);
        }
    }
}
