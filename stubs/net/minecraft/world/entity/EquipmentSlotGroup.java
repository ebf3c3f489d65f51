// Stand-in for the host's enum (Minecraft 1.21.1).
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    CHEST
}
