// Stand-in for Minecraft.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    private final List<SimpleParticleType> sentParticles = new ArrayList<>();
    private long dayTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public long getDefaultClockTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /**
     * Always adds, even an entity that is already present; Minecraft refuses one whose UUID is
     * already taken.
     */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public List<ServerPlayer> players() {
        return getEntitiesOfClass(ServerPlayer.class, null, player -> true);
    }

    /** The entities of that class whose boxes meet the area (any box when the area is null). */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> predicate) {
        return entities.stream()
                .filter(type::isInstance)
                .map(type::cast)
                .filter(entity -> area == null || entity.getBoundingBox().intersects(area))
                .filter(predicate)
                .toList();
    }

    /**
     * Only records the type and returns count; Minecraft sends to nearby players and returns how
     * many received it.
     */
    public int sendParticles(SimpleParticleType type, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(type);
        return count;
    }

    public List<SimpleParticleType> sentParticles() {
        return sentParticles;
    }
}
