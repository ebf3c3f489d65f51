// Stand-in for the host's class (Minecraft 1.21.1): only the body part the mod follows.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {

    public final ModelPart body = new ModelPart();
}
