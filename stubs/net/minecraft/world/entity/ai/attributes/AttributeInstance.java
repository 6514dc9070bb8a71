// Stand-in for Minecraft.
package net.minecraft.world.entity.ai.attributes;

/** An entity's value of one attribute; with no modifiers in the stand-in, the value is the base. */
public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        baseValue = attribute.getDefaultValue();
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getValue() {
        return baseValue;
    }
}
