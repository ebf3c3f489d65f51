// Stand-in for the host's class (Minecraft 1.21.1).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.decoration.ArmorStand;

public class ArmorStandRenderer extends LivingEntityRenderer<ArmorStand, HumanoidModel<ArmorStand>> {

    /**
     * This adds none of Minecraft's built-in layers.
     */
    public ArmorStandRenderer() {
        super(new HumanoidModel<>());
    }
}
