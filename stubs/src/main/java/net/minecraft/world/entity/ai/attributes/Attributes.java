// Stand-in for Minecraft's Attributes: the registered attack attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    /**
     * Default 1.0 here; Minecraft's attack damage attribute defaults to 2.0.
     */
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", new Attribute("attribute.name.generic.attack_damage", 1.0));
    public static final Holder<Attribute> ATTACK_SPEED = register("generic.attack_speed", new Attribute("attribute.name.generic.attack_speed", 4.0));

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, Attribute attribute) {
        return BuiltInRegistries.ATTRIBUTE.register(ResourceLocation.withDefaultNamespace(name), attribute);
    }
}
