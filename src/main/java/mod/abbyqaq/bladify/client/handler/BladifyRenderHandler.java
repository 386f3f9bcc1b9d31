/*
 * Replaces SlashBlade's drawing of blade body parts for this mod's blade item with the model of
 * the item stored in its stored-item component. onBladifyRender keeps only this mod's blades,
 * blades that store an item, and body part names. It splits those parts into icon parts, where the
 * accumulated pose scale separates GUI from ground, and world parts. The GUI branch draws the
 * stored item directly. The ground and world branches pass through renderWorldBladeBody into
 * renderBladeBody, which applies the offset, rotation and scale from previewExtra or from the
 * extras lookup. The preview fields are static and shared by every render.
 */
package mod.abbyqaq.bladify.client.handler;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Set;

import mod.abbyqaq.bladify.BladifyMod;
import mod.abbyqaq.bladify.client.render.CenteredItemRender;
import mod.abbyqaq.bladify.data.BladifyBladeExtra;
import mod.abbyqaq.bladify.data.BladifyBladeExtras;
import mod.abbyqaq.bladify.init.BladifyDataComponents;
import mod.abbyqaq.bladify.item.BladifyBladeItem;
import mod.abbyqaq.bladify.item.component.StoredItemComponent;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;
import mods.flammpfeil.slashblade.event.client.RenderOverrideEvent;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * 替换本 mod 拔刀的刀身渲染：拦截 {@link RenderOverrideEvent}，把刀身部件换成所存原物品的模型，
 * 并套用数据包里的 offset / rotation / scale。
 */
@EventBusSubscriber(modid = BladifyMod.MODID, value = Dist.CLIENT)
public class BladifyRenderHandler {

    /** 调试开关，当前未被读取。 */
    private static final boolean NORMALIZE_SCALE = false;

    /** 图标部件的累计缩放低于此值时，按地面（世界内）渲染处理。 */
    private static final float GROUND_ICON_SCALE = 0.003F;


    /** 视作刀身本体的渲染部件名。 */
    private static final Set<String> BLADE_BODY_TARGETS = Set.of(
            "blade", "blade_damaged", "blade_luminous", "blade_damaged_luminous",
            "item_blade", "item_bladens", "item_damaged", "item_blade_luminous",
            "item_bladens_luminous", "item_damaged_luminous"
    );

    /** 世界内刀身渲染额外乘上的缩放。 */
    private static float entityPreviewScale = 1.0f;

    /**
     * 编辑器预览用的数据；非空时 {@link #applyDatapackTransform} 用它代替 {@link BladifyBladeExtras} 里查到的数据。
     */
    @Nullable
    private static BladifyBladeExtra previewExtra;

    /**
     * For example, 0 or -2 becomes 1.0.
     */
    public static void setEntityPreviewScale(float scale) {
        // 非正值回落为 1。
        entityPreviewScale = scale > 0 ? scale : 1.0f;
    }

    /**
     * Passing null goes back to looking up each blade's own extra by translation key.
     */
    public static void setPreviewExtra(@Nullable BladifyBladeExtra extra) {
        previewExtra = extra;
    }

    /**
     * 已废弃，值不再被读取。
     */
    @Deprecated
    private static float previewYawDegrees = 0f;

    /**
     * 已废弃，设置的角度不再被读取。
     */
    @Deprecated
    public static void setPreviewYawDegrees(float degrees) {
        previewYawDegrees = Mth.clamp(degrees, -90f, 90f);
    }

    @SubscribeEvent
    public static void onBladifyRender(final RenderOverrideEvent event) {
        final ItemStack stack = event.getStack();
        // For any other item the event is left untouched, so SlashBlade draws it normally.
        if (!(stack.getItem() instanceof BladifyBladeItem))
            return;

        final ItemStack original = originalOf(stack);
        if (original.isEmpty())
            return;

        final String target = event.getTarget();
        // Parts outside the body set keep their normal rendering.
        if (!BLADE_BODY_TARGETS.contains(target))
            return;

        final boolean icon = target.startsWith("item_");
        final boolean luminous = target.endsWith("_luminous");
        final PoseStack poseStack = event.getPoseStack();
        final MultiBufferSource bufferSource = event.getBuffer();
        final int packedLight = event.getPackedLightIn();

        if (icon) {
            // For example, an accumulated scale of 0.002 counts as ground and 0.01 counts as GUI.
            final boolean ground = accumulatedScale(poseStack) < GROUND_ICON_SCALE;
            if (luminous) {
                // 原物品只在发光层画一次。
                event.setCanceled(true);

                if (!ground) {
                    // 图标：按 GUI 方式画原物品。
                    poseStack.pushPose();

                    // The translation comes before the scale, so it is measured in the incoming
                    // pose's units, not in the scaled-up ones.
                    poseStack.translate(0, 0.09, 14.2);
                    poseStack.scale(130, 130, 130);

                    CenteredItemRender.renderCentered(
                            original, poseStack, bufferSource, packedLight,
                            OverlayTexture.NO_OVERLAY, ItemDisplayContext.GUI, false
                    );

                    poseStack.popPose();
                } else {
                    // 地面：按世界刀身画。
                    poseStack.pushPose();
                    renderWorldBladeBody(stack, poseStack, bufferSource, packedLight);
                    poseStack.popPose();
                }
            } else {
                // 非发光层只在地面时取消，其余保留原渲染。
                event.setCanceled(ground);
            }
        } else {
            // 世界内刀身：取消原渲染，只在非发光层画一次原物品。
            event.setCanceled(true);

            // The glow layer is cancelled and draws nothing, so the stored item is drawn once per
            // blade.
            if (luminous)
                return;

            poseStack.pushPose();
            renderWorldBladeBody(stack, poseStack, bufferSource, packedLight);
            poseStack.popPose();
        }
    }

