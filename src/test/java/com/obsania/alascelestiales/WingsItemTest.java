/*
 * Exercises the wing and material items after a dedicated-server load. It covers equipping by use
 * and by dispenser, chest armour modifiers, wear while gliding, the WingsItem wear rules, repair
 * materials, allowed enchantments, names and tooltips, and fall and wall damage being spared.
 * Helpers put an item on a player's chest, start a glide and tick it, and collect tooltip lines
 * with the empty context. wearRules rewrites the shared config file and restores it in a finally
 * block, because WingsConfig values are global and the other tests expect the defaults.
 */
package com.obsania.alascelestiales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsania.alascelestiales.item.WingsItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import loader.AlasCelestialesLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.registries.DeferredItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the items, on the server side. */
class WingsItemTest {

    /**
     * Kept so wearRules can reach configDir and reload configs.
     */
    private static AlasCelestialesLoader mod;
    /**
     * Wings in tier order; tests index it in step with the expected armour rows and the materials
     * list.
     */
    private static final List<DeferredItem<Item>> WINGS =
            List.of(ModItems.ALAS_CELESTIALES, ModItems.ALAS_DEMONIACAS, ModItems.ALAS_DE_DRAGON);

    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        mod = AlasCelestialesLoader.load(Dist.DEDICATED_SERVER, gameDir);
    }

    /**
     * clientSide decides the level's side; wear and game events only happen on a server-side
     * level, as wearRules shows.
     */
    private static Player wearing(DeferredItem<Item> wings, boolean clientSide) {
        Player player = new Player(new Level(clientSide));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(wings));
        return player;
    }

    private static ItemStack chest(LivingEntity entity) {
        return entity.getItemBySlot(EquipmentSlot.CHEST);
    }

    /**
     * Starts a glide and then runs that many player ticks; calling it twice adds up ticks on the
     * same stack.
     */
    private static void fly(Player player, int ticks) {
        player.startFallFlying();
        for (int i = 0; i < ticks; i++) {
            player.tick();
        }
    }

    private static List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines;
    }

    /**
     * Wraps a blank Enchantment, so only the key tells one enchantment from another here.
     */
    private static Holder<Enchantment> enchantment(ResourceKey<Enchantment> key) {
        return new Holder.Reference<>(key, new Enchantment());
    }

    @Test
    void usingWingsSwapsThemWithTheChestAndADispenserPutsThemOn() {
        // The player starts with a feather on the chest, so the swap can be seen from both ends.
        Player player = wearing(ModItems.PLUMA_CELESTIAL, false);
        ItemStack wings = new ItemStack(ModItems.ALAS_DEMONIACAS);
        player.setItemInHand(InteractionHand.MAIN_HAND, wings);
        wings.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        assertSame(wings, chest(player));
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).is(ModItems.PLUMA_CELESTIAL.get()));
        // Exactly one sound was played: the elytra equip sound.
        assertEquals(List.of(SoundEvents.ARMOR_EQUIP_ELYTRA.value()), player.level().sounds);

        ArmorStand stand = new ArmorStand(new Level(false));
        ItemStack dispensed = new ItemStack(ModItems.ALAS_DE_DRAGON);
        DispenserBlock.dispenseFrom(dispensed, stand);
        assertTrue(chest(stand).is(ModItems.ALAS_DE_DRAGON.get()));
        // The dispenser moves the whole stack onto the stand, leaving the dispensed stack empty.
        assertTrue(dispensed.isEmpty());
    }

    @Test
    void chestModifiersGiveArmourAndToughnessByType() {
        // Row i is {armour, toughness} for wing i. The celestial wings have no toughness entry, so
        // they have one modifier and their 0 is never read, while the others have two.
        double[][] expected = {{5, 0}, {7, 1}, {9, 2}};
        for (int i = 0; i < 3; i++) {
            List<ItemAttributeModifiers.Entry> entries = WINGS.get(i).get().getDefaultAttributeModifiers().modifiers();
            assertEquals(i == 0 ? 1 : 2, entries.size());
            for (ItemAttributeModifiers.Entry entry : entries) {
                assertEquals(EquipmentSlotGroup.CHEST, entry.slot());
                // The column is picked by attribute: armour reads column 0 and anything else reads
                // column 1.
                assertEquals(expected[i][entry.attribute() == Attributes.ARMOR ? 0 : 1], entry.modifier().amount());
            }
            // Armour always comes first in the list.
            assertSame(Attributes.ARMOR, entries.get(0).attribute());
        }
    }

    @Test
    void flightWearsOnePointAnIntervalAndStopsWhenWornOut() {
        Player player = wearing(ModItems.ALAS_CELESTIALES, false);
        ItemStack wings = chest(player);
        // At the default of 20 ticks per point, 19 ticks cost nothing and the 20th costs one
        // point.
        fly(player, 19);
        assertEquals(0, wings.getDamageValue());
        fly(player, 1);
        assertEquals(1, wings.getDamageValue());
        // Twenty flight ticks in all gave two glide game events; 40 ticks in wearRules give four.
        assertEquals(List.of(GameEvent.ELYTRA_GLIDE, GameEvent.ELYTRA_GLIDE), player.level().gameEvents);
        assertTrue(player.isFallFlying());

        // Two points short of max leaves one usable point, so 20 more ticks use it up and land on
        // max-1.
        wings.setDamageValue(wings.getMaxDamage() - 2);
        fly(player, 20);
        assertEquals(wings.getMaxDamage() - 1, wings.getDamageValue());
        // Worn out does not mean broken: the stack is still there, with count 1.
        assertEquals(1, wings.getCount());
        // The red worn-out message goes to the action bar exactly once.
        assertEquals(1, player.actionBar.size());
        assertEquals(ChatFormatting.RED, player.actionBar.get(0).getStyle().getColor());
        assertEquals("Tus Alas celestiales se han gastado y ya no vuelan. Repáralas en el yunque.",
                player.actionBar.get(0).getString());
        // One more tick ends the glide, now that the wings sit at max-1.
        player.tick();
        assertFalse(player.isFallFlying());
    }

    @Test
    void wearRules() throws Exception {
        ItemStack stack = new ItemStack(ModItems.ALAS_DE_DRAGON);
        int max = stack.getMaxDamage();
        // The dragon wings have 1728 points.
        assertEquals(48 * 36, max);
        WingsItem item = (WingsItem) stack.getItem();
        stack.setDamageValue(max - 2);
        // max-2 is the last usable value; max-1 is the worn-out state.
        assertTrue(WingsItem.isUsable(stack));
        stack.setDamageValue(max - 1);
        assertFalse(WingsItem.isUsable(stack));
        // damageItem returns the damage it lets through: 0 at max-1 or max. From max-4, a request
        // for 5 is cut to 3, which lands exactly on max-1.
        assertEquals(0, item.damageItem(stack, 5, null, broken -> {}));
        stack.setDamageValue(max);
        assertEquals(0, item.damageItem(stack, 5, null, broken -> {}));
        stack.setDamageValue(max - 4);
        assertEquals(3, item.damageItem(stack, 5, null, broken -> {}));
        // Even a 50-point hit through hurtAndBreak stops at max-1 and does not destroy the stack.
        stack.hurtAndBreak(50, new Player(new Level(false)), EquipmentSlot.CHEST);
        assertEquals(max - 1, stack.getDamageValue());
        assertEquals(1, stack.getCount());

        // On a client-side level, 40 ticks of gliding cause no wear and no game events.
        Player client = wearing(ModItems.ALAS_CELESTIALES, true);
        fly(client, 40);
        assertEquals(0, chest(client).getDamageValue());
        assertTrue(client.level().gameEvents.isEmpty());

        Path file = mod.configDir.resolve("alascelestiales-common.toml");
        Files.createDirectories(mod.configDir);
        // An interval of 0 is accepted by the config (see ConfigTest) and is used here to turn off
        // wear.
        Files.writeString(file, "[alas]\nticksPorPuntoDeDurabilidad = 0\n");
        mod.loadConfigs();
        try {
            Player server = wearing(ModItems.ALAS_CELESTIALES, false);
            fly(server, 40);
            assertEquals(0, chest(server).getDamageValue());
            // Game events go on when wear is off: four over 40 ticks, as in the default case.
            assertEquals(4, server.level().gameEvents.size());
            // One line fewer than the 8 that the same item shows at the default interval.
            assertEquals(7, tooltip(chest(server)).size());
        } finally {
            // Deleting the file and reloading puts WingsConfig back to its defaults for the other
            // tests, even if an assertion failed.
            Files.delete(file);
            mod.loadConfigs();
        }
    }

    @Test
    void eachWingTypeIsRepairedByItsOwnMaterialOnly() {
        // The first three materials line up with WINGS by index, so w == m picks each wing's own
        // material; the core and the heart, at indices 3 and 4, repair no wings.
        List<DeferredItem<Item>> materials = List.of(ModItems.PLUMA_CELESTIAL, ModItems.MEMBRANA_DEMONIACA,
                ModItems.ESCAMA_DE_DRAGON, ModItems.NUCLEO_DEMONIACO, ModItems.CORAZON_DE_DRAGON);
        for (int w = 0; w < 3; w++) {
            ItemStack wings = new ItemStack(WINGS.get(w));
            for (int m = 0; m < materials.size(); m++) {
                assertEquals(w == m, wings.getItem().isValidRepairItem(wings, new ItemStack(materials.get(m))));
            }
            // A second pair of the same wings is not a repair item either.
            assertFalse(wings.getItem().isValidRepairItem(wings, new ItemStack(WINGS.get(w))));
        }
    }

    @Test
    void onlyProtectionUnbreakingAndMendingAreAccepted() {
        ItemStack wings = new ItemStack(ModItems.ALAS_DEMONIACAS);
        Item item = wings.getItem();
        assertEquals(15, item.getEnchantmentValue(wings));
        for (ResourceKey<Enchantment> key : List.of(Enchantments.PROTECTION, Enchantments.FIRE_PROTECTION,
                Enchantments.BLAST_PROTECTION, Enchantments.PROJECTILE_PROTECTION, Enchantments.UNBREAKING,
                Enchantments.MENDING)) {
            // Each accepted enchantment must be both a primary enchantment and a supported one.
            assertTrue(item.isPrimaryItemFor(wings, enchantment(key)), key.toString());
            assertTrue(item.supportsEnchantment(wings, enchantment(key)), key.toString());
        }
        for (String name : List.of("thorns", "feather_falling", "sharpness", "binding_curse")) {
            // A sample of other enchantments, with keys built by hand in the default namespace.
            Holder<Enchantment> other = enchantment(ResourceKey.create("enchantment", ResourceLocation.withDefaultNamespace(name)));
            assertFalse(item.isPrimaryItemFor(wings, other), name);
            assertFalse(item.supportsEnchantment(wings, other), name);
        }
    }

    @Test
    void wingsShowColouredNameAndTooltip() {
        ItemStack stack = new ItemStack(ModItems.ALAS_CELESTIALES);
        Component name = stack.getItem().getName(stack);
        assertEquals("Alas celestiales", name.getString());
        assertEquals(ChatFormatting.AQUA, name.getStyle().getColor());
        List<Component> lines = tooltip(stack);
        assertEquals(List.of("Nivel 1", "Se llevan en el pecho y planean como unos élitros."),
                List.of(lines.get(0).getString(), lines.get(1).getString()));
        // Eight lines for new celestial wings; the last two are the blue line and the flight-time
        // line.
        assertEquals(8, lines.size());
        assertEquals(ChatFormatting.BLUE, lines.get(6).getStyle().getColor());
        // 863 points left at 20 ticks each: 863 s.
        assertEquals("Tiempo de vuelo restante: 14:23", lines.get(7).getString());
        for (Component line : lines) {
            // No line may show the mod id, which would mean a raw translation key slipped through.
            assertFalse(line.getString().contains("alascelestiales"), line.getString());
        }
    }

    @Test
    void tooltipRules() {
        ItemStack dragon = new ItemStack(ModItems.ALAS_DE_DRAGON);
        List<Component> lines = tooltip(dragon);
        // Dragon wings show seven lines, one fewer than celestial wings.
        assertEquals(7, lines.size());
        assertEquals("Se reparan en el yunque con Escama de dragón.", lines.get(5).getString());
        // 1728 points less the worn-out one leaves 1727 points; at 20 ticks per point, 34540 ticks
        // is 1727 s, which is 28:47.
        assertEquals("Tiempo de vuelo restante: 28:47", lines.get(6).getString());
        dragon.setDamageValue(dragon.getMaxDamage() - 1 - 3);
        // Damage at max-4 leaves 3 usable points, which is 3 s, shown as 0:03.
        assertEquals("Tiempo de vuelo restante: 0:03", tooltip(dragon).get(6).getString());

        ItemStack worn = new ItemStack(ModItems.ALAS_DEMONIACAS);
        worn.setDamageValue(worn.getMaxDamage() - 1);
        lines = tooltip(worn);
        assertEquals(9, lines.size());
        assertEquals(ChatFormatting.RED, lines.get(1).getStyle().getColor());
        // Worn-out wings replace the second line with a red one whose text differs from that of
        // new wings.
        assertNotEquals(lines.get(1).getString(), tooltip(new ItemStack(ModItems.ALAS_DEMONIACAS)).get(1).getString());
        assertEquals("Siguiente nivel: Alas de dragón (nivel 3).", lines.get(7).getString());
        // At max-1 no usable points remain, so the time is 0:00.
        assertEquals("Tiempo de vuelo restante: 0:00", lines.get(8).getString());
    }

    @Test
    void materialsGlintAndShowGreyThenBlueLines() {
        // The three materials that must glint; the membrane and the scale must not.
        List<DeferredItem<Item>> glint = List.of(ModItems.PLUMA_CELESTIAL, ModItems.NUCLEO_DEMONIACO, ModItems.CORAZON_DE_DRAGON);
        for (DeferredItem<Item> material : List.of(ModItems.PLUMA_CELESTIAL, ModItems.MEMBRANA_DEMONIACA,
                ModItems.NUCLEO_DEMONIACO, ModItems.ESCAMA_DE_DRAGON, ModItems.CORAZON_DE_DRAGON)) {
            ItemStack stack = new ItemStack(material);
            assertEquals(glint.contains(material), stack.hasFoil(), material.getId().toString());
            List<Component> lines = tooltip(stack);
            // The core and the heart show three lines; the other materials show one. The first
            // line is always grey and the rest are blue.
            boolean three = material == ModItems.NUCLEO_DEMONIACO || material == ModItems.CORAZON_DE_DRAGON;
            assertEquals(three ? 3 : 1, lines.size());
            for (int i = 0; i < lines.size(); i++) {
                assertEquals(i == 0 ? ChatFormatting.GRAY : ChatFormatting.BLUE, lines.get(i).getStyle().getColor());
                assertFalse(lines.get(i).getString().startsWith("item."), lines.get(i).getString());
            }
            assertFalse(stack.getItem().getName(stack).getString().startsWith("item."));
        }
    }

    @Test
    void usableWingsSpareAPlayerFallAndWallDamage() {
        Player player = wearing(ModItems.ALAS_CELESTIALES, false);
        // A 30-block fall is cancelled outright and reports no damage.
        assertFalse(player.causeFallDamage(30.0F));
        assertFalse(player.hurt(new DamageSource(DamageTypes.FLY_INTO_WALL), 5.0F));
        assertEquals(20.0F, player.getHealth());
        // Fall-type damage sent straight through hurt is not spared; only the fall itself and wall
        // hits are. So health drops from 20 to 18.
        assertTrue(player.hurt(new DamageSource(DamageTypes.FALL), 2.0F));
        assertEquals(18.0F, player.getHealth());
    }

    @Test
    void wornOutWingsAndMobsAreNotSpared() {
        Player worn = wearing(ModItems.ALAS_CELESTIALES, false);
        chest(worn).setDamageValue(chest(worn).getMaxDamage() - 1);
        // At max-1 the wings no longer spare the wearer.
        assertTrue(worn.causeFallDamage(10.0F));
        assertTrue(worn.hurt(new DamageSource(DamageTypes.FLY_INTO_WALL), 5.0F));

        // A mob that is not a player, wearing usable dragon wings, is never spared.
        LivingEntity mob = new LivingEntity(new Level(false)) {};
        mob.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.ALAS_DE_DRAGON));
        assertTrue(mob.causeFallDamage(10.0F));
        assertTrue(mob.hurt(new DamageSource(DamageTypes.FLY_INTO_WALL), 5.0F));
        // The 10-block fall costs 7 and the wall costs 5, leaving 8 of 20.
        assertEquals(20.0F - 7.0F - 5.0F, mob.getHealth());
    }
}
