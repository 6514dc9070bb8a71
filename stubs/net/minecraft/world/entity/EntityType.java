// Stand-in for Minecraft.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

/** The stand-in names a type after its class: IronGolem is "Iron Golem". */
public record EntityType(Class<?> type) {
    public Component getDescription() {
        return Component.literal(type.getSimpleName().replaceAll("(?<=[a-z])(?=[A-Z])", " "));
    }
}
