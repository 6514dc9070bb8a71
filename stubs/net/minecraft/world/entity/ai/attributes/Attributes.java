// Stand-in for Minecraft.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = new Holder<>(new Attribute(20.0D));
    public static final Holder<Attribute> MOVEMENT_SPEED = new Holder<>(new Attribute(0.7D));
}
