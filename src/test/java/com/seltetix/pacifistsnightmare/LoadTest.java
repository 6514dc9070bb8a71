package com.seltetix.pacifistsnightmare;

import static com.seltetix.pacifistsnightmare.Host.*;
import static com.seltetix.pacifistsnightmare.PacifistsNightmareMod.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.behavior.InteractWithDoor;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** J1, J12, J13: one nightmare, started by the loader's entrypoint, before and after its start. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoadTest {
    static final MinecraftServer SERVER = new MinecraftServer();
    static final ServerLevel OVERWORLD = SERVER.getLevel(Level.OVERWORLD);
    static final ServerPlayer PLAYER = join(OVERWORLD, 0, 0);
    static final Villager VILLAGER = spawn(OVERWORLD, new Villager(), 5, 0);
    static final Zombie ZOMBIE = spawn(OVERWORLD, new Zombie(), 10, 0);
    static final Cow COW = spawn(OVERWORLD, new Cow(), 0, 5);

    static Set<GlobalPos> closeDoors(net.minecraft.world.entity.LivingEntity mob) {
        Set<GlobalPos> doors = new HashSet<>(Set.of(new GlobalPos(Level.OVERWORLD, new BlockPos(1, 0, 0))));
        InteractWithDoor.closeDoorsThatIHaveOpenedOrPassedThrough(OVERWORLD, mob, null, null, doors, Optional.empty());
        return doors;
    }

    @Test
    @Order(1)
    void beforeTheStartVillagersCloseDoorsAndTheQueriesAnswerNo() {
        assertTrue(closeDoors(VILLAGER).isEmpty());
        assertFalse(isNightmareActive());
        assertFalse(isNightmareBoss(COW));
        assertFalse(isAlliedNightmareEntity(ZOMBIE));
    }

    @Test
    @Order(2)
    void theLoaderStartsTheModWithBothMixinsWoven() {
        OVERWORLD.setDayTime(13000);
        SERVER.tickServer();
        assertEquals(List.of("overlay:The nightmare begins",
                "Pacifist's Nightmare has begun. Hostile mobs are potential friends now."), told(PLAYER));
        assertEquals(1, closeDoors(VILLAGER).size());
        assertTrue(List.of(ServerPlayer.class.getDeclaredMethods()).stream()
                .anyMatch(method -> method.getName().endsWith("startFromBed")));
    }

    @Test
    @Order(3)
    void duringTheNightmareOtherMobsCloseDoorsAndTheQueriesAnswerYes() {
        assertTrue(closeDoors(ZOMBIE).isEmpty());
        assertTrue(isNightmareActive());
        assertTrue(isNightmareBoss(COW));
        assertTrue(isAlliedNightmareEntity(ZOMBIE));
        assertFalse(isNightmareBoss(ZOMBIE));
        assertFalse(isAlliedNightmareEntity(PLAYER));
    }
}