    /**
     * 在世界刀位处画刀身：平移到刀位，抵消累计缩放后乘上预览缩放，再绕 Z 轴转 90°。
     */
    public static void renderWorldBladeBody(ItemStack blade, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Translating does not change the axis lengths, so the scale read next is the same as it
        // was before this step.
        poseStack.translate(-60, 3.6, 0);

        // 把当前累计缩放换回一格一单位，再乘预览缩放。
        float incoming = accumulatedScale(poseStack);
        // Example: incoming 1/128 with preview scale 2 gives 256, so the net scale becomes 2. A
        // near-zero incoming scale (1.0e-6 or less) falls back to a factor of 1 rather than
        // dividing by it.
        final float toBlocks = (incoming > 1.0e-6f ? 1.0f / incoming : 1.0f) * entityPreviewScale;
        poseStack.scale(toBlocks, toBlocks, toBlocks);

        poseStack.mulPose(Axis.ZP.rotationDegrees(90.0f));

        renderBladeBody(blade, poseStack, buffer, packedLight);
    }

    /**
     * 套用数据包变换后画所存的原物品。
     */
    public static void renderBladeBody(ItemStack blade, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The stored item is checked again because this method is public and can be called without
        // going through the event handler.
        ItemStack original = originalOf(blade);
        if (original.isEmpty())
            return;
        // Push and pop keep the data-pack transform from reaching the caller's pose.
        poseStack.pushPose();
        applyDatapackTransform(blade, poseStack);
        CenteredItemRender.renderCentered(original, poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY, ItemDisplayContext.NONE, false);
        poseStack.popPose();
    }

    /**
     * 套用数据包的 offset / rotation / scale；{@link #previewExtra} 非空时优先用它。
     */
    private static void applyDatapackTransform(ItemStack blade, PoseStack poseStack) {
        // While previewExtra is set, it replaces the data of every blade drawn, not only the one
        // being edited.
        BladifyBladeExtra extra = previewExtra != null ? previewExtra : BladifyBladeExtras.get(BladeStateAccess.getDataOrDefault(blade).translationKey());
        if (extra == null) {
            return;
        }

        // Offset and rotation go through the same axis remap. For example, a data-pack offset of
        // (1, 2, 3) becomes a translation of (-2, -3, 1).
        Vec3 offset = toLocalDirection(extra.offset());
        Vec3 rotation = toLocalDirection(extra.rotation());
        Vec3 scale = toLocalScale(extra.scale());
        poseStack.translate(offset.x, offset.y, offset.z);

        // 依次绕 Z、Y、X 旋转，角度为零的轴跳过。
        if (rotation.z != 0) {
            // After the remap, a data-pack x angle turns about local Z and a data-pack y angle of
            // 30 turns about local X by -30.
            poseStack.mulPose(Axis.ZP.rotationDegrees((float) rotation.z));
        }
        if (rotation.y != 0) {
            poseStack.mulPose(Axis.YP.rotationDegrees((float) rotation.y));
        }
        if (rotation.x != 0) {
            poseStack.mulPose(Axis.XP.rotationDegrees((float) rotation.x));
        }

        // Scale is remapped without sign changes. For example, (2, 1, 1) becomes (1, 1, 2).
        poseStack.scale((float) scale.x, (float) scale.y, (float) scale.z);
    }

    /** 数据包方向 → PoseStack 局部：(x, y, z) → (-y, -z, x)。 */
    private static Vec3 toLocalDirection(Vec3 datapack) {
        return new Vec3(-datapack.y, -datapack.z, datapack.x);
    }

    /** 数据包 scale → PoseStack 局部：(x, y, z) → (y, z, x)。 */
    private static Vec3 toLocalScale(Vec3 datapack) {
        return new Vec3(datapack.y, datapack.z, datapack.x);
    }

    private static ItemStack originalOf(ItemStack blade) {
        StoredItemComponent stored = blade.get(BladifyDataComponents.STORED_ITEM.get());
        // An item without the component counts as storing nothing, and callers skip rendering it.
        return stored == null ? ItemStack.EMPTY : stored.stackView();
    }

    /**
     * 读当前 PoseStack 栈顶的累计缩放（三轴长度的平均值）。
     */
    private static float accumulatedScale(PoseStack poseStack) {
        // Each vector is one basis column of the matrix, and its length is the scale along that
        // axis whatever the rotation. For example, scales of (1, 2, 3) average to 2.
        Matrix4f m = poseStack.last().pose();
        float sx = new Vector3f(m.m00(), m.m01(), m.m02()).length();
        float sy = new Vector3f(m.m10(), m.m11(), m.m12()).length();
        float sz = new Vector3f(m.m20(), m.m21(), m.m22()).length();
        return (sx + sy + sz) / 3.0f;
    }
}
