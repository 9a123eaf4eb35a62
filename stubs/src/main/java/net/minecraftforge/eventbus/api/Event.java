// Stand-in for Forge 47's class of this name (see README): not Forge.
package net.minecraftforge.eventbus.api;

public class Event {
}
