// Stand-in for Minecraft 1.20.1's class of this name (see README): not the game.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod names, each under its field name. */
public class SoundEvents {
    public static final SoundEvent f_11687_ = create("f_11687_");
    public static final SoundEvent f_11842_ = create("f_11842_");
    public static final SoundEvent f_11914_ = create("f_11914_");
    public static final SoundEvent f_12055_ = create("f_12055_");
    public static final SoundEvent f_12056_ = create("f_12056_");
    public static final SoundEvent f_12311_ = create("f_12311_");
    public static final SoundEvent f_12312_ = create("f_12312_");
    public static final SoundEvent f_12443_ = create("f_12443_");
    public static final SoundEvent f_12444_ = create("f_12444_");
    public static final Holder.Reference<SoundEvent> f_12218_ = new Holder.Reference<>(create("f_12218_"));

    private static SoundEvent create(String name) {
        return SoundEvent.m_262824_(new ResourceLocation(name));
    }
}
