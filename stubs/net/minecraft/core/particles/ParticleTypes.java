// Stand-in for Minecraft.
package net.minecraft.core.particles;

/**
 * Each type is only a named record here, not registered as in Minecraft.
 */
public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType CRIT = new SimpleParticleType("crit");
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType("explosion");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType HEART = new SimpleParticleType("heart");
    public static final SimpleParticleType ITEM_COBWEB = new SimpleParticleType("item_cobweb");
    public static final SimpleParticleType PORTAL = new SimpleParticleType("portal");
    public static final SimpleParticleType WITCH = new SimpleParticleType("witch");
}
