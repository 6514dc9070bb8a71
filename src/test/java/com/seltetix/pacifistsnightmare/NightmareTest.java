/*
 * Runs one nightmare through its whole life in a fixed test order that shares static server state:
 * no start, a natural start, the bosses and their attacks, then the end. Setup places a player at
 * the origin, another in the Nether, a zombie 10 blocks east, a villager 20 west, cows to the
 * south and an Ender Dragon 80 east. tickAt sets the overworld day time before each tick, and
 * doorsLeftOpen calls the game's door-closing behaviour to see whether a mob keeps a remembered
 * door.
 */
package com.seltetix.pacifistsnightmare;

import static com.seltetix.pacifistsnightmare.Host.*;
import static com.seltetix.pacifistsnightmare.PacifistsNightmareMod.*;
import static net.minecraft.world.InteractionHand.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.minecraft.ChatFormatting;
import net.minecraft.core.*;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.behavior.InteractWithDoor;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.golem.*;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.*;

/** J1, J2, J4, J5, J6, J7, J11, J12, J13: one nightmare, from its natural start to its end. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NightmareTest {
    static final MinecraftServer SERVER = new MinecraftServer();
    static final ServerLevel OVERWORLD = SERVER.getLevel(Level.OVERWORLD);
    static final ServerLevel NETHER = SERVER.getLevel(Level.NETHER);
    static final ServerPlayer PLAYER = join(OVERWORLD, 0, 0);
    static final ServerPlayer NETHER_PLAYER = join(NETHER, 0, 0);
    static final Zombie ZOMBIE = spawn(OVERWORLD, new Zombie(), 10, 0);
    static final Villager VILLAGER = spawn(OVERWORLD, new Villager(), -20, 0);
    static final Cow COW = spawn(OVERWORLD, new Cow(), 0, 30);
    static final Cow FAR_COW = spawn(OVERWORLD, new Cow(), 0, 19);
    static final EnderDragon DRAGON = spawn(OVERWORLD, new EnderDragon(), 80, 0);
    static final List<String> TOLD = List.of("overlay:The nightmare begins",
            "Pacifist's Nightmare has begun. Hostile mobs are potential friends now.");

    /**
     * Setting the time before ticking means the nightmare's start check sees exactly this day
     * time.
     */
    static void tickAt(long dayTime) {
        OVERWORLD.setDayTime(dayTime);
        SERVER.tickServer();
    }

    /**
     * A mutable set with one door at (1, 0, 0). A result of 1 means the call left that door
     * remembered for this mob; 0 means it was removed.
     */
    static int doorsLeftOpen(LivingEntity mob) {
        Set<GlobalPos> doors = new HashSet<>(Set.of(new GlobalPos(Level.OVERWORLD, new BlockPos(1, 0, 0))));
        InteractWithDoor.closeDoorsThatIHaveOpenedOrPassedThrough(OVERWORLD, mob, null, null, doors, Optional.empty());
        return doors.size();
    }

    @Test
    @Order(1)
    void beforeTheStartNoDayNoFarDeadOrNetherHostileStartsItAndVillagersCloseDoors() {
        // A hostile 2 blocks from the Nether player ticks through all of test 1 without starting
        // anything.
        spawn(NETHER, new Zombie(), 2, 0);
        tickAt(12999);
        tickAt(23001);
        // At 70 blocks the zombie is too far away to count.
        ZOMBIE.setPos(70, 0, 0);
        tickAt(13000);
        ZOMBIE.setPos(10, 0, 0);
        // Dead at 10 blocks, it does not count either. Its health is restored so later tests can
        // use it.
        ZOMBIE.setHealth(0);
        tickAt(13000);
        ZOMBIE.setHealth(20);
        assertFalse(isNightmareActive() || isNightmareBoss(COW) || isAlliedNightmareEntity(ZOMBIE));
        assertEquals(0, doorsLeftOpen(VILLAGER));
    }

    @Test
    @Order(2)
    void aNightTickWithAHostileNearStartsIt() {
        // Day time 47000 is 23000 on the second day, so time is taken modulo 24000.
        tickAt(24000 + 23000);
        assertTrue(isNightmareActive());
        assertEquals(TOLD, told(PLAYER));
        // The player in the Nether receives the same announcement, so it reaches players in every
        // dimension.
        assertEquals(TOLD, told(NETHER_PLAYER));
        // The first packet is the overlay line, coloured dark red.
        assertEquals(ChatFormatting.DARK_RED,
                ((ClientboundSystemChatPacket) PLAYER.connection.sentPackets().getFirst()).content().color());
    }

    @Test
    @Order(3)
    void theDoorMixinIsWovenAndTheQueriesAnswer() {
        // During the nightmare VILLAGER keeps the remembered door, while ZOMBIE still loses it.
        assertEquals(1, doorsLeftOpen(VILLAGER));
        assertEquals(0, doorsLeftOpen(ZOMBIE));
        assertTrue(isNightmareBoss(COW) && isAlliedNightmareEntity(ZOMBIE));
        assertFalse(isNightmareBoss(ZOMBIE) || isAlliedNightmareEntity(PLAYER));
    }

    @Test
    @Order(4)
    void aPlayerWhoJoinsLaterIsToldOnceAfterTheFirstSecond() {
        // A player joining at x=500: one tick gives nothing, while 31 ticks give exactly one
        // message, which names how to end the nightmare.
        ServerPlayer late = join(OVERWORLD, 500, 0);
        SERVER.tickServer();
        assertEquals(List.of(), told(late));
        tick(SERVER, 30);
        assertEquals(List.of("Pacifist's Nightmare has begun. Sneak-use an Eye of Ender near the Ender Dragon to end it."),
                told(late));
        // The original player receives nothing more than the two start messages.
        assertEquals(TOLD, told(PLAYER));
    }

    @Test
    @Order(5)
    void animalsVillagersAndGolemsNearPlayersBecomeBosses() {
        Mob[] bosses = {COW, VILLAGER, spawn(OVERWORLD, new IronGolem(), 0, -30), spawn(OVERWORLD, new SnowGolem(), -20, -20)};
        // Each boss gets its maximum health raised to the first value and its base speed set to
        // the second, with current health at 65% of the maximum: for the cow, 90 × 0.65 = 58.5.
        double[][] healthAndSpeed = {{90, 0.42}, {80, 0.5}, {180, 0.38}, {70, 0.42}};
        // At 100 blocks a cow stays ordinary, with its maximum health of 20.
        Cow farAway = spawn(OVERWORLD, new Cow(), 0, 100);
        SERVER.tickServer();
        for (int i = 0; i < bosses.length; i++) {
            Mob boss = bosses[i];
            assertEquals("Nightmare " + boss.getType().getDescription().getString(), boss.getCustomName().getString());
            assertTrue(boss.isCustomNameVisible());
            assertEquals(healthAndSpeed[i][0], boss.getMaxHealth());
            assertEquals(healthAndSpeed[i][0] * 0.65, boss.getHealth(), 0.01);
            assertEquals(healthAndSpeed[i][1], boss.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue());
        }
        assertSame(PLAYER, COW.getTarget());
        assertSame(PLAYER, COW.getNavigation().getTargetEntity());
        assertEquals(1.45, COW.getNavigation().getSpeedModifier());
        assertNull(farAway.getCustomName());
        assertEquals(20, farAway.getMaxHealth());
    }

    @Test
    @Order(6)
    void bossHealthIsRaisedEvery40TicksAndMeleeHitsOncePer20() {
        COW.setHealth(10);
        // Ticks until the cow's health is raised (at most 40), so the next 40-tick period starts
        // right after.
        for (int ticks = 0; COW.getHealth() == 10 && ticks < 40; ticks++) {
            SERVER.tickServer();
        }
        COW.setHealth(10);
        tick(SERVER, 39);
        assertEquals(10, COW.getHealth());
        SERVER.tickServer();
        // After 39 untouched ticks, the 40th sets health back to 90 × 0.65.
        assertEquals(58.5, COW.getHealth(), 0.01);

        // The villager, 2.5 blocks away, hits for 7 (20 to 13), and again 20 ticks later (6). The
        // golem at 2.7 adds nothing, so reach lies between the two.
        VILLAGER.setPos(2.5, 0, 0);
        IronGolem outOfReach = spawn(OVERWORLD, new IronGolem(), 0, 2.7);
        SERVER.tickServer();
        assertEquals(13, PLAYER.getHealth());
        tick(SERVER, 19);
        assertEquals(13, PLAYER.getHealth());
        SERVER.tickServer();
        assertEquals(6, PLAYER.getHealth());
        // Moves the villager away and kills the golem, so neither hits the player in later tests.
        VILLAGER.setPos(-10, 0, 0);
        outOfReach.setHealth(0);
    }

    @Test
    @Order(7)
    void aBossCowWithin18BlocksBreathesFireOncePer60Ticks() {
        PLAYER.setHealth(20);
        // Exactly 18 blocks still counts: the breath gives 14 flame particles, 100 fire ticks and
        // 5 damage (20 to 15), then waits 60 ticks before the next 5.
        COW.setPos(0, 0, 18);
        // The level's particle list only grows, so only entries after `before` belong to this
        // tick.
        List<?> particles = OVERWORLD.sentParticles();
        int before = particles.size();
        SERVER.tickServer();
        assertEquals(14, Collections.frequency(particles.subList(before, particles.size()), ParticleTypes.FLAME));
        assertEquals(100, PLAYER.getRemainingFireTicks());
        assertEquals(15, PLAYER.getHealth());
        tick(SERVER, 59);
        assertEquals(15, PLAYER.getHealth());
        SERVER.tickServer();
        assertEquals(10, PLAYER.getHealth());
    }

    @Test
    @Order(8)
    void aHostileDropsThePlayerForTheNearestLivingBoss() {
        // The villager at (-10, 0) is 20 blocks from the zombie and the cow at (0, 18) about 20.6,
        // so the villager wins. The dead golem at (0, 2.7), about 10.4 away, is skipped.
        ZOMBIE.setTarget(PLAYER);
        SERVER.tickServer();
        assertSame(VILLAGER, ZOMBIE.getTarget());
    }

    @Test
    @Order(9)
    void theEyeOnlyEndsItWhenSneakingWithin32BlocksOfADragon() {
        // Two eyes: one for the successful use in test 10, and one left to show it is not consumed
        // afterwards.
        PLAYER.setItemInHand(MAIN_HAND, new ItemStack(Items.ENDER_EYE, 2));
        assertEquals(InteractionResult.PASS, PLAYER.useItem(MAIN_HAND));
        PLAYER.setShiftKeyDown(true);
        DRAGON.setPos(40, 0, 0);
        // Sneaking, but with the dragon 40 blocks away: both hands pass, the empty off hand
        // included.
        assertEquals(InteractionResult.PASS, PLAYER.useItem(OFF_HAND));
        assertEquals(InteractionResult.PASS, PLAYER.useItem(MAIN_HAND));
        assertTrue(isNightmareActive());
    }

    @Test
    @Order(10)
    void theEyeNearTheDragonEndsItAndRestoresTheBosses() {
        DRAGON.setPos(20, 0, 0);
        // With the dragon at 20 blocks the use succeeds and takes one eye.
        assertEquals(InteractionResult.SUCCESS, PLAYER.useItem(MAIN_HAND));
        assertFalse(isNightmareActive());
        assertEquals(1, PLAYER.getItemInHand(MAIN_HAND).getCount());
        Component ends = Component.literal("The nightmare ends").withStyle(ChatFormatting.RED);
        List<?> packets = PLAYER.connection.sentPackets();
        // The last three packets sent: title timing of 10, 60 and 20 ticks, the red title, then
        // the same text as chat.
        assertEquals(List.of(new ClientboundSetTitlesAnimationPacket(10, 60, 20), new ClientboundSetTitleTextPacket(ends),
                new ClientboundSystemChatPacket(ends, false)), packets.subList(packets.size() - 3, packets.size()));
        // The dragon keeps a hidden custom name, while the cow loses its name and returns to 20
        // health.
        assertEquals("Ender Dragon", DRAGON.getCustomName().getString());
        assertFalse(DRAGON.isCustomNameVisible() || COW.isCustomNameVisible());
        assertNull(COW.getCustomName());
        assertEquals(20, COW.getHealth());
        assertEquals(0.7, COW.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue());
        assertNull(COW.getNavigation().getTargetEntity());
        // The zombie's target, the boss it switched to in test 8, is cleared.
        assertNull(ZOMBIE.getTarget());
    }

    @Test
    @Order(11)
    void afterTheEndNothingStartsItAgainAndTheEyeIsLeftAlone() {
        // 14000 is inside the start window and the player sleeps, yet neither restarts the
        // nightmare, and the remaining eye is neither used nor consumed.
        tickAt(14000);
        PLAYER.startSleeping(new BlockPos(0, 0, 0));
        assertFalse(isNightmareActive());
        assertNull(COW.getCustomName());
        assertEquals(InteractionResult.PASS, PLAYER.useItem(MAIN_HAND));
        assertEquals(1, PLAYER.getItemInHand(MAIN_HAND).getCount());
    }
}
