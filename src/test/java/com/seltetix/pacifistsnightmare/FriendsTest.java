/*
 * Checks that a nightmare started by sleeping lets players befriend hostile mobs by handing each
 * type its own item, and how those friends then act. One server, an owner at the origin and a
 * zombie 3 blocks away are shared by all tests, so the @Order numbers must hold. Test 3 fills
 * GROUPS and test 4 reads it by index. Group.of puts each further player 1000 blocks apart along
 * x, so each owner's friends, bosses and messages stay separate.
 */
package com.seltetix.pacifistsnightmare;

import static com.seltetix.pacifistsnightmare.Host.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.effect.MobEffects.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.monster.*;
import net.minecraft.world.entity.monster.skeleton.*;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.*;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.*;

/** J3, J8, J9, J10: a nightmare started from a bed, and the friends made in it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FriendsTest {
    /**
     * Static fields run in declaration order, so the overworld exists before OWNER and ZOMBIE are
     * placed in it.
     */
    static final MinecraftServer SERVER = new MinecraftServer();
    static final ServerLevel OVERWORLD = SERVER.getLevel(Level.OVERWORLD);
    static final ServerPlayer OWNER = join(OVERWORLD, 0, 0);
    static final Zombie ZOMBIE = spawn(OVERWORLD, new Zombie(), 3, 0);

    /**
     * Indexes follow test 3's mobs array: slot 0 holds the husk, which test 4 calls zombie, and
     * slot 1 holds the stray, which it calls skeleton.
     */
    static final Group[] GROUPS = new Group[8];

    /** A player far from the others, with a friend beside it and a villager boss 5 blocks off. */
    record Group(ServerPlayer owner, Mob friend, Villager boss) {
        /**
         * One counter for every Group.of call in this class, so x runs 1000 to 8000 in test 3,
         * 9000 in test 6, and 10000 and 11000 in test 7.
         */
        static int count;

        /**
         * Befriending is asserted before the boss spawns, so the villager plays no part in the
         * interaction and only matters from the next tick on.
         */
        static Group of(Mob friend, Item item) {
            int x = 1000 * ++count;
            ServerPlayer owner = join(OVERWORLD, x, 0);
            // A stack of exactly one lets test 3 see the item consumed as a count of 0.
            owner.setItemInHand(MAIN_HAND, new ItemStack(item, 1));
            // The friend starts out targeting its owner, so test 3's null target shows befriending
            // clears it.
            spawn(OVERWORLD, friend, x + 1, 0).setTarget(owner);
            assertEquals(InteractionResult.SUCCESS, owner.interactOn(friend, MAIN_HAND));
            return new Group(owner, friend, spawn(OVERWORLD, new Villager(), x + 5, 0));
        }
    }

    /**
     * Each call refills OWNER's hand to 5, so a count of 5 afterwards means this single use
     * consumed nothing.
     */
    static InteractionResult use(Mob mob, Item item) {
        OWNER.setItemInHand(MAIN_HAND, new ItemStack(item, 5));
        return OWNER.interactOn(mob, MAIN_HAND);
    }

    @Test
    @Order(1)
    void withoutTheNightmareNothingIsRecruited() {
        // Bread is the zombie's item (test 5 befriends ZOMBIE with it), yet with no nightmare it
        // passes and no name is given.
        assertEquals(InteractionResult.PASS, use(ZOMBIE, Items.BREAD));
        assertNull(ZOMBIE.getCustomName());
    }

    @Test
    @Order(2)
    void sleepingStartsItAtNoonOnce() {
        // Day time 6000 is noon, outside the night ticks that NightmareTest shows start it
        // naturally.
        OVERWORLD.setDayTime(6000);
        OWNER.startSleeping(new BlockPos(0, 0, 0));
        // Sleeping twice still yields only the two announcement messages, so a second start is
        // neither made nor announced.
        OWNER.startSleeping(new BlockPos(0, 0, 0));
        assertTrue(PacifistsNightmareMod.isNightmareActive());
        assertEquals(List.of("overlay:The nightmare begins",
                "Pacifist's Nightmare has begun. Hostile mobs are potential friends now."), told(OWNER));
    }

    @Test
    @Order(3)
    void eachHostileTypeIsBefriendedWithItsItem() {
        Creeper creeper = new Creeper();
        creeper.setSwellDir(1);
        Mob[] mobs = {new Husk(), new Stray(), creeper, new Spider(), new EnderMan(), new Witch(), new Blaze(), new Phantom()};
        Item[] items = {Items.BREAD, Items.CALCITE, Items.SAND, Items.RED_MUSHROOM, Items.PUMPKIN, Items.GLASS_BOTTLE,
                Items.CHARCOAL, Items.CLOCK};
        String[] done = {"fed bread", "offered calcite", "given sand", "given a red mushroom", "shown a pumpkin",
                "given a bottle", "fed charcoal", "shown a clock"};
        for (int i = 0; i < mobs.length; i++) {
            Group group = GROUPS[i] = Group.of(mobs[i], items[i]);
            // The mob type's display string builds both the expected name "Friend <type>" and the
            // start of the message.
            String type = mobs[i].getType().getDescription().getString();
            assertEquals("Friend " + type, mobs[i].getCustomName().getString());
            assertTrue(mobs[i].isCustomNameVisible() && mobs[i].isPersistenceRequired());
            assertNull(mobs[i].getTarget());
            assertEquals(0, group.owner().getItemInHand(MAIN_HAND).getCount());
            assertEquals(List.of(type + " befriended: " + done[i] + "."), told(group.owner()));
        }
        assertEquals(-1, creeper.getSwellDir());
    }

    @Test
    @Order(4)
    void eachFriendUsesItsAbility() {
        Group zombie = GROUPS[0], skeleton = GROUPS[1], creeper = GROUPS[2], spider = GROUPS[3], enderman = GROUPS[4],
                witch = GROUPS[5], blaze = GROUPS[6], phantom = GROUPS[7];
        // The witch's owner starts at 10, so one tick of healing shows as 14 plus Regeneration.
        witch.owner().setHealth(10);
        // A single tick lets every friend act once. An untouched boss has 52 health (test 7 checks
        // one), so the values below mean the stray's shot costs 6, the creeper 12, the enderman 8
        // and the blaze 7.
        SERVER.tickServer();
        assertEquals(new MobEffectInstance(RESISTANCE, 100, 0), zombie.owner().getEffect(RESISTANCE));
        assertEquals(46, skeleton.boss().getHealth());
        assertEquals(new MobEffectInstance(SLOWNESS, 80, 1), skeleton.boss().getEffect(SLOWNESS));
        assertEquals(40, creeper.boss().getHealth());
        assertEquals(new MobEffectInstance(SLOWNESS, 120, 2), spider.boss().getEffect(SLOWNESS));
        assertEquals(new MobEffectInstance(WEAKNESS, 120, 0), spider.boss().getEffect(WEAKNESS));
        assertEquals(44, enderman.boss().getHealth());
        // The enderman ends one block along x from its boss, that is, beside the villager it
        // attacked.
        assertEquals(enderman.boss().getX() + 1, enderman.friend().getX());
        assertEquals(14, witch.owner().getHealth());
        assertEquals(new MobEffectInstance(REGENERATION, 80, 0), witch.owner().getEffect(REGENERATION));
        assertEquals(45, blaze.boss().getHealth());
        assertEquals(100, blaze.boss().getRemainingFireTicks());
        assertEquals(new MobEffectInstance(SLOW_FALLING, 160, 0), phantom.owner().getEffect(SLOW_FALLING));
        assertEquals(new MobEffectInstance(SPEED, 80, 0), phantom.owner().getEffect(SPEED));
    }

    @Test
    @Order(5)
    void wrongItemsPeacefulMobsAndFriendsPassWhileCreativeKeepsTheItem() {
        Skeleton skeleton = spawn(OVERWORLD, new Skeleton(), 2, 2);
        assertEquals(InteractionResult.PASS, use(skeleton, Items.BREAD));
        assertEquals(InteractionResult.PASS, use(spawn(OVERWORLD, new Cow(), 2, 2), Items.BREAD));
        assertEquals(InteractionResult.SUCCESS, use(ZOMBIE, Items.BREAD));
        assertEquals(InteractionResult.PASS, use(ZOMBIE, Items.BREAD));
        // The last use refilled the stack to 5, and the pass took nothing from it.
        assertEquals(5, OWNER.getItemInHand(MAIN_HAND).getCount());
        assertNull(skeleton.getCustomName());
        // With instabuild on, befriending still succeeds, but the stack stays at 5.
        OWNER.getAbilities().instabuild = true;
        assertEquals(InteractionResult.SUCCESS, use(skeleton, Items.CALCITE));
        assertEquals(5, OWNER.getItemInHand(MAIN_HAND).getCount());
    }

    @Test
    @Order(6)
    void friendsFollowTheirOwnerAndTargetItsNearestBoss() {
        Group group = Group.of(new Drowned(), Items.BREAD);
        Mob friend = group.friend();
        double x = group.owner().getX();
        // The friend is 1 block from its owner, so it has no follow target, and it targets the
        // boss 4 blocks away.
        SERVER.tickServer();
        assertNull(friend.getNavigation().getTargetEntity());
        assertSame(group.boss(), friend.getTarget());
        // At 20 blocks it walks back to the owner at speed 1.25.
        friend.setPos(x + 20, 0, 0);
        SERVER.tickServer();
        assertSame(group.owner(), friend.getNavigation().getTargetEntity());
        assertEquals(1.25, friend.getNavigation().getSpeedModifier());
        // At 40 blocks it is instead put back next to the owner, 1.5 blocks along x.
        friend.setPos(x + 40, 0, 0);
        SERVER.tickServer();
        assertEquals(x + 1.5, friend.getX());
        // Moving the friend to the Nether is undone on the next tick: it returns to the overworld,
        // 1.5 blocks along z.
        friend.teleportTo(SERVER.getLevel(Level.NETHER), 0, 0, 0, Set.of(), 0, 0, false);
        SERVER.tickServer();
        assertSame(OVERWORLD, friend.level());
        assertEquals(1.5, friend.getZ());

        // While the owner is offline the friend drops its target; once the owner rejoins, the boss
        // is targeted again.
        SERVER.getPlayerList().remove(group.owner());
        SERVER.tickServer();
        assertNull(friend.getTarget());
        SERVER.getPlayerList().placeNewPlayer(group.owner());
        SERVER.tickServer();
        assertSame(group.boss(), friend.getTarget());

        // Once dead, the drowned no longer counts as a friend: bread on it succeeds, whereas test
        // 5 showed a second use on a friend passes.
        friend.setHealth(0);
        SERVER.tickServer();
        assertEquals(InteractionResult.SUCCESS, use(friend, Items.BREAD));
    }

    @Test
    @Order(7)
    void aCreeperNeedsItsTargetWithin10AndAbilitiesWaitForTheirCooldown() {
        // The owner's nearest boss is its own, at x+5, 15 blocks from the creeper and beyond the
        // 10-block limit. The villager at x+24, 4 blocks from the creeper, keeps 52 (80 × 0.65),
        // so the creeper did not explode.
        Group creeper = Group.of(new Creeper(), Items.SAND);
        creeper.friend().setPos(creeper.owner().getX() + 20, 0, 0);
        Villager besideCreeper = spawn(OVERWORLD, new Villager(), creeper.owner().getX() + 24, 0);
        Group skeleton = Group.of(new Skeleton(), Items.CALCITE);
        SERVER.tickServer();
        assertEquals(52, besideCreeper.getHealth());
        // The skeleton shot on the first tick. After 80 is set, 59 more ticks leave it unchanged,
        // and the 60th brings the next 6-damage shot: 74.
        skeleton.boss().setHealth(80);
        tick(SERVER, 59);
        assertEquals(80, skeleton.boss().getHealth());
        SERVER.tickServer();
        assertEquals(74, skeleton.boss().getHealth());
    }
}
