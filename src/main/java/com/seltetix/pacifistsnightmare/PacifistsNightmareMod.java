/*
 * A Fabric mod that runs a server-wide "nightmare" mode in which hostile mobs become the players'
 * side and animals, villagers and golems become buffed bosses that chase and hurt players. The
 * mode starts when an overworld player has a living hostile within the scan box at night, or
 * through startNightmareFromBed. It ends when a player sneak-uses an Eye of Ender near a living
 * Ender Dragon, and after that neither trigger starts it again. The end-of-tick handler does the
 * work: it scans around each player, updates bosses, allies and recruited friends, then counts
 * down cooldown maps keyed by entity UUID. Players recruit hostile mobs by using a matching item
 * on them, and each boss's original stats are saved on first sight so the ending can restore them.
 */
package com.seltetix.pacifistsnightmare;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.skeleton.Stray;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.entity.monster.zombie.Husk;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One instance is created by the loader and stored in INSTANCE, so the static bed entry point can
 * reach the per-instance maps; the flags are static so other code can query the mode without an
 * instance.
 */
public class PacifistsNightmareMod implements ModInitializer {
    public static final String MOD_ID = "pacifists_nightmare";

    private static final int TICKS_PER_SECOND = 20;

    /**
     * Added to every side of the player's bounding box, so scans cover a box about 113 blocks
     * wide, not a sphere.
     */
    private static final int SCAN_RADIUS = 56;

    /**
     * empowerBoss reapplies boss stats only when ticks is a multiple of this, every 2 seconds at
     * 20 ticks per second, or sooner when the boss has no custom name yet.
     */
    private static final int BOSS_REFRESH_TICKS = 40;

    private static final int COW_FIRE_COOLDOWN_TICKS = 60; // 3 seconds

    private static final int LOAD_MESSAGE_DELAY_TICKS = 20;

    /**
     * Speed modifier passed to navigation moveTo, separate from the movement-speed attribute that
     * getBossSpeed sets.
     */
    private static final double BOSS_SPEED = 1.45;

    /**
     * Compared against squared distance, so a player is in reach when distanceToSqr is at most
     * 6.76.
     */
    private static final double BOSS_MELEE_RANGE = 2.6;

    private static final double BOSS_MELEE_DAMAGE = 7.0;

    private static final double COW_FIRE_RANGE = 18.0;

    /**
     * Friends farther than this from their owner walk back at speed 1.25; friends farther than the
     * teleport distance are moved next to the owner instead.
     */
    private static final double FRIEND_FOLLOW_DISTANCE = 8.0;

    private static final double FRIEND_TELEPORT_DISTANCE = 36.0;

    /**
     * Assigned in onInitialize; startNightmareFromBed dereferences it, so it must not be called
     * before initialization.
     */
    private static PacifistsNightmareMod INSTANCE;

    /**
     * Together the two flags give three phases: not started (both false), active (only this true)
     * and ended (only nightmareEnded true).
     */
    private static boolean nightmareActive = false;
    private static boolean nightmareEnded = false;

    /**
     * Players who already saw the start message; add returns false for a UUID already present, so
     * each player is told once per nightmare.
     */
    private final Set<UUID> notifiedPlayers = new HashSet<>();

    /**
     * Boss UUID to remaining ticks; a key's presence means that boss cannot melee yet, and
     * tickCooldowns drops the key when it reaches zero.
     */
    private final Map<UUID, Integer> meleeCooldowns = new HashMap<>();

    private final Map<UUID, Integer> cowFireCooldowns = new HashMap<>();

    /**
     * Recruited mob UUID to owner player UUID; membership also stops the same mob from being
     * recruited again.
     */
    private final Map<UUID, UUID> friendOwners = new HashMap<>();

    private final Map<UUID, Integer> friendAbilityCooldowns = new HashMap<>();

