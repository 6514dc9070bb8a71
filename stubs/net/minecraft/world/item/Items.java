// Stand-in for Minecraft.
package net.minecraft.world.item;

/**
 * Plain unregistered items that differ only by identity.
 */
public final class Items {
    public static final Item BREAD = new Item();
    public static final Item CALCITE = new Item();
    public static final Item CHARCOAL = new Item();
    public static final Item CLOCK = new Item();
    public static final Item ENDER_EYE = new Item();
    public static final Item GLASS_BOTTLE = new Item();
    public static final Item PUMPKIN = new Item();
    public static final Item RED_MUSHROOM = new Item();
    public static final Item SAND = new Item();
}
