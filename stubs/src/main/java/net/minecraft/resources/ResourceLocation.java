// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {

    /** "namespace:path", or a bare path in the minecraft namespace. */
    public ResourceLocation(String location) {
        this(location.contains(":") ? location.substring(0, location.indexOf(':')) : "minecraft",
                location.substring(location.indexOf(':') + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
