// Stand-in for Minecraft.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/**
 * Bare effects here, without Minecraft's registration or behavior.
 */
public final class MobEffects {
    public static final Holder<MobEffect> REGENERATION = new Holder<>(new MobEffect());
    public static final Holder<MobEffect> RESISTANCE = new Holder<>(new MobEffect());
    public static final Holder<MobEffect> SLOW_FALLING = new Holder<>(new MobEffect());
    public static final Holder<MobEffect> SLOWNESS = new Holder<>(new MobEffect());
    public static final Holder<MobEffect> SPEED = new Holder<>(new MobEffect());
    public static final Holder<MobEffect> WEAKNESS = new Holder<>(new MobEffect());
}