    /**
     * Original stats of each boss, captured the first time it is empowered and removed again by
     * restoreBoss.
     */
    private final Map<UUID, BossState> bossStates = new HashMap<>();

    /**
     * Server ticks counted since initialization; used for the start-message delay and the boss
     * refresh interval.
     */
    private int ticks;

    @Override
    public void onInitialize() {
        INSTANCE = this;

        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (world.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResult.PASS;
            }

            // Only a sneak-use with an Eye of Ender within 32 blocks of a living dragon during the
            // nightmare is taken. Otherwise PASS leaves the eye's normal use alone.
            if (player.isShiftKeyDown() && player.getItemInHand(hand).is(Items.ENDER_EYE)) {
                // Looks for a dragon within 32 blocks of the player's bounding box; the activity
                // check comes after, and both must pass or the eye behaves normally.
                EnderDragon nearbyDragon = findNearbyDragon(serverPlayer, 32.0D);
                if (nearbyDragon == null || !nightmareActive) {
                    return InteractionResult.PASS;
                }

                // Ending runs before the item is taken, and the eye is consumed only outside
                // creative (instabuild).
                endNightmare(((ServerLevel) world).getServer(), nearbyDragon);

                if (!serverPlayer.getAbilities().instabuild) {
                    player.getItemInHand(hand).shrink(1);
                }

                // A non-PASS result stops further handling, so the eye is not also thrown.
                return InteractionResult.SUCCESS;
            }

            return InteractionResult.PASS;
        });

        // Recruiting is only possible while the mode is active, by using the matching item on a
        // hostile Mob that is not already a friend.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (world.isClientSide() || !nightmareActive || !(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResult.PASS;
            }

            // Hostile entities that are not Mob cannot be recruited, and existing friends return
            // PASS so a second use does not spend another item.
            if (!isHostile(entity) || !(entity instanceof Mob mob) || friendOwners.containsKey(entity.getUUID())) {
                return InteractionResult.PASS;
            }

            ItemStack stack = player.getItemInHand(hand);
            Recruitment recruitment = getRecruitment(mob);
            // The held item must match the mob's type, for example bread for a zombie; mob types
            // getRecruitment does not list give null and cannot be recruited.
            if (recruitment == null || !stack.is(recruitment.item())) {
                return InteractionResult.PASS;
            }

            recruitFriend(serverPlayer, mob, stack, recruitment);
            return InteractionResult.SUCCESS;
        });

        ServerTickEvents.END_SERVER_TICK.register(this::serverTick);
    }

    /**
     * Any hostile entity counts as an ally while the mode is active, whether or not a player
     * recruited it.
     */
    public static boolean isAlliedNightmareEntity(Entity entity) {
        return nightmareActive && isHostile(entity);
    }

    /**
     * True for every Animal, villager, iron golem and snow golem, but only while the mode is
     * active; this makes every boss check false once it ends.
     */
    public static boolean isNightmareBoss(Entity entity) {
        return nightmareActive
                && (entity instanceof Animal
                || entity instanceof AbstractVillager
                || entity instanceof IronGolem
                || entity instanceof SnowGolem);
    }

    public static boolean isNightmareActive() {
        return nightmareActive;
    }

    /**
     * Skips the overworld-night check that the hostile trigger needs, and does nothing while
     * active or after the ending.
     */
    public static void startNightmareFromBed(ServerPlayer player) {
        if (!nightmareActive && !nightmareEnded) {
            INSTANCE.startNightmare(player.level().getServer(), true);
        }
    }

    private static boolean isHostile(Entity entity) {
        return entity instanceof Enemy || entity instanceof Monster;
    }

    /**
     * Runs once per server tick: it sends delayed start messages, checks the start trigger,
     * updates every level and counts down cooldowns.
     */
    private void serverTick(MinecraftServer server) {
        ticks++;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The && short-circuits, so add runs only when active and past the first 20 ticks;
            // players notified in startNightmare are skipped, so in practice only later joiners
            // get this message.
            if (nightmareActive && ticks > LOAD_MESSAGE_DELAY_TICKS && notifiedPlayers.add(player.getUUID())) {
                message(player, "Pacifist's Nightmare has begun. Sneak-use an Eye of Ender near the Ender Dragon to end it.");
            }
        }

        // Before the start only the trigger is checked and nothing else runs; after the ending the
        // next check returns early every tick.
        if (!nightmareActive && !nightmareEnded) {
            if (hasHostileMobSpawned(server)) {
                startNightmare(server, false);
            }
            return;
        }

        if (!nightmareActive) {
            return;
        }

        for (ServerLevel level : server.getAllLevels()) {
            updateLevel(level);
        }

        // Counting down after the updates means a cooldown of 20 set on tick T is already 19 at
        // the end of T and is removed at the end of T+19, so the next action can happen on T+20.
        tickCooldowns(meleeCooldowns);
        tickCooldowns(cowFireCooldowns);
        tickCooldowns(friendAbilityCooldowns);
    }

    /**
     * isMinecraftNight is false outside the overworld, so only overworld players at night can
     * trigger the start; the first living hostile found ends the search.
     */
    private boolean hasHostileMobSpawned(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            if (!isMinecraftNight(level)) {
                continue;
            }

            for (ServerPlayer player : level.players()) {
                AABB area = player.getBoundingBox().inflate(SCAN_RADIUS);
                var hostiles = level.getEntitiesOfClass(LivingEntity.class, area,
                        entity -> entity.isAlive() && isHostile(entity));
                if (!hostiles.isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isMinecraftNight(ServerLevel level) {
        if (level.dimension() != Level.OVERWORLD) {
            return false;
        }

        // The clock is reduced to the time within one 24000-tick day; for example 37000 gives
        // 13000, which is the first night tick, and the window includes both ends.
        long dayTime = level.getDefaultClockTime() % 24000L;
        return dayTime >= 13000L && dayTime <= 23000L;
    }

    /**
     * Returns null when no overworld level is among the server's levels.
     */
    private ServerLevel getOverworld(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            if (level.dimension() == Level.OVERWORLD) {
                return level;
            }
        }
        return null;
    }

    /**
     * Only the hostile trigger rechecks overworld night, and it gives up when the overworld is
     * missing; the bed start skips both checks.
     */
    private void startNightmare(MinecraftServer server, boolean forcedByBed) {
        ServerLevel overworld = getOverworld(server);
        if (!forcedByBed && (overworld == null || !isMinecraftNight(overworld))) {
            return;
        }

        nightmareActive = true;
        // Clearing and then adding every online player means the delayed message in serverTick
        // reaches only players who join afterwards.
        notifiedPlayers.clear();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The true flag shows this line in the action bar above the hotbar; the next line goes
            // to chat.
            player.sendSystemMessage(Component.literal("The nightmare begins").withStyle(ChatFormatting.DARK_RED), true);
            player.sendSystemMessage(Component.literal("Pacifist's Nightmare has begun. Hostile mobs are potential friends now."));
            notifiedPlayers.add(player.getUUID());
        }
    }

    /**
     * An entity near two players is handled once per player each tick; bosses then end up
     * targeting the last player processed, and the melee cooldown keeps them to one hit per
     * interval.
     */
    private void updateLevel(ServerLevel level) {
        for (ServerPlayer player : level.players()) {
            AABB area = player.getBoundingBox().inflate(SCAN_RADIUS);
            var nearby = level.getEntitiesOfClass(LivingEntity.class, area,
                    entity -> entity.isAlive() && entity != player);

            for (LivingEntity entity : nearby) {
                // The boss check runs first, so an entity that is both an Animal and an Enemy is
                // treated as a boss, not an ally.
                if (isNightmareBoss(entity)) {
                    updateBoss(level, entity, player);
                } else if (isAlliedNightmareEntity(entity)) {
                    updateAlly(entity, nearby);
                }
            }
        }

        updateFriends(level);
    }

    /**
     * Each call stores the original stats and buffs the boss, makes it chase the given player,
     * then applies melee and, for cows, a fire breath with its own cooldown.
     */
    private void updateBoss(ServerLevel level, LivingEntity boss, ServerPlayer player) {
        empowerBoss(boss);

        if (boss instanceof Mob mob) {
            mob.setTarget(player);
        }

        if (boss instanceof PathfinderMob pathfinder) {
            pathfinder.getNavigation().moveTo(player, BOSS_SPEED);
        }

        double distanceSqr = boss.distanceToSqr(player);
        // Squared distances avoid a square root; a boss 2 blocks away gives 4, which is within
        // 6.76, so it hits for 7 when off cooldown.
        if (distanceSqr <= BOSS_MELEE_RANGE * BOSS_MELEE_RANGE && !meleeCooldowns.containsKey(boss.getUUID())) {
            player.hurt(level.damageSources().mobAttack(boss), (float) BOSS_MELEE_DAMAGE);
            meleeCooldowns.put(boss.getUUID(), TICKS_PER_SECOND);
        }

        // Cow fire reaches 18 blocks (324 squared), needs line of sight, and uses a 60-tick
        // cooldown separate from melee, so a close cow can claw and breathe on the same tick.
        if (boss instanceof Cow && distanceSqr <= COW_FIRE_RANGE * COW_FIRE_RANGE
                && !cowFireCooldowns.containsKey(boss.getUUID())
                && boss.hasLineOfSight(player)) {
            breatheFire(level, boss, player);
            cowFireCooldowns.put(boss.getUUID(), COW_FIRE_COOLDOWN_TICKS);
        }
    }

    /**
     * Drops any player target first; then, if the ally is a Mob, points it at the nearest boss
     * from the list scanned around the player, not around the ally.
     */
    private void updateAlly(LivingEntity ally, List<LivingEntity> nearby) {
        if (ally instanceof Mob mob && mob.getTarget() instanceof Player) {
            mob.setTarget(null);
        }

        if (!(ally instanceof Mob mob)) {
            return;
        }

        LivingEntity target = null;
        double closest = Double.MAX_VALUE;
        for (LivingEntity candidate : nearby) {
            if (!isNightmareBoss(candidate) || !candidate.isAlive()) {
                continue;
            }

            double distanceSqr = ally.distanceToSqr(candidate);
            if (distanceSqr < closest) {
                closest = distanceSqr;
                target = candidate;
            }
        }

        // When no boss is in the list, the ally keeps its current non-player target.
        if (target != null) {
            mob.setTarget(target);
        }
    }

    /**
     * Runs once per level; level.getEntity finds only entities in this level, so friends elsewhere
     * are skipped here and handled when their own level is updated.
     */
    private void updateFriends(ServerLevel level) {
        List<UUID> missing = new ArrayList<>();
        for (Map.Entry<UUID, UUID> entry : friendOwners.entrySet()) {
            Entity entity = level.getEntity(entry.getKey());
            // Dead friends are collected and removed after the loop, since removing from
            // friendOwners while iterating its entry set would throw
            // ConcurrentModificationException.
            if (entity instanceof Mob dead && !dead.isAlive()) {
                missing.add(entry.getKey());
            }
            if (!(entity instanceof Mob friend) || !friend.isAlive()) {
                continue;
            }

            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(entry.getValue());
            // An owner who is offline leaves the friend idle but still mapped, so it resumes when
            // the owner returns.
            if (owner == null) {
                friend.setTarget(null);
                continue;
            }

            // A friend in another dimension is moved to the owner's level, 1.5 blocks off on X and
            // Z, and does nothing else this tick.
            if (friend.level() != owner.level()) {
                friend.teleportTo(owner.level(), owner.getX() + 1.5D, owner.getY(), owner.getZ() + 1.5D, Set.of(), owner.getYRot(), owner.getXRot(), true);
                continue;
            }

            // Set every tick so the friend is not despawned like an ordinary hostile.
            friend.setPersistenceRequired();
            // The target is the boss nearest the owner within 32 blocks, or null when there is
            // none, which clears any previous target.
            friend.setTarget(findNearestBoss(owner));
            double distanceSqr = friend.distanceToSqr(owner);

            // Squared thresholds are 1296 and 64; a friend 20 blocks away (400) walks back, one 40
            // blocks away (1600) teleports.
            if (distanceSqr > FRIEND_TELEPORT_DISTANCE * FRIEND_TELEPORT_DISTANCE) {
                friend.teleportTo(owner.level(), owner.getX() + 1.5D, owner.getY(), owner.getZ() + 1.5D, Set.of(), owner.getYRot(), owner.getXRot(), true);
            } else if (distanceSqr > FRIEND_FOLLOW_DISTANCE * FRIEND_FOLLOW_DISTANCE && friend instanceof PathfinderMob pathfinder) {
                pathfinder.getNavigation().moveTo(owner, 1.25D);
            }

            useFriendAbility(owner.level(), friend, owner);
        }

        // Both maps are cleaned for dead friends so their cooldown entries do not linger.
        for (UUID uuid : missing) {
            friendOwners.remove(uuid);
            friendAbilityCooldowns.remove(uuid);
        }
    }

    /**
     * Bosses are searched within 32 blocks of the owner and ranked by squared distance to the
     * owner, not to the friend.
     */
    private LivingEntity findNearestBoss(ServerPlayer owner) {
        AABB area = owner.getBoundingBox().inflate(32.0D);
        return owner.level().getEntitiesOfClass(LivingEntity.class, area,
                        entity -> entity.isAlive() && isNightmareBoss(entity))
                .stream()
                .min(Comparator.comparingDouble(owner::distanceToSqr))
                .orElse(null);
    }

    /**
     * A per-type ability runs only when the friend is off cooldown; when no branch applies, such
     * as a skeleton without sight of its target, it returns without a cooldown and retries next
     * tick.
     */
    private void useFriendAbility(ServerLevel level, Mob friend, ServerPlayer owner) {
        if (friendAbilityCooldowns.containsKey(friend.getUUID())) {
            return;
        }

        LivingEntity target = friend.getTarget();
        if (target == null || !target.isAlive()) {
            target = findNearestBoss(owner);
        }

        int cooldown = 80;
        if (friend instanceof Zombie || friend instanceof Husk || friend instanceof Drowned) {
            owner.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 100, 0));
            level.sendParticles(ParticleTypes.HEART, friend.getX(), friend.getY() + 1.2D, friend.getZ(),
                    3, 0.3D, 0.4D, 0.3D, 0.02D);
            cooldown = 160;
        } else if ((friend instanceof Skeleton || friend instanceof Stray) && target != null && friend.hasLineOfSight(target)) {
            target.hurt(level.damageSources().mobAttack(friend), 6.0F);
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 1));
            level.sendParticles(ParticleTypes.CRIT, target.getX(), target.getY() + 1.0D, target.getZ(),
                    12, 0.4D, 0.4D, 0.4D, 0.04D);
            cooldown = 60;
        } else if (friend instanceof Creeper && target != null && friend.distanceToSqr(target) < 10.0 * 10.0) {
            blastBosses(level, friend.position(), friend);
            cooldown = 180;
        } else if (friend instanceof Spider && target != null) {
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 120, 2));
            target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 0));
            level.sendParticles(ParticleTypes.ITEM_COBWEB, target.getX(), target.getY() + 1.0D, target.getZ(),
                    16, 0.5D, 0.5D, 0.5D, 0.02D);
            cooldown = 120;
        } else if (friend instanceof EnderMan && target != null) {
            // The enderman lands 1 block off the target on X and Z before striking for 8.
            friend.teleportTo(target.getX() + 1.0D, target.getY(), target.getZ() + 1.0D);
            target.hurt(level.damageSources().mobAttack(friend), 8.0F);
            level.sendParticles(ParticleTypes.PORTAL, target.getX(), target.getY() + 1.0D, target.getZ(),
                    24, 0.7D, 0.7D, 0.7D, 0.2D);
            cooldown = 140;
        } else if (friend instanceof Witch) {
            owner.heal(4.0F);
            owner.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 80, 0));
            level.sendParticles(ParticleTypes.WITCH, owner.getX(), owner.getY() + 1.0D, owner.getZ(),
                    16, 0.5D, 0.5D, 0.5D, 0.05D);
            cooldown = 200;
        } else if (friend instanceof Blaze && target != null && friend.hasLineOfSight(target)) {
            // Fire is raised to at least 100 ticks, so a longer burn already on the target is
            // kept.
            target.setRemainingFireTicks(Math.max(target.getRemainingFireTicks(), 100));
            target.hurt(level.damageSources().onFire(), 7.0F);
            level.sendParticles(ParticleTypes.FLAME, target.getX(), target.getY() + 1.0D, target.getZ(),
                    24, 0.5D, 0.5D, 0.5D, 0.03D);
            cooldown = 100;
        } else if (friend instanceof Phantom) {
            owner.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 160, 0));
            owner.addEffect(new MobEffectInstance(MobEffects.SPEED, 80, 0));
            level.sendParticles(ParticleTypes.CLOUD, owner.getX(), owner.getY() + 1.0D, owner.getZ(),
                    12, 0.4D, 0.4D, 0.4D, 0.02D);
            cooldown = 180;
        } else {
            return;
        }

        friendAbilityCooldowns.put(friend.getUUID(), cooldown);
    }

    /**
     * The box is a single point grown by 5 in every direction, a 10-block cube centred on the
     * creeper, and each living boss in it takes 12 damage.
     */
    private void blastBosses(ServerLevel level, Vec3 center, Mob friend) {
        level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y + 0.5D, center.z,
                2, 0.3D, 0.3D, 0.3D, 0.0D);
        var targets = level.getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(5.0D),
                entity -> entity.isAlive() && isNightmareBoss(entity));
        for (LivingEntity target : targets) {
            target.hurt(level.damageSources().mobAttack(friend), 12.0F);
        }
    }

    /**
     * Maps each recruitable type to its item and to the phrase used in the befriended message; any
     * other hostile gets null.
     */
    private Recruitment getRecruitment(Mob mob) {
        if (mob instanceof Zombie || mob instanceof Husk || mob instanceof Drowned) {
            return new Recruitment(Items.BREAD, "fed bread");
        }
        if (mob instanceof Skeleton || mob instanceof Stray) {
            return new Recruitment(Items.CALCITE, "offered calcite");
        }
        if (mob instanceof Creeper) {
            return new Recruitment(Items.SAND, "given sand");
        }
        if (mob instanceof Spider) {
            return new Recruitment(Items.RED_MUSHROOM, "given a red mushroom");
        }
        if (mob instanceof EnderMan) {
            return new Recruitment(Items.PUMPKIN, "shown a pumpkin");
        }
        if (mob instanceof Witch) {
            return new Recruitment(Items.GLASS_BOTTLE, "given a bottle");
        }
        if (mob instanceof Blaze) {
            return new Recruitment(Items.CHARCOAL, "fed charcoal");
        }
        if (mob instanceof Phantom) {
            return new Recruitment(Items.CLOCK, "shown a clock");
        }
        return null;
    }

    /**
     * Records ownership, keeps the mob from despawning, clears its target and names it, then takes
     * one item outside creative and tells the player.
     */
    private void recruitFriend(ServerPlayer player, Mob friend, ItemStack stack, Recruitment recruitment) {
        friendOwners.put(friend.getUUID(), player.getUUID());
        friend.setPersistenceRequired();
        friend.setTarget(null);
        friend.setCustomName(Component.literal("Friend " + friend.getType().getDescription().getString()));
        friend.setCustomNameVisible(true);

        if (friend instanceof Creeper creeper) {
            // A swell direction of -1 makes a lit fuse count down instead of up.
            creeper.setSwellDir(-1);
        }

        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }

        message(player, friend.getType().getDescription().getString() + " befriended: " + recruitment.description() + ".");
    }

    /**
     * Stores the original stats before any change, then on refresh ticks raises max health and
     * speed and puts a floor under current health.
     */
    private void empowerBoss(LivingEntity boss) {
        rememberBossState(boss);

        // A new boss has no custom name, so it is buffed at once; later calls skip except every 40
        // ticks.
        if (ticks % BOSS_REFRESH_TICKS != 0 && boss.getCustomName() != null) {
            return;
        }

        if (boss.getAttribute(Attributes.MAX_HEALTH) != null) {
            boss.getAttribute(Attributes.MAX_HEALTH).setBaseValue(getBossHealth(boss));
            // Health is lifted to 65 percent of max on each refresh; a cow with max 90 below 58.5
            // health goes back to 58.5.
            if (boss.getHealth() < boss.getMaxHealth() * 0.65F) {
                boss.setHealth(boss.getMaxHealth() * 0.65F);
            }
        }

        if (boss.getAttribute(Attributes.MOVEMENT_SPEED) != null) {
            boss.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(getBossSpeed(boss));
        }

        boss.setCustomName(Component.literal("Nightmare " + boss.getType().getDescription().getString()));
        boss.setCustomNameVisible(true);
    }

    /**
     * computeIfAbsent keeps the first capture, so the boosted values set later never overwrite the
     * originals.
     */
    private void rememberBossState(LivingEntity boss) {
        bossStates.computeIfAbsent(boss.getUUID(), uuid -> new BossState(
                getAttributeValue(boss, Attributes.MAX_HEALTH),
                getAttributeValue(boss, Attributes.MOVEMENT_SPEED),
                boss.getCustomName(),
                boss.isCustomNameVisible()
        ));
    }

    /**
     * Any other Animal, and the cow's breath aside, gets 60 max health.
     */
    private double getBossHealth(LivingEntity boss) {
        if (boss instanceof AbstractVillager) return 80.0;
        if (boss instanceof IronGolem) return 180.0;
        if (boss instanceof SnowGolem) return 70.0;
        if (boss instanceof Cow) return 90.0;
        return 60.0;
    }

    private double getBossSpeed(LivingEntity boss) {
        if (boss instanceof IronGolem) return 0.38D;
        if (boss instanceof AbstractVillager) return 0.5D;
        return 0.42D;
    }

    /**
     * Draws 14 flame puffs 0.9 blocks apart from the cow's eyes toward the player's eyes, about
     * 12.6 blocks long, and then burns and hurts the player whatever the distance.
     */
    private void breatheFire(ServerLevel level, LivingEntity cow, ServerPlayer player) {
        Vec3 start = cow.getEyePosition();
        Vec3 direction = player.getEyePosition().subtract(start).normalize();

        for (int i = 1; i <= 14; i++) {
            Vec3 point = start.add(direction.scale(i * 0.9D));
            level.sendParticles(ParticleTypes.FLAME, point.x, point.y, point.z,
                    7, 0.16D, 0.16D, 0.16D, 0.01D);
        }

        // Fire time is only raised to 100 ticks, never shortened.
        player.setRemainingFireTicks(Math.max(player.getRemainingFireTicks(), 100));
        player.hurt(level.damageSources().onFire(), 5.0F);
    }

    /**
     * Returns the first living dragon found in the box, or null when none.
     */
    private EnderDragon findNearbyDragon(ServerPlayer player, double range) {
        AABB area = player.getBoundingBox().inflate(range);
        var dragons = player.level().getEntitiesOfClass(EnderDragon.class, area, LivingEntity::isAlive);
        return dragons.isEmpty() ? null : dragons.getFirst();
    }

    /**
     * Ends the mode once: it sets the ended flag, clears the cooldown and friend maps, restores
     * saved bosses, calms every Mob in every level, renames the dragon and shows each player a
     * title.
     */
    private void endNightmare(MinecraftServer server, EnderDragon dragon) {
        if (!nightmareActive) {
            return;
        }

        nightmareActive = false;
        nightmareEnded = true;
        meleeCooldowns.clear();
        cowFireCooldowns.clear();
        friendOwners.clear();
        friendAbilityCooldowns.clear();

        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof LivingEntity living) {
                    restoreBoss(living);
                }

                // This applies to every Mob, friends and allies included, so nothing keeps chasing
                // or pathing after the end.
                if (entity instanceof Mob mob) {
                    mob.setTarget(null);
                    mob.getNavigation().stop();
                }
            }
        }

        // The dragon's name is replaced with this literal and hidden again.
        dragon.setCustomName(Component.literal("Ender Dragon"));
        dragon.setCustomNameVisible(false);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            showNightmareEnds(player);
        }
    }

    /**
     * Removing the entry makes restore a one-time step; entities never empowered have no entry and
     * are left alone.
     */
    private void restoreBoss(LivingEntity entity) {
        BossState state = bossStates.remove(entity.getUUID());
        if (state == null) {
            return;
        }

        setAttributeValue(entity, Attributes.MAX_HEALTH, state.maxHealth());
        setAttributeValue(entity, Attributes.MOVEMENT_SPEED, state.movementSpeed());

        // Lowering max health does not lower current health here, so it is clamped; an iron golem
        // at 150 restored to a lower max is set to that max.
        if (entity.getHealth() > entity.getMaxHealth()) {
            entity.setHealth(entity.getMaxHealth());
        }

        entity.setCustomName(state.customName());
        entity.setCustomNameVisible(state.customNameVisible());
    }

    /**
     * Missing attributes read as 0, and setAttributeValue later skips the same missing attribute,
     * so the 0 is never written.
     */
    private double getAttributeValue(LivingEntity entity, Holder<Attribute> attribute) {
        AttributeInstance instance = entity.getAttribute(attribute);
        return instance == null ? 0.0D : instance.getBaseValue();
    }

    private void setAttributeValue(LivingEntity entity, Holder<Attribute> attribute, double value) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    private void showNightmareEnds(ServerPlayer player) {
        Component message = Component.literal("The nightmare ends").withStyle(ChatFormatting.RED);
        // Timing in ticks: 10 to fade in, 60 to stay, 20 to fade out; it is sent before the title
        // text.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
        player.connection.send(new ClientboundSetTitleTextPacket(message));
        player.sendSystemMessage(message);
    }

    /**
     * Each pass subtracts one and drops entries that reach zero or below, in a single removeIf
     * over the entry set.
     */
    private void tickCooldowns(Map<UUID, Integer> cooldowns) {
        cooldowns.entrySet().removeIf(entry -> {
            int remaining = entry.getValue() - 1;
            entry.setValue(remaining);
            return remaining <= 0;
        });
    }

    private void message(ServerPlayer player, String message) {
        player.sendSystemMessage(Component.literal(message));
    }

    /**
     * The item a mob type must be given, and the phrase used in the befriended message.
     */
    private record Recruitment(Item item, String description) {
    }

    /**
     * Stats a boss had before its first buff, used to undo the buff when the nightmare ends.
     */
    private record BossState(double maxHealth, double movementSpeed, Component customName, boolean customNameVisible) {
    }
}
