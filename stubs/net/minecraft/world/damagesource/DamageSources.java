// Stand-in for Minecraft.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource mobAttack(LivingEntity attacker) {
        return new DamageSource("mob", attacker);
    }

    public DamageSource onFire() {
        return new DamageSource("onFire", null);
    }
}
