/*
 * Stand-in for Minecraft's pig.
 */
package net.minecraft.entity.passive;

import net.minecraft.entity.Entity;

public class EntityPig extends Entity {
}
