// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Keeps its values as plain Java values (ints, bytes, strings) and nested CompoundTags. */
public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, while the game's compound keeps its tags in a hash map, so key order
     * there is not fixed.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Tag m_128365_(String key, Tag value) {
        return values.put(key, value) instanceof Tag previous ? previous : null;
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String key) {
        return m_128451_(key) != 0;
    }

    public String getString(String key) {
        return values.get(key) instanceof String string ? string : "";
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public Set<String> getAllKeys() {
        return values.keySet();
    }

    public void m_128473_(String key) {
        values.remove(key);
    }

    /** Copies every value of other in, merging nested compounds key by key. */
    public CompoundTag m_128391_(CompoundTag other) {
        other.values.forEach((key, value) -> {
            if (value instanceof CompoundTag tag && values.get(key) instanceof CompoundTag mine) {
                mine.m_128391_(tag);
            } else {
                values.put(key, value instanceof Tag tag ? tag.copy() : value);
            }
        });
        return this;
    }

    @Override
    public CompoundTag copy() {
        return new CompoundTag().m_128391_(this);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && values.equals(tag.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        // Prints a Java map such as {count=3}, not the game's SNBT text.
        return values.toString();
    }
}
