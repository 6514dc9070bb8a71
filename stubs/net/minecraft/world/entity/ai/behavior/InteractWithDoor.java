// Stand-in for Minecraft.
package net.minecraft.world.entity.ai.behavior;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.pathfinder.Node;

public class InteractWithDoor {
    /** Closes the mob's doors in this level; a closed door is taken out of the set. */
    public static void closeDoorsThatIHaveOpenedOrPassedThrough(ServerLevel level, LivingEntity entity, Node lastNode,
            Node currentNode, Set<GlobalPos> doors, Optional<List<LivingEntity>> otherMobs) {
        doors.removeIf(door -> door.dimension() == level.dimension());
    }
}
