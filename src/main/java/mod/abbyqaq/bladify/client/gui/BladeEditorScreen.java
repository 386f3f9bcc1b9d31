/*
 * Client screen that edits one SlashBlade named-blade definition tied to a source item and saves
 * it as JSON into a per-namespace folder under the external pack directory. Edits live in screen
 * state (fieldText, switches, vectors, the selection sets, colour, carry index) and are mirrored
 * into widgets that buildTree recreates on every init, so captureState must run before each
 * rebuild to keep typed values. On the first build the state is loaded once from an opened blade,
 * a conversion claim or the held item. After that every edit calls markDirty, and the next render
 * turns the state into JSON through buildJson, parses it with the SlashBlade and Bladify codecs
 * and draws the resulting blade in the player's hand. Save writes the same JSON plus pack.mcmeta,
 * repoints claims after a rename, can bind the item and asks the server to reload. Actions that
 * replace the screen (opening another blade, starting a new pack, pasting) only record a request,
 * and tick carries it out.
 */
package mod.abbyqaq.bladify.client.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lowdragmc.lowdraglib2.gui.holder.ModularUIScreen;
import com.lowdragmc.lowdraglib2.gui.texture.ColorRectTexture;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.lowdragmc.lowdraglib2.gui.ui.UI;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;
import com.lowdragmc.lowdraglib2.gui.ui.data.ScrollerMode;
import com.lowdragmc.lowdraglib2.gui.ui.data.Vertical;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ColorSelector;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Dialog;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ItemSlot;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ScrollerView;
import com.lowdragmc.lowdraglib2.gui.ui.elements.SearchComponent;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Selector;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Slider;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Switch;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;
import com.lowdragmc.lowdraglib2.gui.ui.event.UIEvent;
import com.lowdragmc.lowdraglib2.gui.ui.event.UIEventListener;
import com.lowdragmc.lowdraglib2.gui.ui.style.StylesheetManager;
import com.lowdragmc.lowdraglib2.gui.ui.utils.UIElementProvider;
import com.lowdragmc.lowdraglib2.utils.search.IResultHandler;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;
import com.mojang.serialization.JsonOps;

import dev.vfyjxf.taffy.style.AlignContent;
import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;
import dev.vfyjxf.taffy.style.FlexWrap;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import mod.abbyqaq.bladify.BladifyPermissions;
import mod.abbyqaq.bladify.client.gui.theme.Vibrancy;
import mod.abbyqaq.bladify.client.gui.widget.BladifyIconBrowser;
import mod.abbyqaq.bladify.client.gui.widget.BladifyMultiSelectPopup;
import mod.abbyqaq.bladify.client.handler.BladifyRenderHandler;
import mod.abbyqaq.bladify.data.BladifyBindingWriter;
import mod.abbyqaq.bladify.data.BladifyBladeExtra;
import mod.abbyqaq.bladify.data.BladifyBladeExtras;
import mod.abbyqaq.bladify.data.BladifyConversions;
import mod.abbyqaq.bladify.data.BladifyExternalPacks;
import mod.abbyqaq.bladify.init.BladifyDataComponents;
import mod.abbyqaq.bladify.init.BladifyItems;
import mod.abbyqaq.bladify.item.BladeConversion;
import mod.abbyqaq.bladify.item.component.StoredItemComponent;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;
import mods.flammpfeil.slashblade.client.renderer.CarryType;
import mods.flammpfeil.slashblade.item.SwordType;
import mods.flammpfeil.slashblade.registry.SlashArtsRegistry;
import mods.flammpfeil.slashblade.registry.SpecialEffectsRegistry;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.slf4j.Logger;

/**
 * The modular UI is created with an empty full-size shell; the real element tree depends on the
 * screen width and height, so it is built in init and rebuilt on every later init, such as after a
 * resize.
 */
public class BladeEditorScreen extends ModularUIScreen {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Pretty printing applies to the blade JSON written by save; the pack metadata is written from
     * the fixed text below instead.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Written by save only when the namespace's pack root has no pack.mcmeta yet, so an existing
     * file is never overwritten.
     */
    private static final String PACK_META = """
            {
              "pack": {
                "pack_format": 48,
                "description": "Bladify blade editor"
              }
            }
            """;

    /**
     * Bounds for formWidth: the form prefers 62% of the usable width clamped to
     * FORM_MIN_W..FORM_MAX_W, gives way so the preview keeps MIN_PREVIEW_W, but never drops below
     * FORM_FLOOR_W.
     */
    private static final float FORM_MIN_W = 240f;
    private static final float FORM_MAX_W = 430f;
    private static final float FORM_FLOOR_W = 120f;
    private static final float MIN_PREVIEW_W = 96f;
    private static final float SIDEBAR_W = 104f;
    private static final float DIVIDER_W = 1f;
    private static final float SCREEN_PAD = 8f;
    private static final float PANEL_PAD = 10f;

    /**
     * At or above this screen width a sidebar carries the item and action buttons; below it those
     * buttons move into the footer row and a narrow-window notice heads the form.
     */
    private static final int COMFORTABLE_W = 620;

    private static final float PICKER_W = 170f;

    private static final float PICKER_TEXT_H = 76f;

    private static final float CONFIRM_W = 170f;

    /**
     * Id of the element whose on-screen box renderPreview reads each frame to place and size the
     * player preview.
     */
    private static final String PREVIEW_ID = "bladify:preview";

    private static final float ROW_H = 16f;
    private static final float LABEL_W_MIN = 72f;
    private static final float LABEL_W_MAX = 88f;
    private static final float LABEL_PAD = 2f;
    private static final float LABEL_GAP = 4f;
    private static final float ROW_GAP = 2f;
    private static final float SECTION_GAP = 6f;
    private static final float SECTION_H = 14f;
    private static final float CELL_GAP = 3f;
    private static final float HINT_H = 12f;
    private static final float TRANSFORM_FIELD_W = 56f;

    private static final float NUM_FIELD_MAX_W = 112f;

    /**
     * The preview entity scale is the slot height times this factor, clamped to the min and max
     * below; a 200 px tall slot gives 50, a 100 px slot is raised to 40.
     */
    private static final float PREVIEW_SCALE_PER_HEIGHT = 0.25f;
    private static final float PREVIEW_SCALE_MIN = 40f;

    private static final float PREVIEW_SCALE_MAX = 160f;

    /**
     * Depth offset applied before drawing the preview so the entity is pushed forward past the UI
     * drawn by super.render.
     */
    private static final float PREVIEW_Z_PUSH = 600f;

    /**
     * Ranges shared by the transform sliders and their numeric text fields: offset ±8, scale
     * 0.05..8, rotation ±180.
     */
    private static final float OFFSET_LIMIT = 8f;
    private static final float SCALE_MIN = 0.05f;
    private static final float SCALE_MAX = 8f;
    private static final float ROTATION_LIMIT = 180f;

    /**
     * Source item the blade is built around; pickItem replaces it in place, and both it and the
     * constructor keep a single-item stack.
     */
    private ItemStack heldItem;

    /**
     * Set when the screen was opened on an existing blade id; initialiseFromSource loads it first
     * and refreshItemState treats a claimed opened blade as already bound.
     */
    @Nullable
    private final ResourceLocation openedBlade;

    /**
     * Live text widgets keyed by field name, cleared and refilled on each buildTree; the values
     * that outlive a rebuild are kept in fieldText.
     */
    private final Map<String, TextField> fields = new LinkedHashMap<>();

    /**
     * Live switch widgets keyed like SWITCH_DEFAULTS; switchOn reads them and reports false for
     * keys without a widget.
     */
    private final Map<String, Switch> toggles = new LinkedHashMap<>();
    /**
     * Starts true so the first render builds a preview; markDirty sets it and render clears it
     * after one rebuild, so many edits in a frame cost one rebuild.
     */
    private boolean previewDirty = true;

    private static final int DEFAULT_SWORD_COLOR = 0xFF3333FF;

    /**
     * The colour picker stores only the low 24 bits; colorText and the picker both mask or set the
     * top byte themselves, so any bits above RGB in the default do not show.
     */
    private int color = DEFAULT_SWORD_COLOR;

    /**
     * Index into CarryType.values(); buildCarryRow resets an out-of-range value to 0 and
     * carryIndexOf returns 0 for unknown names.
     */
    private int carryIndex;
    /**
     * Mirrors the write_properties switch; when false, attack_base, max_damage and unbreakable are
     * left out of the JSON and the property rows are hidden.
     */
    private boolean writeProperties = true;

    /**
     * Held directly in a field rather than in switches; save binds the held item to the saved
     * blade only when this is on and autoBindBlocked is false.
     */
    private boolean autoBind;

    private ResourceLocation slashArts = SlashArtsRegistry.JUDGEMENT_CUT.getId();


    @Nullable
    private Label sidebarItemName;

    @Nullable
    private Button itemPicker;
    @Nullable
    private Button newPackButton;

    @Nullable
    private Button defaultsButton;
    @Nullable private Button bindButton;
    @Nullable private Button copyButton;
    @Nullable private Button pasteButton;

    @Nullable private Button deletePackButton;

    /**
     * Static, so a copy taken in one editor instance can be pasted into another opened later in
     * the same session.
     */
    @Nullable private static Settings clipboard;

    /**
     * Snapshot of the current settings taken by pasteSettings; tick consumes it and opens a new
     * screen seeded from it.
     */
    @Nullable private Settings pendingPaste;
    /**
     * Marks a screen whose state was filled before its first build (the paste path), so buildTree
     * skips initialiseFromSource and keeps that state.
     */
    private boolean preloaded;

    @Nullable
    private ItemSlot itemIcon;

    @Nullable private UIElement autoBindRow;

    /**
     * Set to CLAIM_REFRESH_TICKS after save, delete or unbind; while positive, each tick refreshes
     * button visibility and the claim hint, so conversion data that changes after the reload
     * command shows up without reopening.
     */
    private int claimRefreshTicks;
    private static final int CLAIM_REFRESH_TICKS = 80;

    /**
     * Toggled from the preview panel only; it turns the preview player around and draws the blade
     * at its carry pose, and does not enter the JSON.
     */
    private boolean carryPreview;

    @Nullable private Label claimHint;

    /**
     * Blade id last loaded or saved by this screen; retargetClaims compares it with the id being
     * saved to detect a rename.
     */
    @Nullable
    private ResourceLocation claimedBlade;

    /**
     * Blade to open on the next tick; set by the binding button and the blade browser callback, so
     * the screen switch happens outside the UI click handler.
     */
    @Nullable
    private ResourceLocation openRequested;

    /**
     * Item for a replacement screen started by the new-pack picker; reopenFresh goes with it and
     * makes that screen prefill from the item instead of loading a claimed blade.
     */
    @Nullable
    private ItemStack reopenWith;

    private boolean reopenFresh;


    /**
     * Linked sets keep selection order, which buildJson follows when writing arrays.
     */
    private final Set<ResourceLocation> swordTypes = new LinkedHashSet<>();
    private final Set<ResourceLocation> specialEffects = new LinkedHashSet<>();
    /**
     * Enchantment id to level; buildEnchantRow gives new picks level 1 and keeps levels of
     * enchantments that stay selected.
     */
    private final Map<ResourceLocation, Integer> enchantments = new LinkedHashMap<>();


    /**
     * Keys "offset", "scale" and "rotation" map to three-element arrays; slider callbacks look the
     * array up by key on each change, so an array replaced by applySettings is still the one
     * written.
     */
    private final Map<String, float[]> vectors = new LinkedHashMap<>();

    /**
     * Rows holding attack_base, max_damage and unbreakable; applyPropertiesVisibility shows or
     * hides them together with writeProperties.
     */
    private final List<UIElement> propertyRows = new ArrayList<>();

    /**
     * Ensures the source is loaded only on the first buildTree; later rebuilds from resizing keep
     * the edited state.
     */
    private boolean nameInitialised;

    /**
     * True for screens opened from the new-pack picker; initialiseFromSource then prefills from
     * the item and ignores any existing claim.
     */
    private boolean fresh;
    /**
     * Becomes true after the first build, so captureState does nothing until widgets exist.
     */
    private boolean treeBuilt;

    @Nullable
    private Label statusLabel;

    /**
     * Last status message; kept here so a rebuilt footer shows it again, and rebuildPreview writes
     * to it directly.
     */
    private Component status = Component.empty();

    @Nullable
    private BladifyBladeExtra previewExtra;

    @Nullable
    private UIElement previewSlot;

    /**
     * Blade stack built from the current JSON by rebuildPreview; empty whenever that build failed
     * or there is no level or item.
     */
    private ItemStack preview = ItemStack.EMPTY;

    public BladeEditorScreen(ItemStack heldItem) {
        this(heldItem, null);
    }

    /**
     * Used for reopening with a picked item; fresh is set after delegation, which passes no opened
     * blade.
     */
    public BladeEditorScreen(ItemStack renderedItem, boolean fresh) {
        this(renderedItem, null);
        this.fresh = fresh;
    }

    /**
     * The title component is fixed, and the layout shell is only a placeholder until init builds
     * the real tree.
     */
    public BladeEditorScreen(ItemStack renderedItem, @Nullable ResourceLocation openedBlade) {
        super(ModularUI.of(UI.of(shell(),
                StylesheetManager.INSTANCE.getStylesheetSafe(StylesheetManager.MODERN),
                Vibrancy.stylesheet())),
                Component.translatable("gui.bladify.blade_editor"));
        // The editor keeps its own one-item copy, so later changes to heldItem do not touch the
        // caller's stack.
        this.heldItem = renderedItem.copyWithCount(1);
        this.openedBlade = openedBlade;
    }

    private static UIElement shell() {
        return new UIElement().layout(layout -> {
            layout.widthPercent(100);
            layout.heightPercent(100);
        });
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, Vibrancy.backdropColor());
    }

    /**
     * Order matters: widget values are captured before buildTree discards the widgets, the new
     * tree is laid out with modularUI.init at the new size, and only then can property rows be
     * hidden.
     */
    @Override
    public void init() {
        super.init();
        captureState();
        buildTree();
        modularUI.init(width, height);
        applyPropertiesVisibility();
    }

    /**
     * Copies every live field and switch value into fieldText and switches; a null switch value is
     * stored as false.
     */
    private void captureState() {
        if (!treeBuilt) return;
        for (Map.Entry<String, TextField> e : fields.entrySet())
            fieldText.put(e.getKey(), e.getValue().getValue());
        for (Map.Entry<String, Switch> e : toggles.entrySet())
            switches.put(e.getKey(), Boolean.TRUE.equals(e.getValue().getValue()));
    }

    /**
     * Handles at most one deferred request per tick, in the order open blade, reopen with item,
     * paste, and returns right after, skipping the UI tick of a screen that is being replaced.
     */
    @Override
    public void tick() {
        super.tick();
        if (openRequested != null) {
            ResourceLocation req = openRequested;
            openRequested = null;
            openBlade(req);
            return;
        }
        if (reopenWith != null) {
            ItemStack stack = reopenWith;
            boolean fresh = reopenFresh;
            reopenWith = null;
            reopenFresh = false;
            minecraft.setScreen(new BladeEditorScreen(stack, fresh));
            return;
        }
        // The pasted screen keeps the current name, takes the snapshot of this screen as its base,
        // then lays the clipboard over it; fields, switches and vectors the clipboard lacks keep
        // this screen's values, while the selection sets and enchantments are replaced outright.
        if (pendingPaste != null) {
            Settings base = pendingPaste;
            pendingPaste = null;
            BladeEditorScreen pasted = new BladeEditorScreen(heldItem, false);
            pasted.preloaded = true;
            pasted.fieldText.put("name", text("name"));
            pasted.applySettings(base);
            if (clipboard != null) pasted.applySettings(clipboard);
            minecraft.setScreen(pasted);
            return;
        }
        // Each tick of the refresh window rechecks claims and bindings, which can change after the
        // reload command runs.
        if (claimRefreshTicks > 0) {
            claimRefreshTicks--;
            refreshItemState();
            refreshClaimHint();
        }
        modularUI.tick();
    }


    /**
     * Persisted field text keyed like fields; loaders and applySettings write here before widgets
     * exist, and new widgets take their starting text from it.
     */
    private final Map<String, String> fieldText = new LinkedHashMap<>();

    /**
     * Persisted switch states; buildSwitchRow falls back to SWITCH_DEFAULTS and then to false for
     * keys missing here.
     */
    private final Map<String, Boolean> switches = new LinkedHashMap<>();

    /**
     * Starting states for switches with no stored value; any key missing from this map starts off.
     */
    private static final Map<String, Boolean> SWITCH_DEFAULTS = Map.of(
            "write_properties", true,
            "destructible", false,
            "hurt_enemy", true,
            "use_translation_key", false,
            "in_creative_tab", false,
            "unbreakable", false);

    private record Section(String key, String titleKey) {}

    /**
     * section() looks keys up in this list and throws if a key is not listed, so every section
     * built needs an entry here.
     */
    private static final List<Section> SECTIONS = List.of(
            new Section("base", "gui.bladify.section.base"),
            new Section("offset", "gui.bladify.section.offset"),
            new Section("scale", "gui.bladify.section.scale"),
            new Section("rotation", "gui.bladify.section.rotation"));

    private static final float ACTION_W = 92f;
    private static final float ACTION_MIN_W = 64f;

    /**
     * The widget registries are cleared first because every widget is recreated below; statusLabel
     * stays null until buildFooter assigns the new one.
     */
    private void buildTree() {
        fields.clear();
        toggles.clear();
        propertyRows.clear();
        statusLabel = null;

        // Runs the source load only on the first build, and not at all for a preloaded (pasted)
        // screen.
        if (!nameInitialised) {
            nameInitialised = true;
            if (!preloaded) initialiseFromSource();
        }

        UIElement root = new UIElement().setId("bladify:root");
        root.layout(l -> {
            l.width(width);
            l.height(height);
            l.flexDirection(FlexDirection.ROW);
            l.gapAll(0);
            l.paddingAll(SCREEN_PAD);
        });
        root.addClass(Vibrancy.CLASS);
        // Child order forms the columns: optional sidebar and its divider, the form panel, a
        // divider, then the preview content.
        if (hasSidebar()) root.addChildren(buildSidebar(), divider());
        root.addChild(buildPanel());
        root.addChild(divider());
        root.addChild(buildContent());

        UIElement uiRoot = modularUI.ui.rootElement;
        uiRoot.clearAllChildren();
        uiRoot.addChild(root);
        Vibrancy.tag(uiRoot);
        // Called after the tree exists so the button fields just assigned get their visibility,
        // labels and tooltips.
        refreshItemState();
        treeBuilt = true;
    }

    private static UIElement divider() {
        UIElement line = new UIElement();
        line.addClass(Vibrancy.DIVIDER);
        line.layout(l -> {
            l.width(DIVIDER_W);
            l.heightPercent(100);
        });
        return line;
    }

    private boolean hasSidebar() {
        return width >= COMFORTABLE_W;
    }

    /**
     * Width taken by the sidebar plus its divider, or 0 when the screen is too narrow for a
     * sidebar.
     */
    private float sidebarChrome() {
        return hasSidebar() ? SIDEBAR_W + DIVIDER_W : 0f;
    }

    /**
     * Assigns the button and label fields that refreshItemState and pickItem update later; the
     * binding button starts hidden until refreshBindButton decides, and the flexible spacer pushes
     * the action group to the bottom.
     */
    private UIElement buildSidebar() {
        TextElement title = new Label().setText("gui.bladify.app_name");
        title.addClass(Vibrancy.TITLE);
        title.layout(l -> l.widthPercent(100));

        TextElement subtitle = new Label().setText("gui.bladify.sidebar.subtitle");
        subtitle.addClass(Vibrancy.SUBTITLE);
        subtitle.addClass(Vibrancy.WRAP);
        subtitle.layout(l -> l.widthPercent(100));

        TextElement caption = new Label().setText("gui.bladify.sidebar.held_item");
        caption.addClass(Vibrancy.SUBTITLE);
        caption.layout(l -> {
            l.widthPercent(100);
            l.marginTop(10);
        });
        Label itemName = new Label();
        itemName.setText(heldItem.isEmpty()
                ? Component.translatable("gui.bladify.binding.nothing") : itemText(heldItem));
        itemName.addClasses(Vibrancy.LABEL, Vibrancy.WRAP);
        itemName.layout(l -> l.flex(1));
        sidebarItemName = itemName;
        ItemSlot itemIcon = new ItemSlot();
        itemIcon.setItem(heldItem, false);
        itemIcon.getStyle().backgroundTexture(new ColorRectTexture(0x14FFFFFF));
        itemIcon.layout(l -> {
            l.width(18);
            l.height(18);
        });
        this.itemIcon = itemIcon;
        UIElement itemRow = new UIElement().layout(l -> {
            l.widthPercent(100);
            l.flexDirection(FlexDirection.ROW);
            l.alignItems(AlignItems.CENTER);
            l.gapAll(4);
        });
        itemRow.addChildren(itemIcon, itemName);

        Button newPack = new Button();
        newPack.setId("bladify:new-pack");
        newPack.setText(Component.translatable("gui.bladify.new_pack"));
        newPack.layout(l -> l.widthPercent(100));
        newPack.setOnClick(e -> pickItem(true));
        newPackButton = newPack;

        Button pick = new Button();
        pick.setId("bladify:pick-item");
        pick.setText(Component.translatable("gui.bladify.pick_item"));
        pick.layout(l -> l.widthPercent(100));
        pick.setOnClick(e -> pickItem(false));
        itemPicker = pick;

        Button defaults = new Button();
        defaults.setId("bladify:defaults-item");
        defaults.setText(Component.translatable("gui.bladify.defaults"));
        defaults.layout(l -> l.widthPercent(100));
        defaults.setOnClick(e -> applyItemDefaults());
        defaultsButton = defaults;
        Button binding = new Button();
        binding.setId("bladify:item-binding");
        binding.layout(l -> l.widthPercent(100));
        binding.setOnClick(e -> toggleItemBinding());
        binding.setDisplay(false);
        bindButton = binding;

        Button copy = new Button();
        copy.setId("bladify:copy");
        copy.setText(Component.translatable("gui.bladify.copy"));
        copy.setOnClick(e -> copySettings());
        copyButton = copy;
        Button paste = new Button();
        paste.setId("bladify:paste");
        paste.setText(Component.translatable("gui.bladify.paste"));
        paste.setOnClick(e -> pasteSettings());
        pasteButton = paste;
        UIElement clipboardRow = new UIElement().layout(l -> {
            l.widthPercent(100);
            l.flexDirection(FlexDirection.ROW);
            l.gapAll(2);
        });
        for (Button b : List.of(copy, paste)) {
            b.layout(l -> l.flex(1));
        }
        clipboardRow.addChildren(copy, paste);

        UIElement sidebar = new UIElement().setId("bladify:sidebar");
        sidebar.addClass(Vibrancy.SIDEBAR);
        sidebar.layout(l -> {
            l.width(SIDEBAR_W);
            l.heightPercent(100);
            l.paddingAll(PANEL_PAD);
            l.flexDirection(FlexDirection.COLUMN);
            l.gapAll(2);
        });
        sidebar.addChildren(title, subtitle, caption, itemRow, newPack, pick, defaults, binding,
                clipboardRow, new UIElement().layout(l -> l.flex(1)), buildActions(true));
        return sidebar;
    }

    /**
     * Resets the combat fields from the held item: attack damage from BladeConversion, max damage
     * clamped at 0 (a negative value becomes "0"), and the unbreakable switch; nothing happens
     * without an item.
     */
    private void applyItemDefaults() {
        if (heldItem.isEmpty()) return;
        setSwitch("write_properties", true);
        setField("attack_base", formatNumber(BladeConversion.sourceAttackDamage(heldItem)));
        setField("max_damage", Integer.toString(Math.max(heldItem.getMaxDamage(), 0)));
        setSwitch("unbreakable", BladeConversion.sourceUnbreakable(heldItem));
        markDirty();
        setStatus(tr("gui.bladify.status.defaults_taken", itemText(heldItem)));
    }

    /**
     * A key with no widget in the current tree is ignored, and so is its value.
     */
    private void setField(String key, String value) {
        TextField field = fields.get(key);
        if (field != null) field.setText(value, true);
    }

    private void setSwitch(String key, boolean value) {
        Switch toggle = toggles.get(key);
        if (toggle != null) toggle.setOn(value, true);
    }

    /**
     * Two modes that match refreshBindButton: if the item is bound to a blade other than the one
     * named in the form, that blade is requested for opening; otherwise the binding for the held
     * item's id is removed and the server is asked to reload when the player may author.
     */
    private void toggleItemBinding() {
        ResourceLocation bound = boundBlade();
        ResourceLocation itemId = heldItem.isEmpty() ? null : heldItemId();
        // A name that does not parse gives a null current id, which never equals the bound id, so
        // this takes the open branch whenever a binding exists.
        if (bound != null && !bound.equals(currentBladeId())) {
            openRequested = bound;
            return;
        }
        if (itemId == null) return;

        // A null return is treated as failure; the status then names the bound blade, which may be
        // null.
        ResourceLocation removed = BladifyBindingWriter.unbind(itemId);
        if (removed == null) {
            setStatus(tr("gui.bladify.status.binding_remove_failed", bound));
            return;
        }
        boolean reloading = serverAllowsReload();
        Component message = tr(reloading
                ? "gui.bladify.status.binding_removed" : "gui.bladify.status.binding_removed_no_reload",
                itemText(heldItem), bound != null ? bound : currentBladeId());
        setStatus(message);
        if (minecraft.player != null) {
            minecraft.player.displayClientMessage(message, false);
            if (reloading) minecraft.player.connection.sendCommand("bladify reload");
        }
        claimRefreshTicks = CLAIM_REFRESH_TICKS;
    }

    /**
     * The label and cell lists are reset here because buildFields refills them, and labelColumnW
     * goes back to the minimum until fitLabelColumn measures the new labels.
     */
    private UIElement buildPanel() {
        formLabels.clear();
        formCells.clear();
        labelColumnW = LABEL_W_MIN;
        UIElement form = new UIElement().setId("bladify:form");
        form.addClass(Vibrancy.FORM);
        form.layout(l -> {
            l.widthPercent(100);
            l.flexDirection(FlexDirection.COLUMN);
            l.gapAll(ROW_GAP);
        });

        if (width < COMFORTABLE_W) {
            TextElement narrow = new Label().setText("gui.bladify.status.narrow_window");
            narrow.addClass(Vibrancy.STATUS);
            narrow.addClass(Vibrancy.WRAP);
            narrow.layout(l -> l.minHeight(14));
            form.addChild(narrow);
        }
        // The form sits inside a vertical scroller that takes the leftover height, leaving the
        // footer visible below it.
        buildFields(form);

        ScrollerView scroller = new ScrollerView();
        scroller.setId("bladify:form-scroller");
        scroller.layout(l -> {
            l.widthPercent(100);
            l.flex(1);
        });
        scroller.scrollerStyle(s -> s.mode(ScrollerMode.VERTICAL));
        scroller.addScrollViewChild(form);

        UIElement column = new UIElement().setId("bladify:panel-column");
        column.layout(l -> {
            l.widthPercent(100);
            l.heightPercent(100);
            l.flexDirection(FlexDirection.COLUMN);
            l.gapAll(6);
        });
        column.addChildren(scroller, buildFooter());

        UIElement panel = new UIElement().setId("bladify:panel");
        panel.addClass(Vibrancy.PANEL);
        // With a sidebar the panel's left edge meets a divider and is drawn flat; without one it
        // is the first column and gets rounded corners.
        panel.addClass(hasSidebar() ? Vibrancy.FLAT_LEFT : Vibrancy.ROUND_LEFT);
        panel.layout(l -> {
            l.width(panelBoxWidth());
            l.heightPercent(100);
            l.paddingAll(PANEL_PAD);
            l.flexDirection(FlexDirection.COLUMN);
        });
        panel.addChild(column);
        return panel;
    }

    // Width left for the form and preview contents once screen padding, sidebar, divider and both panels' padding are taken.
    private float usableContentWidth() {
        return width - SCREEN_PAD * 2 - sidebarChrome() - DIVIDER_W - PANEL_PAD * 4;
    }

    /**
     * Example with sidebar at width 800: usable is 800-16-105-1-40 = 638, preferred is 638*0.62 =
     * 395.56 within 240..430, and 395.56 is below 638-96, so the form gets 395.56 and the preview
     * 242.44. At width 300 with no sidebar, usable is 243, the preview limit cuts 240 to 147,
     * above the 120 floor.
     */
    private float formWidth() {
        float avail = usableContentWidth();
        float preferred = Mth.clamp(avail * 0.62f, FORM_MIN_W, FORM_MAX_W);
        return Math.max(FORM_FLOOR_W, Math.min(preferred, avail - MIN_PREVIEW_W));
    }

    /**
     * The preview takes whatever the form leaves, so the two panels plus their padding, the
     * dividers, the sidebar and the screen padding add up to the full width.
     */
    private float previewWidth() {
        return usableContentWidth() - formWidth();
    }

    /**
     * Adds the panel's own padding on both sides to a content width.
     */
    private static float panelBoxWidth(float contentWidth) {
        return contentWidth + PANEL_PAD * 2;
    }

    private float panelBoxWidth() {
        return panelBoxWidth(formWidth());
    }

    /**
     * The slot fills the well so renderPreview can read its box; the carry toggle only changes
     * drawing, so it does not mark the preview dirty, and when turned on a carry index of 0 gives
     * the carry_none message.
     */
    private UIElement buildContent() {
        TextElement header = new Label().setText("gui.bladify.preview");
        header.addClass(Vibrancy.SECTION);
        header.layout(l -> l.widthPercent(100));

        UIElement slot = new UIElement();
        slot.setId(PREVIEW_ID);
        slot.layout(l -> {
            l.widthPercent(100);
            l.heightPercent(100);
        });
        previewSlot = slot;

        UIElement well = new UIElement().setId("bladify:preview-well");
        well.addClass(Vibrancy.WELL);
        well.layout(l -> {
            l.widthPercent(100);
            l.flex(1);
            l.paddingAll(2);
        });
        well.addChild(slot);

        TextElement carryLabel = new Label().setText("gui.bladify.field.carry_preview");
        carryLabel.addClass(Vibrancy.LABEL);
        carryLabel.addClass(Vibrancy.WRAP);
        carryLabel.layout(l -> l.flex(1));
        Switch carryToggle = new Switch();
        carryToggle.setId("bladify:carry-preview");
        carryToggle.setOn(carryPreview, false);
        carryToggle.setOnSwitchChanged(on -> {
            carryPreview = on;
            if (on) setStatus(tr(carryIndex == 0
                    ? "gui.bladify.status.carry_none" : "gui.bladify.status.carry_on"));
        });
        UIElement carryRow = new UIElement().layout(l -> {
            l.widthPercent(100);
            l.flexDirection(FlexDirection.ROW);
            l.flexWrap(FlexWrap.WRAP);
            l.alignItems(AlignItems.CENTER);
            l.justifyContent(AlignContent.END);
            l.gapAll(4);
        });
        carryRow.addChildren(carryLabel, carryToggle);

        UIElement content = new UIElement().setId("bladify:content");
        content.addClass(Vibrancy.CONTENT);
        content.layout(l -> {
            l.width(panelBoxWidth(previewWidth()));
            l.heightPercent(100);
            l.paddingAll(PANEL_PAD);
            l.flexDirection(FlexDirection.COLUMN);
            l.gapAll(6);
        });
        content.addChildren(header, well, carryRow);
        return content;
    }

    /**
     * Footer under the scroller: a rule, then the action buttons only when there is no sidebar,
     * then the status line, which starts from the stored status.
     */
    private UIElement buildFooter() {
        Label status = new Label();
        status.setText(this.status);
        status.addClass(Vibrancy.STATUS);
        status.addClass(Vibrancy.WRAP);
        status.layout(l -> {
            l.widthPercent(100);
            l.marginTop(2);
        });
        statusLabel = status;
        UIElement rule = new UIElement();
        rule.addClass(Vibrancy.RULE);
        rule.layout(l -> {
            l.widthPercent(100);
            l.height(1);
        });
        UIElement bar = new UIElement().layout(l -> {
            l.widthPercent(100);
            l.flexDirection(FlexDirection.COLUMN);
            l.gapAll(4);
        });
        bar.addChild(rule);
        if (!hasSidebar()) bar.addChild(buildActions(false));
        bar.addChild(status);
        return bar;
    }

    /**
     * stacked puts full-width buttons in a column for the sidebar; otherwise the footer row also
     * gets pick, new pack, defaults, binding, copy and paste, because no sidebar holds them, and
     * assigns the same button fields the sidebar would.
     */
    private UIElement buildActions(boolean stacked) {
        Button open = new Button();
        open.setId("bladify:open-datapack");
        open.setText(Component.translatable("gui.bladify.open_datapack"));
        open.setOnClick(e -> openBrowser());

        Button removePack = new Button();
        removePack.setId("bladify:delete-pack");
        removePack.addClass(Vibrancy.DANGER);
        removePack.setText(Component.translatable("gui.bladify.delete_pack"));
        removePack.setOnClick(e -> deleteBladePack());
        // Hidden until refreshItemState finds a saved file for the current name.
        removePack.setDisplay(false);
        deletePackButton = removePack;

        Button save = new Button();
        save.setId("bladify:save");
        save.addClass(Vibrancy.PRIMARY);
        save.setText(Component.translatable("gui.bladify.save"));
        save.setOnClick(e -> save());

        Button exit = new Button();
        exit.setId("bladify:exit");
        exit.setText(Component.translatable("gui.bladify.exit"));
        exit.setOnClick(e -> onClose());

        UIElement group = new UIElement().layout(l -> {
            l.widthPercent(100);
            l.flexDirection(FlexDirection.COLUMN);
            l.gapAll(4);
        });
        if (stacked) {
            for (Button b : List.of(open, removePack, save, exit))
                b.layout(l -> l.widthPercent(100));
            group.addChildren(open, removePack, buildAutoBindRow(), save, exit);
            return group;
        }
        for (Button b : List.of(open, removePack, save, exit))
            b.layout(l -> {
                l.flex(1);
                l.minWidth(ACTION_MIN_W);
                l.maxWidth(ACTION_W);
            });
        UIElement row = new UIElement().layout(l -> {
            l.widthPercent(100);
            l.flexDirection(FlexDirection.ROW);
            l.flexWrap(FlexWrap.WRAP);
            l.alignItems(AlignItems.CENTER);
            l.justifyContent(AlignContent.END);
            l.gapAll(4);
        });
        Button pick = new Button();
        pick.setId("bladify:pick-item-footer");
        pick.setText(Component.translatable("gui.bladify.pick_item"));
        pick.setOnClick(e -> pickItem(false));
        itemPicker = pick;
        Button newPack = new Button();
        newPack.setId("bladify:new-pack-footer");
        newPack.setText(Component.translatable("gui.bladify.new_pack"));
        newPack.setOnClick(e -> pickItem(true));
        newPackButton = newPack;
        Button defaults = new Button();
        defaults.setId("bladify:defaults-item-footer");
        defaults.setText(Component.translatable("gui.bladify.defaults"));
        defaults.setOnClick(e -> applyItemDefaults());
        defaultsButton = defaults;
        Button binding = new Button();
        binding.setId("bladify:item-binding-footer");
        binding.setDisplay(false);
        binding.setOnClick(e -> toggleItemBinding());
        bindButton = binding;
        Button copy = new Button();
        copy.setId("bladify:copy-footer");
        copy.setText(Component.translatable("gui.bladify.copy"));
        copy.setOnClick(e -> copySettings());
        copyButton = copy;
        Button paste = new Button();
        paste.setId("bladify:paste-footer");
        paste.setText(Component.translatable("gui.bladify.paste"));
        paste.setOnClick(e -> pasteSettings());
        pasteButton = paste;
        for (Button b : List.of(pick, newPack, defaults, binding, copy, paste, removePack))
            b.layout(l -> {
                l.flex(1);
                l.minWidth(ACTION_MIN_W);
                l.maxWidth(ACTION_W);
            });
        // The row wraps, so with a narrow screen the buttons flow onto several lines, each between
        // ACTION_MIN_W and ACTION_W wide.
        row.addChildren(newPack, pick, defaults, binding, copy, paste);
        row.addChildren(open, removePack, save, exit);
        group.layout(l -> l.alignItems(AlignItems.END));
        group.addChildren(buildAutoBindRow(), row);
        return group;
    }

    /**
     * The toggle writes straight into autoBind; refreshItemState hides the whole row when the item
     * or name is already claimed.
     */
    private UIElement buildAutoBindRow() {
        Switch toggle = new Switch();
        toggle.setId("bladify:auto-bind");
        toggle.setOn(autoBind, false);
        toggle.setOnSwitchChanged(on -> autoBind = on);
        TextElement caption = new Label().setText("gui.bladify.field.auto_bind");
        caption.addClass(Vibrancy.LABEL);
        caption.layout(l -> l.flex(1));
        UIElement line = new UIElement().layout(l -> {
            l.widthPercent(100);
            l.flexDirection(FlexDirection.ROW);
            l.alignItems(AlignItems.CENTER);
            l.gapAll(4);
        });
        line.addChildren(caption, toggle);
        autoBindRow = line;
        return line;
    }


    /**
     * Builds the base section, then the offset, scale and rotation sections; fitLabelColumn runs
     * last because it measures every label registered by row and cell.
     */
    private void buildFields(UIElement form) {
        UIElement base = section(form, "base");
        TextField nameField = newTextField("name");
        // The name responder replaces the default one from newTextField, so it marks dirty itself
        // and also rechecks whether the new name is claimed.
        nameField.setTextResponder(v -> {
            markDirty();
            refreshClaimHint();
        });
        base.addChild(row("gui.bladify.field.name", nameField));
        claimHint = new Label();
        claimHint.addClass(Vibrancy.SUBTITLE);
        claimHint.addClass(Vibrancy.WRAP);
        claimHint.layout(l -> {
            l.widthPercent(100);
            l.minHeight(HINT_H);
        });
        base.addChild(claimHint);
        base.addChild(buildCarryRow());
        base.addChild(buildColorRow());

        base.addChild(cells(
                cell("gui.bladify.field.proud_soul", newIntField("proud_soul", 0, Integer.MAX_VALUE)),
                cell("gui.bladify.field.kill_count", newIntField("kill_count", 0, Integer.MAX_VALUE)),
                cell("gui.bladify.field.refine", newIntField("refine", 0, Integer.MAX_VALUE))));
        base.addChild(buildSlashArtsRow());
        base.addChild(cells(buildSpecialEffectRow(), buildEnchantRow(), buildSwordTypeRow()));
        // Switching write_properties updates the flag, shows or hides the property rows and marks
        // the preview dirty; the generic handler then records it in switches.
        base.addChild(cells(
                buildSwitchRow("destructible", "gui.bladify.field.destructible", null),
                buildSwitchRow("write_properties", "gui.bladify.field.write_properties", on -> {
                    writeProperties = on;
                    applyPropertiesVisibility();
                    markDirty();
                }),
                spacerCell()));
        // Only this row is registered as a property row, so only attack_base, max_damage and
        // unbreakable hide with write_properties.
        propertyRow(base, cells(
                cell("gui.bladify.field.attack_base", newFloatField("attack_base", -Float.MAX_VALUE, Float.MAX_VALUE)),
                cell("gui.bladify.field.max_damage", newIntField("max_damage", 0, Integer.MAX_VALUE)),
                buildSwitchRow("unbreakable", "gui.bladify.field.unbreakable", null)));

        base.addChild(cells(
                buildSwitchRow("use_translation_key", "gui.bladify.field.use_translation_key", null),
                buildSwitchRow("hurt_enemy", "gui.bladify.field.hurt_enemy", null),
                buildSwitchRow("in_creative_tab", "gui.bladify.field.in_creative_tab", null)));

        // Offsets and rotations start at 0 on each axis and scales at 1; sliders step by 0.05
        // except rotation, which steps by whole degrees.
        buildTransformSection(form, "offset", DIRECTION_LABELS, -OFFSET_LIMIT, OFFSET_LIMIT, 0.05f, 0f);
        buildTransformSection(form, "scale", DIRECTION_LABELS, SCALE_MIN, SCALE_MAX, 0.05f, 1f);
        buildTransformSection(form, "rotation", ROTATION_LABELS, -ROTATION_LIMIT, ROTATION_LIMIT, 1f, 0f);
        fitLabelColumn();
        refreshClaimHint();
    }

    /**
     * The hint appears only when the name parses to an id that a conversion file claims, and it
     * names that file; item state is refreshed too because a claimed name also changes which
     * buttons show.
     */
    private void refreshClaimHint() {
        if (claimHint == null) return;
        refreshItemState();
        ResourceLocation id = ResourceLocation.tryParse(text("name"));
        ResourceLocation source = id == null ? null : BladifyConversions.sourceOf(id);
        claimHint.setDisplay(source != null);
        if (source != null)
            claimHint.setText(tr("gui.bladify.hint.name_claimed", describeConversion(source)));
    }

    /**
     * Shortens a conversion file id for display: a path inside the conversions directory ending in
     * .json loses both parts, so "ns:<DIRECTORY>/swords/a.json" shows as "ns:swords/a"; any other
     * path is shown whole.
     */
    private static String describeConversion(ResourceLocation file) {
        String path = file.getPath();
        String prefix = BladifyConversions.DIRECTORY + "/";
        if (path.startsWith(prefix) && path.endsWith(".json"))
            path = path.substring(prefix.length(), path.length() - ".json".length());
        return file.getNamespace() + ":" + path;
    }

    private UIElement section(UIElement form, String key) {
        Section section = SECTIONS.stream().filter(s -> s.key().equals(key)).findFirst().orElseThrow();
        UIElement box = new UIElement().setId("bladify:section/" + key);
        box.layout(l -> {
            l.widthPercent(100);
            l.flexDirection(FlexDirection.COLUMN);
            l.gapAll(ROW_GAP);
        });
        TextElement title = new Label().setText(section.titleKey());
        title.addClass(Vibrancy.SECTION);
        title.layout(l -> {
            l.widthPercent(100);
            l.height(SECTION_H);
            l.marginTop(SECTION_GAP);
        });
        box.addChild(title);
        form.addChild(box);
        return box;
    }


    private final List<TextElement> formLabels = new ArrayList<>();
    private final List<UIElement> formCells = new ArrayList<>();
    private float labelColumnW = LABEL_W_MIN;
    private static final float MIN_CELL_CONTROL_W = 40f;

    /**
     * The label column is the widest label text plus LABEL_PAD, clamped to 72..88: a widest label
     * of 60 px gives 72, 80 px gives 82, 120 px gives 88. Every label and cell laid out earlier
     * with the old width is then updated.
     */
    private void fitLabelColumn() {
        Font font = Minecraft.getInstance().font;
        float widest = 0f;
        for (TextElement label : formLabels)
            widest = Math.max(widest, font.width(label.getText()));
        labelColumnW = Math.max(LABEL_W_MIN, Math.min(LABEL_W_MAX, widest + LABEL_PAD));
        for (TextElement label : formLabels)
            label.layout(l -> l.width(labelColumnW));
        float min = cellMinW();
        for (UIElement c : formCells)
            c.layout(l -> l.minWidth(min));
    }

    /**
     * Labels added here join formLabels so fitLabelColumn can resize them; a null or empty key
     * gives a row with only the control.
     */
    private UIElement row(String key, @Nullable UIElement control) {
        UIElement box = new UIElement().layout(l -> {
            l.widthPercent(100);
            l.minHeight(ROW_H);
            l.flexDirection(FlexDirection.ROW);
            l.alignItems(AlignItems.CENTER);
        });
        if (key != null && !key.isEmpty()) {
            TextElement label = new Label().setText(key);
            label.textStyle(s -> s.textAlignHorizontal(Horizontal.RIGHT).textAlignVertical(Vertical.CENTER));
            label.addClass(Vibrancy.LABEL);
            label.addClass(Vibrancy.WRAP);
            formLabels.add(label);
            label.layout(l -> {
                l.width(labelColumnW);
                l.heightPercent(100);
                l.marginRight(LABEL_GAP);
            });
            box.addChild(label);
        }
        if (control != null) {
            control.layout(l -> l.flex(1));
            box.addChild(control);
        }
        return box;
    }

    /**
     * Cells share a wrapping row, so when the panel is narrower than the cells' total minimum
     * width they drop onto further lines.
     */
    private UIElement cells(UIElement... children) {
        UIElement box = new UIElement().layout(l -> {
            l.widthPercent(100);
            l.minHeight(ROW_H);
            l.flexDirection(FlexDirection.ROW);
            l.flexWrap(FlexWrap.WRAP);
            l.alignItems(AlignItems.CENTER);
            l.gapAll(CELL_GAP);
        });
        for (UIElement c : children) {
            c.layout(l -> {
                l.flex(1);
                // Computed from the label width at build time, which is still the minimum;
                // fitLabelColumn later sets the final value.
                l.minWidth(cellMinW());
            });
            formCells.add(c);
            box.addChild(c);
        }
        return box;
    }

    /**
     * A label column plus its gap plus room for a 40 px control; with an 82 px label this is
     * 82+4+40 = 126.
     */
    private float cellMinW() {
        return labelColumnW + LABEL_GAP + MIN_CELL_CONTROL_W;
    }

    /**
     * Fills an otherwise empty cell slot so the cells beside it keep the same width as cells in
     * full rows.
     */
    private static UIElement spacerCell() {
        return new UIElement().layout(l -> l.widthPercent(100));
    }

    private UIElement cell(String key, UIElement control) {
        UIElement box = new UIElement().layout(l -> {
            l.widthPercent(100);
            l.flexDirection(FlexDirection.ROW);
            l.alignItems(AlignItems.CENTER);
        });
        TextElement label = new Label().setText(key);
        label.addClass(Vibrancy.LABEL);
        label.textStyle(s -> s.textAlignHorizontal(Horizontal.RIGHT).textAlignVertical(Vertical.CENTER));
        label.addClass(Vibrancy.WRAP);
        formLabels.add(label);
        label.layout(l -> {
            l.width(labelColumnW);
            l.heightPercent(100);
            l.marginRight(LABEL_GAP);
        });
        control.layout(l -> l.flex(1));
        box.addChildren(label, control);
        return box;
    }


    /**
     * Starts from fieldText, or empty when no value is stored; every change marks the preview
     * dirty.
     */
    private TextField newTextField(String key) {
        TextField field = new TextField();
        field.setId("bladify:field/" + key);
        field.setTextResponder(v -> markDirty());
        field.setText(fieldText.getOrDefault(key, ""), false);
        fields.put(key, field);
        return field;
    }

    /**
     * Missing values start as "0"; the field only accepts integers in min..max and is capped in
     * width.
     */
    private TextField newIntField(String key, int min, int max) {
        TextField field = new TextField();
        field.setId("bladify:field/" + key);
        field.setNumbersOnlyInt(min, max);
        field.setTextResponder(v -> markDirty());
        field.setText(fieldText.getOrDefault(key, "0"), false);
        field.layout(l -> l.maxWidth(NUM_FIELD_MAX_W));
        fields.put(key, field);
        return field;
    }

    /**
     * Unlike the integer fields, a missing value starts empty, and buildJson then leaves the key
     * out.
     */
    private TextField newFloatField(String key, float min, float max) {
        TextField field = new TextField();
        field.setId("bladify:field/" + key);
        field.setNumbersOnlyFloat(min, max);
        field.setTextResponder(v -> markDirty());
        field.setText(fieldText.getOrDefault(key, ""), false);
        field.layout(l -> l.maxWidth(NUM_FIELD_MAX_W));
        fields.put(key, field);
        return field;
    }

    /**
     * Initial state comes from switches, then SWITCH_DEFAULTS, then false; a change is stored in
     * switches before the extra callback runs, and the preview is marked dirty last.
     */
    private UIElement buildSwitchRow(String key, String labelKey, @Nullable Consumer<Boolean> extra) {
        boolean initial = switches.getOrDefault(key, SWITCH_DEFAULTS.getOrDefault(key, false));
        Switch toggle = new Switch();
        toggle.setId("bladify:switch/" + key);
        toggle.setOn(initial, false);
        toggle.setOnSwitchChanged(v -> {
            switches.put(key, v);
            if (extra != null) extra.accept(v);
            markDirty();
        });
        toggles.put(key, toggle);
        UIElement fixed = new UIElement().layout(l -> l.flexDirection(FlexDirection.ROW));
        fixed.addChildren(toggle, new UIElement().layout(l -> l.flex(1)));
        return cell(labelKey, fixed);
    }

    /**
     * "Claimed" means the name is claimed by a conversion, the opened blade is claimed, or the
     * held item is already bound; in that case the item picker and auto-bind row hide. Defaults,
     * copy and paste need an item, and paste is inactive with an empty clipboard.
     */
    private void refreshItemState() {
        boolean blank = heldItem.isEmpty();
        boolean claimed = isNameClaimed()
                || (openedBlade != null && BladifyConversions.isClaimed(openedBlade))
                || boundBlade() != null;
        if (itemPicker != null) {
            itemPicker.setDisplay(!blank && !claimed);
            itemPicker.style(s -> s.tooltips(Component.translatable("gui.bladify.pick_item.tip")));
        }
        if (newPackButton != null)
            newPackButton.style(s -> s.tooltips(Component.translatable("gui.bladify.new_pack.tip")));
        refreshBindButton();
        if (defaultsButton != null) {
            defaultsButton.setDisplay(!blank);
            defaultsButton.style(s -> s.tooltips(Component.translatable("gui.bladify.defaults.tip")));
        }
        if (copyButton != null) {
            copyButton.setDisplay(!blank);
            copyButton.style(s -> s.tooltips(Component.translatable("gui.bladify.copy.tip")));
        }
        if (pasteButton != null) {
            pasteButton.setDisplay(!blank);
            pasteButton.setActive(clipboard != null);
            pasteButton.style(s -> s.tooltips(Component.translatable(
                    clipboard == null ? "gui.bladify.paste.empty" : "gui.bladify.paste.tip")));
        }
        // The delete button appears only when a file exists for the current name; if a bundled
        // definition with the same id exists, it is labelled as a reset instead.
        if (deletePackButton != null) {
            Path saved = savedBladeFile();
            boolean reset = saved != null && hasBuiltinDefinition();
            deletePackButton.setDisplay(saved != null);
            deletePackButton.setText(Component.translatable(reset
                    ? "gui.bladify.reset_pack" : "gui.bladify.delete_pack"));
            deletePackButton.style(s -> s.tooltips(Component.translatable(
                    reset ? "gui.bladify.reset_pack.tip" : "gui.bladify.delete_pack.tip")));
        }
        if (autoBindRow != null) autoBindRow.setDisplay(!claimed);
    }

    private boolean isNameClaimed() {
        ResourceLocation id = currentBladeId();
        return id != null && BladifyConversions.sourceOf(id) != null;
    }

    /**
     * Same three conditions that hide the auto-bind row, checked again at save time so a value
     * left in autoBind cannot bind a claimed item.
     */
    private boolean autoBindBlocked() {
        return isNameClaimed()
                || (openedBlade != null && BladifyConversions.isClaimed(openedBlade))
                || boundBlade() != null;
    }

    @Nullable
    private ResourceLocation currentBladeId() {
        return ResourceLocation.tryParse(text("name"));
    }

    @Nullable
    private ResourceLocation boundBlade() {
        return BladifyConversions.bladeForItem(heldItem);
    }

    /**
     * True only when the item has a conversion source and that source's external file exists as a
     * regular file.
     */
    private static boolean bindingDeletable(ResourceLocation itemId) {
        ResourceLocation source = BladifyConversions.sourceForItem(itemId);
        return source != null && Files.isRegularFile(BladifyBindingWriter.externalFile(source));
    }

    /**
     * When the form is editing the bound blade, the button offers removal and shows only if the
     * binding file can be deleted; otherwise it offers to open the bound blade and shows only if
     * one exists. Example: item bound to a:x while the name is an unclaimed a:y shows "open" for
     * a:x.
     */
    private void refreshBindButton() {
        if (bindButton == null) return;
        ResourceLocation bound = boundBlade();
        ResourceLocation current = currentBladeId();
        boolean editingBound = isNameClaimed() || (bound != null && bound.equals(current));
        boolean deletable = !heldItem.isEmpty() && bindingDeletable(heldItemId());
        bindButton.setDisplay(editingBound ? deletable : bound != null);
        // && binds tighter than ||, so this returns exactly in the two cases where the button was
        // just hidden.
        if (!editingBound && bound == null || editingBound && !deletable) return;
        ResourceLocation shown = editingBound ? current : bound;
        bindButton.setText(Component.translatable(editingBound
                ? "gui.bladify.binding.remove" : "gui.bladify.binding.open"));
        bindButton.style(s -> s.tooltips(editingBound
                ? tr("gui.bladify.binding.remove.tip", shown)
                : tr("gui.bladify.binding.open.tip", shown)));
        if (editingBound) bindButton.addClass(Vibrancy.DANGER);
        else bindButton.removeClass(Vibrancy.DANGER);
    }

    /**
     * Vanilla items show their path only, so minecraft:diamond_sword reads "diamond_sword"; other
     * namespaces show the full id.
     */
    private static Component itemText(ItemStack stack) {
        if (stack.isEmpty())
            return Component.translatable("gui.bladify.binding.nothing");
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return Component.literal(
                id.getNamespace().equals("minecraft") ? id.getPath() : id.toString());
    }

    /**
     * With fresh, the chosen item starts a new screen on the next tick; otherwise the item is
     * swapped in place and the sidebar label, icon and buttons are updated. Choosing air does
     * nothing.
     */
    private void pickItem(boolean fresh) {
        BladifyIconBrowser.show(modularUI,
                Component.translatable(fresh ? "gui.bladify.new_pack"
                        : "gui.bladify.pick_item").getString(),
                BladifyCatalog.itemEntries(), id -> {
                    Item item = BuiltInRegistries.ITEM.get(id);
                    if (item == Items.AIR) return;
                    if (fresh) {
                        reopenWith = new ItemStack(item);
                        reopenFresh = true;
                        return;
                    }
                    heldItem = new ItemStack(item);
                    if (sidebarItemName != null) sidebarItemName.setText(itemText(heldItem));
                    if (itemIcon != null) itemIcon.setItem(heldItem, false);
                    refreshItemState();
                    markDirty();
                });
    }

    private record Settings(Map<String, String> fields, Map<String, Boolean> switches,
                            Map<ResourceLocation, Integer> enchantments, Set<ResourceLocation> swordTypes,
                            Set<ResourceLocation> specialEffects, ResourceLocation slashArts, int carryIndex,
                            int color, boolean writeProperties, Map<String, float[]> vectors) {}

    /**
     * Captures live widget values first so unsaved typing is included; maps and sets are copied
     * and vector arrays cloned, so later edits do not change the snapshot.
     */
    private Settings snapshotSettings() {
        captureState();
        Map<String, String> fieldCopy = new LinkedHashMap<>(fieldText);
        // The blade name is never carried over by copy/paste.
        fieldCopy.remove("name");
        Map<String, float[]> vectorCopy = new LinkedHashMap<>();
        vectors.forEach((k, v) -> vectorCopy.put(k, v.clone()));
        return new Settings(fieldCopy, new LinkedHashMap<>(switches), new LinkedHashMap<>(enchantments),
                new LinkedHashSet<>(swordTypes), new LinkedHashSet<>(specialEffects), slashArts, carryIndex,
                color, writeProperties, vectorCopy);
    }

    /**
     * Fields, switches and vectors are merged, so keys the snapshot lacks keep their values;
     * enchantments, sword types and special effects are replaced. Vector arrays are cloned so the
     * snapshot stays untouched.
     */
    private void applySettings(Settings s) {
        fieldText.putAll(s.fields());
        switches.putAll(s.switches());
        enchantments.clear();
        enchantments.putAll(s.enchantments());
        swordTypes.clear();
        swordTypes.addAll(s.swordTypes());
        specialEffects.clear();
        specialEffects.addAll(s.specialEffects());
        slashArts = s.slashArts();
        carryIndex = s.carryIndex();
        color = s.color();
        writeProperties = s.writeProperties();
        s.vectors().forEach((k, v) -> vectors.put(k, v.clone()));
    }

    /**
     * The button refresh afterwards activates paste now that the clipboard is filled.
     */
    private void copySettings() {
        clipboard = snapshotSettings();
        setStatus(tr("gui.bladify.status.copied"));
        refreshItemState();
    }

    /**
     * Pasting rebuilds the screen, so this only records a snapshot of the current state for tick
     * to use as the base.
     */
    private void pasteSettings() {
        if (clipboard == null) {
            setStatus(tr("gui.bladify.status.clipboard_empty"));
            return;
        }
        pendingPaste = snapshotSettings();
    }

    /**
     * Returns the external file for the current name only if it exists as a regular file; an
     * unparsable name gives null.
     */
    @Nullable
    private Path savedBladeFile() {
        ResourceLocation id = currentBladeId();
        if (id == null) return null;
        Path file = bladeFile(id);
        return Files.isRegularFile(file) ? file : null;
    }

    /**
     * Looks for a definition with the same id among this class's resources, under
     * data/<namespace>/slashblade/named_blades/<path>.json.
     */
    private boolean hasBuiltinDefinition() {
        ResourceLocation id = currentBladeId();
        if (id == null) return false;
        String path = "/data/" + id.getNamespace() + "/slashblade/named_blades/"
                + id.getPath() + ".json";
        return BladeEditorScreen.class.getResource(path) != null;
    }

    private void deleteBladePack() {
        Path file = savedBladeFile();
        ResourceLocation id = currentBladeId();
        if (file == null || id == null) return;
        confirmDeletePack(id, file, hasBuiltinDefinition());
    }

    /**
     * Deletion happens only from the confirm button, which closes the dialog first; cancel just
     * closes it.
     */
    private void confirmDeletePack(ResourceLocation id, Path file, boolean reset) {
        Dialog dialog = new Dialog();
        dialog.setTitle(Component.translatable(reset
                ? "gui.bladify.reset_pack" : "gui.bladify.delete_pack").getString());
        Label text = new Label();
        text.setText(tr(reset
                ? "gui.bladify.reset_pack.confirm" : "gui.bladify.delete_pack.confirm", id));
        text.addClass(Vibrancy.WRAP);
        text.layout(l -> {
            l.width(CONFIRM_W);
            l.marginBottom(4);
        });
        dialog.addContent(text);
        Button confirm = new Button();
        confirm.setId("bladify:delete-pack-confirm");
        confirm.addClass(Vibrancy.DANGER);
        confirm.setText(Component.translatable(reset
                ? "gui.bladify.reset_pack" : "gui.bladify.delete_pack.confirm_button"));
        confirm.setOnClick(e -> {
            dialog.close();
            removeBladePack(id, file, reset);
        });
        Button cancel = new Button();
        cancel.setId("bladify:delete-pack-cancel");
        cancel.setText(Component.translatable("gui.bladify.cancel"));
        cancel.setOnClick(e -> dialog.close());
        dialog.addButton(cancel);
        dialog.addButton(confirm);
        dialog.overlay.layout(l -> l.width(CONFIRM_W + 12f));
        dialog.show(modularUI);
    }

    /**
     * On failure only the error is logged and shown. On success the message carries how many
     * claims still name the id, and a "_no_reload" key variant is used when the player may not
     * reload, e.g. "gui.bladify.status.pack_deleted_no_reload".
     */
    private void removeBladePack(ResourceLocation id, Path file, boolean reset) {
        try {
            Files.delete(file);
        } catch (IOException e) {
            // Logs the id, path and exception for the failed delete.
            LOGGER.error("删除刀定义 {}（{}）失败", id, file, e);
            setStatus(tr(reset
                    ? "gui.bladify.status.reset_pack_failed" : "gui.bladify.status.delete_pack_failed", id));
            return;
        }
        LOGGER.info("已删除刀定义 {}（{}）", file, reset ? "重置回自带那份" : "彻底删除");
        int claims = BladifyConversions.claimsOn(id).size();
        boolean reloading = serverAllowsReload();
        String key = (reset ? "gui.bladify.status.pack_reset"
                : "gui.bladify.status.pack_deleted")
                + (reloading ? "" : "_no_reload");
        Component message = tr(key, id, claims);
        setStatus(message);
        if (minecraft.player != null) {
            minecraft.player.displayClientMessage(message, false);
            if (reloading) minecraft.player.connection.sendCommand("bladify reload");
        }
        claimRefreshTicks = CLAIM_REFRESH_TICKS;
    }

    /**
     * Options are translation keys, one per CarryType in declaration order, so an option's list
     * position equals carryIndex; an unknown selection gives -1 from indexOf, which is raised to
     * 0.
     */
    private UIElement buildCarryRow() {
        List<String> options = new ArrayList<>();
        for (CarryType c : CarryType.values())
            options.add("gui.bladify.carry." + c.name().toLowerCase(Locale.ROOT));
        if (carryIndex >= options.size() || carryIndex < 0) carryIndex = 0;
        Selector<String> selector = new Selector<>();
        selector.setId("bladify:carry");
        selector.setSelected(options.get(carryIndex), false);
        selector.setCandidateUIProvider(UIElementProvider.text(Component::translatable));
        selector.setCandidates(options);
        selector.selectorStyle(s -> s.maxItemCount(12));
        selector.setOnValueChanged(v -> {
            carryIndex = Math.max(0, options.indexOf(v));
            markDirty();
        });
        return row("gui.bladify.field.carry", selector);
    }

    private UIElement buildColorRow() {
        Button swatch = new Button();
        swatch.setId("bladify:color");
        swatch.setText(colorText(color));
        swatch.setOnClick(e -> openColorDialog(swatch));
        return row("gui.bladify.field.color", swatch);
    }

    /**
     * The picker is given an opaque version of the current colour, and every change keeps only the
     * RGB bits: a picked 0xFF12AB34 stores 0x12AB34 and the swatch reads "#12AB34".
     */
    private void openColorDialog(Button swatch) {
        ColorSelector picker = new ColorSelector();
        picker.setId("bladify:color-picker");
        picker.layout(l -> {
            l.width(PICKER_W);
            l.heightAuto();
            l.minHeight(246);
        });
        picker.setColor(0xFF000000 | color, false);
        picker.registerValueListener(argb -> {
            color = argb & 0xFFFFFF;
            swatch.setText(colorText(color));
            markDirty();
        });
        Button confirm = new Button();
        confirm.setId("bladify:color-confirm");
        confirm.addClass(Vibrancy.PRIMARY);
        confirm.setText(Component.translatable("gui.bladify.confirm"));
        confirm.setOnClick(BladeEditorScreen::closeDialog);
        confirm.layout(l -> {
            l.widthPercent(100);
            l.height(ROW_H);
        });
        UIElement content = new UIElement().layout(l -> {
            l.width(PICKER_W);
            l.flexDirection(FlexDirection.COLUMN);
            l.gapAll(6);
        });
        content.addChildren(picker, confirm);
        Dialog dialog = new Dialog();
        dialog.setTitle(Component.translatable("gui.bladify.field.color").getString());
        dialog.addContent(content);
        dialog.overlay.layout(l -> l.width(PICKER_W + 12f));
        dialog.show(modularUI);
    }

    /**
     * Walks up from the clicked element through its parents and closes the first enclosing Dialog;
     * nothing happens if there is none.
     */
    private static void closeDialog(UIEvent event) {
        for (UIElement element = event.currentElement; element != null; element = element.getParent()) {
            if (element instanceof Dialog dialog) {
                dialog.close();
                return;
            }
        }
    }

    /**
     * Masks to six hex digits, so the default 0xFF3333FF shows as "#3333FF".
     */
    private static Component colorText(int rgb) {
        return Component.literal("#" + String.format("%06X", rgb & 0xFFFFFF));
    }

    /**
     * Candidates come from the current registry, with the NONE entry left out so it cannot be
     * chosen; the starting selection is the current slash art.
     */
    private UIElement buildSlashArtsRow() {
        Registry<SlashArts> registry = registryAccess().registryOrThrow(SlashArtsRegistry.REGISTRY.key());
        List<Candidate> candidates = registry.entrySet().stream()
                .filter(entry -> !entry.getKey().location().equals(SlashArtsRegistry.NONE.getId()))
                .map(entry -> new Candidate(entry.getKey().location(), entry.getValue().getDescription()))
                .toList();
        return buildSingleSelectRow("gui.bladify.field.slash_art", candidates,
                slashArts == null ? List.of() : List.of(slashArts), id -> {
                    slashArts = id;
                    markDirty();
                });
    }

    /**
     * Used when loading JSON: a null, NONE or unregistered art is rejected and the current one is
     * kept.
     */
    private boolean isSelectableSlashArts(@Nullable ResourceLocation id) {
        return id != null && !id.equals(SlashArtsRegistry.NONE.getId())
                && registryAccess().registryOrThrow(SlashArtsRegistry.REGISTRY.key()).containsKey(id);
    }

    /**
     * The popup returns only ids; enchantments not in the new list are dropped, kept ones keep
     * their level, and newly added ones get level 1.
     */
    private UIElement buildEnchantRow() {
        HolderLookup.RegistryLookup<Enchantment> lookup =
                registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        List<BladifyMultiSelectPopup.Option> options = lookup.listElements()
                .map(holder -> new BladifyMultiSelectPopup.Option(
                        holder.key().location(), holder.value().description())).toList();
        return buildMultiSelectRow("gui.bladify.field.enchantments", options, enchantments.keySet(),
                ids -> {
                    Set<ResourceLocation> keep = new LinkedHashSet<>(ids);
                    enchantments.keySet().retainAll(keep);
                    for (ResourceLocation id : keep) enchantments.putIfAbsent(id, 1);
                    markDirty();
                });
    }

    private UIElement buildSpecialEffectRow() {
        Registry<SpecialEffect> registry = registryAccess().registryOrThrow(SpecialEffectsRegistry.REGISTRY.key());
        List<BladifyMultiSelectPopup.Option> options = registry.entrySet().stream()
                .map(entry -> new BladifyMultiSelectPopup.Option(
                        entry.getKey().location(), entry.getValue().getDescription())).toList();
        return buildMultiSelectRow("gui.bladify.field.special_effects", options, specialEffects, ids -> {
            specialEffects.clear();
            specialEffects.addAll(ids);
            markDirty();
        });
    }

    /**
     * NONE and EDGEFRAGMENT are not offered. Each type becomes an id in the minecraft namespace
     * from its lowercase name; buildJson writes the path back upper-cased and applyJson
     * lower-cases it, so a type named X_Y round-trips as "minecraft:x_y" and "X_Y".
     */
    private UIElement buildSwordTypeRow() {
        List<BladifyMultiSelectPopup.Option> options = new ArrayList<>();
        for (SwordType type : SwordType.values()) {
            if (isSelectable(type))
                options.add(new BladifyMultiSelectPopup.Option(
                        swordTypeId(type),
                        Component.translatable("gui.bladify.sword_type."
                                + type.name().toLowerCase(Locale.ROOT))));
        }
        return buildMultiSelectRow("gui.bladify.field.sword_type", options, swordTypes, ids -> {
            swordTypes.clear();
            swordTypes.addAll(ids);
            markDirty();
        });
    }

    private static boolean isSelectable(SwordType type) {
        return type != SwordType.NONE && type != SwordType.EDGEFRAGMENT;
    }

    private static ResourceLocation swordTypeId(SwordType type) {
        return ResourceLocation.withDefaultNamespace(type.name().toLowerCase(Locale.ROOT));
    }

    private static Set<ResourceLocation> selectableSwordTypeIds() {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        for (SwordType type : SwordType.values())
            if (isSelectable(type)) ids.add(swordTypeId(type));
        return ids;
    }

    /**
     * initially is the live collection, so each opening of the popup starts from a fresh copy of
     * the current selection; on confirm the button shows the new count and the row's apply
     * callback updates state.
     */
    private UIElement buildMultiSelectRow(String key, List<BladifyMultiSelectPopup.Option> options,
                                          Collection<ResourceLocation> initially,
                                          Consumer<List<ResourceLocation>> apply) {
        Button button = new Button();
        button.setId("bladify:multi/" + key);
        button.setText(multiSelectText(initially.size()));
        button.setOnClick(e -> BladifyMultiSelectPopup.show(modularUI,
                Component.translatable(key).getString(), options,
                new LinkedHashSet<>(initially), ids -> {
                    button.setText(multiSelectText(ids.size()));
                    apply.accept(ids);
                }));
        return cell(key, button);
    }

    /**
     * Zero selections read as "none", otherwise a count such as 3.
     */
    private static Component multiSelectText(int count) {
        return count == 0 ? Component.translatable("gui.bladify.value.none")
                : Component.translatable("gui.bladify.value.count", count);
    }

    /**
     * Search is a lower-cased substring match on id or label, an empty query lists everything, and
     * the loop stops if its thread is interrupted. Only the first element of initially is used,
     * and it is preselected only if a candidate has that id.
     */
    private UIElement buildSingleSelectRow(String key, List<Candidate> candidates,
                                           Collection<ResourceLocation> initially,
                                           Consumer<ResourceLocation> apply) {
        // One-slot array so the anonymous search handler can hide the component created with it.
        SearchComponent[] self = new SearchComponent[1];
        SearchComponent<Candidate> search = new SearchComponent<>(new SearchComponent.ISearchUI<>() {
            @Override
            public void search(String word, IResultHandler<Candidate> resultHandler) {
                String needle = word == null ? "" : word.toLowerCase(Locale.ROOT);
                for (Candidate candidate : candidates) {
                    if (Thread.currentThread().isInterrupted()) return;
                    if (needle.isEmpty() || candidate.matches(needle)) resultHandler.acceptResult(candidate);
                }
            }

            @Override
            public String resultText(Candidate candidate) {
                return candidate == null ? "" : candidate.label().getString();
            }

            @Override
            public void onResultSelected(@Nullable Candidate candidate) {
                if (candidate != null) {
                    apply.accept(candidate.id());
                    self[0].hide();
                }
            }
        });
        self[0] = search;
        search.setId("bladify:single/" + key);
        search.setCandidateUIProvider(UIElementProvider.<Candidate>text(
                candidate -> candidate == null ? Component.empty() : candidate.label()));
        search.searchStyle(s -> s.maxItemCount(10).scrollerViewHeight(100));
        search.layout(l -> l.height(ROW_H));
        if (!initially.isEmpty()) {
            ResourceLocation current = initially.iterator().next();
            for (Candidate candidate : candidates) {
                if (candidate.id().equals(current)) {
                    search.setSelected(candidate, false);
                    break;
                }
            }
        }
        return row(key, search);
    }

    /**
     * Each axis pairs a slider with a numeric field that both edit the same slot of the section's
     * vector; the syncing flag stops one from echoing back into the other.
     */
    private void buildTransformSection(UIElement form, String key, String[] labels,
                                       float min, float max, float step, float def) {
        UIElement section = section(form, key);
        float[] values = vectors.computeIfAbsent(key, k -> new float[]{def, def, def});
        for (int axis = 0; axis < 3; axis++) {
            int i = axis;
            char name = "xyz".charAt(axis);
            Slider.Horizontal slider = new Slider.Horizontal();
            slider.setId("bladify:" + key + "/" + name);
            slider.setRange(min, max);
            slider.sliderStyle(s -> s.sliderStep(step));
            muteWheel(slider);

            TextField input = new TextField();
            input.setId("bladify:" + key + "/" + name + "/value");
            input.setNumbersOnlyFloat(min, max);
            // Guards against the slider and the text field re-triggering each other.
            boolean[] syncing = {false};
            slider.setValue(values[axis], false);
            input.setText(formatNumber(values[axis]), false);
            slider.setOnValueChanged(v -> {
                // Looks the array up by key instead of capturing values, because applySettings
                // puts clones into the map.
                vectors.get(key)[i] = v;
                if (!syncing[0]) {
                    syncing[0] = true;
                    try {
                        input.setText(formatNumber(v), false);
                    } finally {
                        syncing[0] = false;
                    }
                }
                markDirty();
            });
            // Text that does not parse, or parses to NaN or infinity, is ignored; otherwise the
            // slider is set and the stored value is read back from the slider rather than taken
            // from the typed number.
            input.setTextResponder(v -> {
                if (syncing[0]) return;
                float parsed;
                try {
                    parsed = Float.parseFloat(v.trim());
                } catch (NumberFormatException bad) {
                    return;
                }
                if (!Float.isFinite(parsed)) return;
                syncing[0] = true;
                try {
                    slider.setValue(parsed, false);
                } finally {
                    syncing[0] = false;
                }
                vectors.get(key)[i] = slider.getValue();
                markDirty();
            });
            input.layout(l -> l.width(TRANSFORM_FIELD_W));
            section.addChild(row(labels[axis], wrapGrow(slider, input)));
        }
    }

    private static final String[] DIRECTION_LABELS = {"gui.bladify.axis.x", "gui.bladify.axis.y", "gui.bladify.axis.z"};
    private static final String[] ROTATION_LABELS = {"gui.bladify.rotation.pitch", "gui.bladify.rotation.yaw", "gui.bladify.rotation.roll"};

    /**
     * Removes the slider track's bubbling mouse-wheel listeners, so a wheel turn over the track is
     * not handled by the slider.
     */
    private static void muteWheel(Slider slider) {
        for (UIEventListener listener : slider.trackContainer.getBubbleListeners("mouseWheel"))
            slider.trackContainer.removeEventListener("mouseWheel", listener);
    }

    /**
     * The first element stretches and the second keeps its own width, e.g. a slider and its 56 px
     * value field.
     */
    private static UIElement wrapGrow(UIElement grow, UIElement fixed) {
        UIElement box = new UIElement().layout(l -> {
            l.flexDirection(FlexDirection.ROW);
            l.alignItems(AlignItems.CENTER);
            l.gapAll(4);
        });
        grow.layout(l -> l.flex(1));
        box.addChildren(grow, fixed);
        return box;
    }

    /**
     * Whole values below 90,000,000 in size print as integers ("7", and -0.0 as "0"); others use
     * two decimals with trailing zeros and a bare point removed, so 3.10 gives "3.1" and 1.2345
     * gives "1.23".
     */
    private static String formatNumber(float value) {
        if (value == Math.rint(value) && Math.abs(value) < 90000000) return Integer.toString((int) value);
        String text = String.format(Locale.ROOT, "%.2f", value);
        while (text.endsWith("0")) text = text.substring(0, text.length() - 1);
        if (text.endsWith(".")) text = text.substring(0, text.length() - 1);
        return text;
    }

    private UIElement propertyRow(UIElement form, UIElement row) {
        form.addChild(row);
        propertyRows.add(row);
        return row;
    }

    /**
     * Rows hide rather than being removed, so their values stay in the widgets while
     * write_properties is off.
     */
    private void applyPropertiesVisibility() {
        for (UIElement row : propertyRows)
            row.setDisplay(writeProperties);
    }

    /**
     * The preview is cleared first, so every early return leaves it empty. The current JSON is
     * parsed with the SlashBlade codec (a parse error goes to status) and the Bladify codec, the
     * blade is built and datapack defaults applied, passing the definition's max damage only when
     * the JSON has combat properties. Success clears the status.
     */
    private void rebuildPreview() {
        preview = ItemStack.EMPTY;
        previewExtra = null;
        if (minecraft == null || minecraft.level == null || heldItem.isEmpty()) return;
        JsonObject root = buildJson();
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, minecraft.level.registryAccess());
        boolean ownsCombat = hasCombatProperties(asObject(root, "properties"));
        SlashBladeDefinition definition = SlashBladeDefinition.CODEC.parse(ops, root)
                .resultOrPartial(error -> status = tr("gui.bladify.status.json_error", error))
                .orElse(null);
        if (definition == null) return;
        // The bladify section is always present because buildJson always adds it; the extra also
        // takes the model, texture and carry type read back from the JSON.
        BladifyBladeExtra extra = BladifyBladeExtra.CODEC.parse(ops, root.getAsJsonObject("bladify")).result()
                .map(e -> e.withFileInfo(readId(root, "render", "model"), readId(root, "render", "texture"),
                        readCarry(root), ownsCombat, switchOn("destructible")))
                .orElse(null);
        if (extra == null) return;
        ItemStack blade = definition.getBlade(BladifyItems.BLADIFY_BLADE.get(), minecraft.level.registryAccess());
        if (blade.isEmpty()) return;
        BladeConversion.applyDatapackDefaults(blade, extra,
                ownsCombat ? Integer.valueOf(definition.getStateDefinition().getMaxDamage()) : null);
        preview = blade;
        previewExtra = extra;
        status = Component.empty();
    }

    /**
     * Builds the definition JSON from the current state; save writes this same object, so preview
     * and file agree. Empty combat fields are left out, and a non-numeric one sets an error status
     * and is also left out.
     */
    private JsonObject buildJson() {
        JsonObject root = new JsonObject();
        root.addProperty("item", "bladify:bladify_blade");
        root.addProperty("name", text("name"));

        JsonObject render = new JsonObject();
        render.addProperty("summon_sword_color", color);
        if (carryIndex >= 0 && carryIndex < CarryType.values().length)
            render.addProperty("carry_type", CarryType.values()[carryIndex].name().toLowerCase(Locale.ROOT));
        root.add("render", render);

        JsonObject properties = new JsonObject();
        if (writeProperties) {
            putNumberIfPresent(properties, "attack_base", text("attack_base"));
            putIntIfPresent(properties, "max_damage", text("max_damage"));
        }
        // SlashBlade spells this key "destructable".
        if (switchOn("destructible")) properties.addProperty("destructable", true);
        // slashArts always has a value after construction; the loaders only replace it with a
        // selectable id.
        if (slashArts != null) properties.addProperty("slash_art", slashArts.toString());
        if (!swordTypes.isEmpty()) {
            JsonArray types = new JsonArray();
            swordTypes.forEach(id -> types.add(id.getPath().toUpperCase(Locale.ROOT)));
            properties.add("sword_type", types);
        }
        if (!specialEffects.isEmpty()) {
            JsonArray effects = new JsonArray();
            specialEffects.forEach(id -> effects.add(id.toString()));
            properties.add("special_effects", effects);
        }
        root.add("properties", properties);

        // Each entry is an object with "id" and "lvl"; applyJson reads the same shape back,
        // defaulting the level to 1.
        if (!enchantments.isEmpty()) {
            JsonArray array = new JsonArray();
            enchantments.forEach((id, level) -> {
                JsonObject enchantment = new JsonObject();
                enchantment.addProperty("id", id.toString());
                enchantment.addProperty("lvl", level);
                array.add(enchantment);
            });
            root.add("enchantments", array);
        }

        JsonObject bladify = new JsonObject();
        // The source item is embedded so the saved blade can name which item it comes from; with
        // no item the key is left out.
        if (!heldItem.isEmpty()) bladify.add("itemstack", itemStackJson());
        putVec(bladify, "offset", vector("offset", 0f));
        putVec(bladify, "scale", vector("scale", 1f));
        putVec(bladify, "rotation", vector("rotation", 0f));
        bladify.addProperty("hurt_enemy", switchOn("hurt_enemy"));
        bladify.addProperty("use_translation_key", switchOn("use_translation_key"));
        bladify.addProperty("in_creative_tab", switchOn("in_creative_tab"));
        // Like attack_base and max_damage, unbreakable is written only while write_properties is
        // on.
        if (writeProperties) bladify.addProperty("unbreakable", switchOn("unbreakable"));
        // Number fields go through number(), so empty or invalid text becomes 0.
        bladify.addProperty("proud_soul", number(text("proud_soul"), 0));
        bladify.addProperty("kill_count", number(text("kill_count"), 0));
        bladify.addProperty("refine", number(text("refine"), 0));
        root.add("bladify", bladify);
        return root;
    }

    /**
     * Components left out of the stored source item in addition to any marked transient: damage,
     * repair cost, enchantments and unbreakable.
     */
    private static final Set<DataComponentType<?>> TRANSIENT_COMPONENTS = Set.of(DataComponents.DAMAGE,
            DataComponents.REPAIR_COST, DataComponents.ENCHANTMENTS, DataComponents.UNBREAKABLE);
    /**
     * Offsets and scale used by renderCarriedPreview to move from the entity's model origin to the
     * carried blade's frame.
     */
    private static final float CARRY_BASE_Y = 1.5f;
    private static final float ENTITY_MODEL_ORIGIN_Y = 1.501f;
    private static final float CARRY_MODEL_SCALE = 0.0078125f;
    private static final int CARRY_LIGHT = 0xF000F0;

    /**
     * Writes the item id and count 1, plus the item's component changes minus the excluded types;
     * if encoding fails a warning is logged and only id and count remain.
     */
    private JsonObject itemStackJson() {
        ItemStack stack = heldItem.copyWithCount(1);
        JsonObject json = new JsonObject();
        json.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        json.addProperty("count", 1);
        DataComponentPatch patch = stack.getComponentsPatch()
                .forget(type -> type.isTransient() || TRANSIENT_COMPONENTS.contains(type));
        if (patch.isEmpty()) return json;
        DataComponentPatch.CODEC.encodeStart(RegistryOps.create(JsonOps.INSTANCE, registryAccess()), patch)
                .resultOrPartial(error -> LOGGER.warn("\u539f\u7269\u54c1 {} \u7684\u7ec4\u4ef6\u7f16\u7801\u5931\u8d25\uff08{}\uff09\u2014\u2014\u8fd9\u4efd\u5b9a\u4e49\u7684 itemstack \u53ea\u4f1a\u5199 id \u548c count",
                        stack.getItem(), error))
                .ifPresent(encoded -> json.add("components", encoded));
        return json;
    }

    /**
     * Creates the default array on first use, e.g. {1,1,1} for scale, and stores it so later
     * writes land in the map.
     */
    private float[] vector(String key, float def) {
        return vectors.computeIfAbsent(key, k -> new float[]{def, def, def});
    }

    /**
     * Load order: the opened blade's external file, then its registry entry; no item gives a
     * status only; a fresh screen prefills from the item; otherwise a blade claiming the item is
     * tried from file and then registry, and the item prefill is the fallback.
     */
    private void initialiseFromSource() {
        // A missing external file sets an open-missing status, which a successful registry load
        // then replaces.
        if (openedBlade != null && (loadExternalBlade(openedBlade, false) || loadPackBlade(openedBlade))) return;
        if (heldItem.isEmpty()) {
            setStatus(tr("gui.bladify.status.no_source_item_yet"));
            return;
        }
        if (fresh) {
            prefillFromHeldItem();
            return;
        }
        ResourceLocation claimed = BladifyConversions.find(heldItem);
        if (claimed != null) {
            if (loadClaimedBlade(claimed)) return;
            if (loadPackBlade(claimed)) return;
        }
        prefillFromHeldItem();
    }

    /**
     * Proposes the name "custom:<item path>", so minecraft:iron_sword gives "custom:iron_sword",
     * and copies attack damage, max damage (at least 0), unbreakable and every enchantment whose
     * holder has a registry key, with its level.
     */
    private void prefillFromHeldItem() {
        ResourceLocation itemId = heldItem.getItem().builtInRegistryHolder().key().location();
        fieldText.put("name", "custom:" + itemId.getPath());
        fieldText.put("attack_base", formatNumber(BladeConversion.sourceAttackDamage(heldItem)));
        fieldText.put("max_damage", Integer.toString(Math.max(heldItem.getMaxDamage(), 0)));
        switches.put("unbreakable", BladeConversion.sourceUnbreakable(heldItem));
        ItemEnchantments source = heldItem.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : source.entrySet())
            entry.getKey().unwrapKey().ifPresent(key -> enchantments.put(key.location(), entry.getIntValue()));
    }

    private boolean loadClaimedBlade(ResourceLocation bladeId) {
        return loadExternalBlade(bladeId, true);
    }

    /**
     * fromClaim only picks the status wording. An unreadable file, JSON that is not an object, or
     * any read or parse exception sets a status and returns false; success applies the JSON and
     * records the id as claimedBlade.
     */
    private boolean loadExternalBlade(ResourceLocation bladeId, boolean fromClaim) {
        Path file = bladeFile(bladeId);
        if (!Files.isReadable(file)) {
            setStatus(tr(fromClaim
                    ? "gui.bladify.status.claim_missing" : "gui.bladify.status.open_missing", bladeId));
            return false;
        }
        JsonObject root;
        try {
            JsonElement parsed = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
            if (!parsed.isJsonObject()) {
                setStatus(tr("gui.bladify.status.claim_bad_json", file));
                return false;
            }
            root = parsed.getAsJsonObject();
        } catch (Exception e) {
            // Logs the unreadable file together with the exception.
            LOGGER.error("\u8bfb\u53d6 {} \u5931\u8d25", file, e);
            setStatus(tr("gui.bladify.status.claim_read_failed", e.getMessage()));
            return false;
        }
        applyJson(root, bladeId);
        claimedBlade = bladeId;
        setStatus(tr(fromClaim ? "gui.bladify.status.loaded_claim" : "gui.bladify.status.opened", bladeId));
        return true;
    }

    /**
     * Encodes the registered definition back into JSON and adds its bladify extra when one exists,
     * then applies it exactly like a file; a failed encode is logged and reported as open_failed.
     */
    private boolean loadPackBlade(ResourceLocation bladeId) {
        SlashBladeDefinition definition = registryAccess()
                .registryOrThrow(SlashBladeDefinition.REGISTRY_KEY).get(bladeId);
        if (definition == null) return false;
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registryAccess());
        JsonElement json = SlashBladeDefinition.CODEC.encodeStart(ops, definition)
                .resultOrPartial(error -> LOGGER.error("\u628a {} \u7684\u5b9a\u4e49\u7f16\u7801\u56de JSON \u5931\u8d25: {}",
                        bladeId, error))
                .orElse(null);
        if (json == null || !json.isJsonObject()) {
            setStatus(tr("gui.bladify.status.open_failed", bladeId));
            return false;
        }
        JsonObject root = json.getAsJsonObject();
        BladifyBladeExtra extra = BladifyBladeExtras.extraOf(definition);
        if (extra != null)
            BladifyBladeExtra.CODEC.encodeStart(ops, extra)
                    .resultOrPartial(error -> LOGGER.error("\u628a {} \u7684 bladify \u6bb5\u7f16\u7801\u56de JSON \u5931\u8d25: {}",
                            bladeId, error))
                    .ifPresent(encoded -> root.add("bladify", encoded));
        applyJson(root, bladeId);
        claimedBlade = bladeId;
        setStatus(tr("gui.bladify.status.opened_pack", bladeId));
        return true;
    }

    /**
     * Each namespace is its own pack under the external folder: id "custom:iron_sword" maps to
     * <folder>/custom/data/custom/slashblade/named_blades/iron_sword.json.
     */
    private static Path bladeFile(ResourceLocation bladeId) {
        return BladifyExternalPacks.folder().resolve(bladeId.getNamespace()).resolve("data")
                .resolve(bladeId.getNamespace()).resolve("slashblade/named_blades")
                .resolve(bladeId.getPath() + ".json");
    }

    /**
     * Merges JSON into state: the name always comes from bladeId rather than the JSON's "name".
     * write_properties follows whether attack_base or max_damage exist. Sword types, effects and
     * enchantments are added to the current sets, not replacing them. Without a bladify section
     * its switches, vectors and counters stay as they were.
     */
    private void applyJson(JsonObject root, ResourceLocation bladeId) {
        fieldText.put("name", bladeId.toString());
        JsonObject render = asObject(root, "render");
        if (render != null) {
            // A missing colour or carry type leaves the current value.
            if (render.has("summon_sword_color")) color = render.get("summon_sword_color").getAsInt();
            if (render.has("carry_type")) carryIndex = carryIndexOf(render.get("carry_type").getAsString());
        }
        JsonObject properties = asObject(root, "properties");
        writeProperties = hasCombatProperties(properties);
        switches.put("write_properties", writeProperties);
        if (properties != null) {
            if (properties.has("attack_base"))
                fieldText.put("attack_base", properties.get("attack_base").getAsString());
            if (properties.has("max_damage"))
                fieldText.put("max_damage", properties.get("max_damage").getAsString());
            // SlashBlade's spelling "destructable" is read back here, and a missing key turns the
            // switch off.
            switches.put("destructible",
                    properties.has("destructable") && properties.get("destructable").getAsBoolean());
            if (properties.has("slash_art")) {
                ResourceLocation arts = ResourceLocation.tryParse(properties.get("slash_art").getAsString());
                if (isSelectableSlashArts(arts)) {
                    slashArts = arts;
                } else {
                    LOGGER.info("{} \u7684 SA \u5199\u7684\u662f {}\uff0c\u4e0d\u5728\u7f16\u8f91\u5668\u7684\u9009\u9879\u91cc\uff0c\u6309\u9ed8\u8ba4\u7684 {} \u5904\u7406",
                            bladeId, arts, slashArts);
                }
            }
            Set<ResourceLocation> supported = selectableSwordTypeIds();
            // Only sword types the editor offers are kept; others are logged and dropped.
            for (JsonElement type : asArray(properties, "sword_type")) {
                ResourceLocation id = ResourceLocation.withDefaultNamespace(type.getAsString().toLowerCase(Locale.ROOT));
                if (supported.contains(id)) {
                    swordTypes.add(id);
                    continue;
                }
                LOGGER.info("{} \u7684\u5200\u72b6\u6001 {} \u4e0d\u5728\u7f16\u8f91\u5668\u7684\u9009\u9879\u91cc\uff0c\u5df2\u5ffd\u7565",
                        bladeId, id);
            }
            for (JsonElement effect : asArray(properties, "special_effects")) {
                ResourceLocation id = ResourceLocation.tryParse(effect.getAsString());
                if (id != null) specialEffects.add(id);
            }
        }
        for (JsonElement element : asArray(root, "enchantments")) {
            if (!element.isJsonObject()) continue;
            JsonObject enchantment = element.getAsJsonObject();
            ResourceLocation id = enchantment.has("id")
                    ? ResourceLocation.tryParse(enchantment.get("id").getAsString()) : null;
            if (id != null)
                enchantments.put(id, enchantment.has("lvl") ? enchantment.get("lvl").getAsInt() : 1);
        }
        JsonObject bladify = asObject(root, "bladify");
        if (bladify == null) return;
        // hurt_enemy is on unless the key says otherwise, while the other three flags are off
        // unless set.
        switches.put("hurt_enemy", !bladify.has("hurt_enemy") || bladify.get("hurt_enemy").getAsBoolean());
        switches.put("use_translation_key",
                bladify.has("use_translation_key") && bladify.get("use_translation_key").getAsBoolean());
        switches.put("in_creative_tab",
                bladify.has("in_creative_tab") && bladify.get("in_creative_tab").getAsBoolean());
        switches.put("unbreakable", bladify.has("unbreakable") && bladify.get("unbreakable").getAsBoolean());
        readVector(bladify, "offset", 0f);
        readVector(bladify, "scale", 1f);
        readVector(bladify, "rotation", 0f);
        for (String key : new String[]{"proud_soul", "kill_count", "refine"}) {
            if (bladify.has(key)) fieldText.put(key, bladify.get(key).getAsString());
        }
    }

    /**
     * Case-insensitive match on enum names, so "katana" finds KATANA; an unknown name gives index
     * 0.
     */
    private static int carryIndexOf(String name) {
        String wanted = name.toUpperCase(Locale.ROOT);
        for (int i = 0; i < CarryType.values().length; i++) {
            if (CarryType.values()[i].name().equals(wanted)) return i;
        }
        return 0;
    }

    /**
     * Only the first three entries are read; a shorter array leaves later axes alone, so [2] for a
     * fresh scale gives {2,1,1}. A missing or non-array key changes nothing.
     */
    private void readVector(JsonObject bladify, String key, float def) {
        JsonElement element = bladify.get(key);
        if (element == null || !element.isJsonArray()) return;
        JsonArray array = element.getAsJsonArray();
        float[] values = vector(key, def);
        for (int axis = 0; axis < Math.min(3, array.size()); axis++)
            values[axis] = array.get(axis).getAsFloat();
    }

    @Nullable
    private static JsonObject asObject(JsonObject root, String key) {
        JsonElement element = root.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /**
     * An absent or non-array value yields an empty array, so callers can loop without checks.
     */
    private static JsonArray asArray(JsonObject root, String key) {
        JsonElement element = root.get(key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    /**
     * Combat properties count as present when either attack_base or max_damage exists, even if the
     * other is missing.
     */
    private static boolean hasCombatProperties(@Nullable JsonObject properties) {
        return properties != null && (properties.has("attack_base") || properties.has("max_damage"));
    }

    /**
     * Needs a player, an item and a parsable name. It then writes the blade file and, once per
     * pack root, pack.mcmeta; repoints claims from a previous id before claimedBlade moves to the
     * new one; binds if allowed; and reloads when permitted. Any IOException stops the remaining
     * steps and shows save_failed.
     */
    private void save() {
        if (minecraft == null || minecraft.player == null) return;
        if (heldItem.isEmpty()) {
            setStatus(tr("gui.bladify.status.no_source_item"));
            return;
        }
        ResourceLocation id = ResourceLocation.tryParse(text("name"));
        if (id == null) {
            setStatus(tr("gui.bladify.status.invalid_name"));
            return;
        }
        try {
            Path file = defaultFileFor(id);
            Path packRoot = packRootOf(id);
            Files.createDirectories(file.getParent());
            // The file is overwritten with the current state, whether or not the preview parsed.
            Files.writeString(file, GSON.toJson(buildJson()), StandardCharsets.UTF_8);
            Path meta = packRoot.resolve("pack.mcmeta");
            if (!Files.exists(meta)) Files.writeString(meta, PACK_META, StandardCharsets.UTF_8);
            int retargeted = retargetClaims(id);
            claimedBlade = id;
            ResourceLocation boundItem = heldItemId();
            boolean binding = autoBind && !autoBindBlocked();
            // The binder's return value is used as a count: 0 reports failure, 1 a new binding,
            // more than 1 a repointed one.
            int bound = binding ? writeConversionOverride(id, boundItem) : 0;
            boolean reloading = serverAllowsReload();
            if (reloading) minecraft.player.connection.sendCommand("bladify reload");
            LOGGER.info("\u5df2\u5199\u5165\u6570\u636e\u5305\u6587\u4ef6 {}", file);
            Component message = !reloading ? tr("gui.bladify.status.saved_no_reload", id)
                    : retargeted > 0 ? tr("gui.bladify.status.saved_renamed", id, retargeted)
                    : tr("gui.bladify.status.saved", id);
            setStatus(message);
            minecraft.player.displayClientMessage(message, false);
            if (binding) {
                minecraft.player.displayClientMessage(bound > 0
                        ? tr(bound > 1 ? "gui.bladify.status.bound_repointed" : "gui.bladify.status.bound",
                                boundItem, id)
                        : tr("gui.bladify.status.bind_failed", boundItem), false);
            }
            claimRefreshTicks = CLAIM_REFRESH_TICKS;
        } catch (IOException e) {
            LOGGER.error("\u5199\u5165\u6570\u636e\u5305\u5931\u8d25", e);
            setStatus(tr("gui.bladify.status.save_failed", e.getMessage()));
        }
    }

    /**
     * The client-side permission check gates every "bladify reload" command this screen sends;
     * without it the no-reload messages are shown.
     */
    private boolean serverAllowsReload() {
        return BladifyPermissions.canAuthor(minecraft.player);
    }

    private ResourceLocation heldItemId() {
        return heldItem.getItem().builtInRegistryHolder().key().location();
    }

    /**
     * The browser callback only records the id; tick then replaces this screen.
     */
    private void openBrowser() {
        BladifyIconBrowser.show(modularUI, Component.translatable("gui.bladify.open_datapack").getString(),
                browsableBlades(), bladeId -> openRequested = bladeId);
    }

    private List<BladifyIconBrowser.Entry> browsableBlades() {
        return BladifyCatalog.bladeEntries(registryAccess());
    }

    /**
     * A definition loaded from disk takes precedence over the registry; with neither, the new
     * screen shows the current item.
     */
    private void openBlade(ResourceLocation bladeId) {
        SlashBladeDefinition definition = definitionOf(bladeId);
        ItemStack rendered = definition == null ? heldItem.copyWithCount(1)
                : renderedItemOf(definition, BladifyBladeExtras.extraOf(bladeId));
        minecraft.setScreen(new BladeEditorScreen(rendered, bladeId));
    }

    /**
     * Entry point for a blade in hand: its translation key maps to a blade id, whose definition is
     * looked up on disk and then in the registry. Both a definition and a Bladify extra are needed
     * to open it; otherwise the blade's stored source item is used, and failing that an empty
     * editor opens.
     */
    public static BladeEditorScreen forHeldBlade(Minecraft minecraft, ItemStack blade) {
        RegistryAccess registries = minecraft.level.registryAccess();
        ResourceLocation bladeId = BladifyBladeExtras.bladeIdOf(
                BladeStateAccess.getDataOrDefault(blade).translationKey());
        if (bladeId != null) {
            SlashBladeDefinition definition = BladifyBladeExtras.externalDefinitions().get(bladeId);
            if (definition == null)
                definition = registries.registryOrThrow(SlashBladeDefinition.REGISTRY_KEY).get(bladeId);
            BladifyBladeExtra extra = definition == null ? null : BladifyBladeExtras.extraOf(bladeId);
            if (definition != null && extra != null)
                return new BladeEditorScreen(renderedItemOf(definition, extra), bladeId);
        }
        StoredItemComponent stored = blade.get(BladifyDataComponents.STORED_ITEM.get());
        if (stored != null && !stored.stackView().isEmpty())
            return new BladeEditorScreen(stored.stackView());
        return new BladeEditorScreen(ItemStack.EMPTY);
    }

    @Nullable
    private SlashBladeDefinition definitionOf(ResourceLocation bladeId) {
        SlashBladeDefinition disk = BladifyBladeExtras.externalDefinitions().get(bladeId);
        return disk != null ? disk
                : registryAccess().registryOrThrow(SlashBladeDefinition.REGISTRY_KEY).get(bladeId);
    }

    /**
     * Prefers the extra's stored source item, then the item named by the definition, then the
     * Bladify blade item itself.
     */
    private static ItemStack renderedItemOf(SlashBladeDefinition definition, @Nullable BladifyBladeExtra extra) {
        if (extra != null && !extra.itemStack().isEmpty()) return extra.itemStack();
        Item item = BuiltInRegistries.ITEM.get(definition.getItemName());
        if (item != null && item != Items.AIR) return new ItemStack(item);
        return new ItemStack(BladifyItems.BLADIFY_BLADE.get());
    }

    private int writeConversionOverride(ResourceLocation bladeId, ResourceLocation itemId) {
        return BladifyBindingWriter.bind(itemId, bladeId);
    }

    // On rename, repoints conversion overrides from the previous blade id to the new one and removes the old file once nothing refers to it.
    private int retargetClaims(ResourceLocation newId) {
        ResourceLocation previous = claimedBlade;
        // Returns how many claims were repointed; 0 when there was no previous id or the id did
        // not change.
        if (previous == null || previous.equals(newId)) return 0;
        Map<ResourceLocation, ResourceLocation> claims = BladifyConversions.claimsOn(previous);
        if (claims.isEmpty()) {
            LOGGER.info("\u6539\u540d {} -> {}\uff1a\u6ca1\u6709\u8986\u76d6\u6307\u7740\u8001 id\uff0c\u8001\u6587\u4ef6\u7559\u7740",
                    previous, newId);
            return 0;
        }
        int retargeted = 0;
        for (Map.Entry<ResourceLocation, ResourceLocation> entry : claims.entrySet()) {
            if (rewriteClaim(entry.getValue(), newId)) {
                retargeted++;
                LOGGER.info("\u8f6c\u6362\u8986\u76d6 {}\uff08\u8ba4\u9886 {}\uff09\u6539\u6307 {} -> {}",
                        entry.getValue(), entry.getKey(), previous, newId);
            }
        }
        // If any rewrite failed, the old file stays because some claim still names it.
        if (retargeted < claims.size()) {
            LOGGER.warn("\u6539\u540d {} -> {}\uff1a{}/{} \u4efd\u8986\u76d6\u6539\u6307\u6210\u529f\uff0c\u8001\u6587\u4ef6\u5148\u7559\u7740\uff08\u8fd8\u6709\u8986\u76d6\u6307\u7740\u5b83\uff09",
                    previous, newId, retargeted, claims.size());
            return retargeted;
        }
        // Deletion is skipped when both ids map to the same file, and a failed delete is only
        // logged.
        Path old = defaultFileFor(previous);
        if (!old.equals(defaultFileFor(newId))) {
            try {
                Files.deleteIfExists(old);
                LOGGER.info("\u6539\u540d\uff1a\u8001\u5b9a\u4e49 {} \u5df2\u5220\u9664\uff08\u5185\u5bb9\u5df2\u8fc1\u5230 {}\uff09",
                        old, newId);
            } catch (IOException e) {
                LOGGER.warn("\u6539\u540d\uff1a\u8001\u5b9a\u4e49 {} \u5220\u4e0d\u6389\uff0c\u7559\u7740\u4e0d\u5f71\u54cd\u4f7f\u7528",
                        old, e);
            }
        }
        return retargeted;
    }

    private boolean rewriteClaim(ResourceLocation source, ResourceLocation newBladeId) {
        return BladifyBindingWriter.rewrite(source, newBladeId);
    }

    private static Path defaultFileFor(ResourceLocation id) {
        return bladeFile(id);
    }

    private static Path packRootOf(ResourceLocation bladeId) {
        return BladifyExternalPacks.folder().resolve(bladeId.getNamespace());
    }

    /**
     * The status is stored as well as shown, so a footer rebuilt later starts with it.
     */
    private void setStatus(Component message) {
        status = message;
        if (statusLabel != null) statusLabel.setText(message);
    }

    /**
     * The preview is rebuilt lazily, at most once per frame and only after changes. rebuildPreview
     * writes status directly, so the label is updated here; the entity is drawn after the UI so it
     * appears above it.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (previewDirty) {
            rebuildPreview();
            previewDirty = false;
            if (statusLabel != null) statusLabel.setText(status);
        }
        super.render(graphics, mouseX, mouseY, partialTick);
        renderPreview(graphics, mouseX, mouseY);
    }

    // Temporarily puts the preview blade in the player's main hand (clearing the offhand) while drawing, then restores the inventory.
    private void renderPreview(GuiGraphics graphics, int mouseX, int mouseY) {
        UIElement slot = previewSlot;
        if (slot == null) return;
        int x1 = Math.round(slot.getPositionX());
        int y1 = Math.round(slot.getPositionY());
        int x2 = x1 + Math.round(slot.getSizeWidth());
        int y2 = y1 + Math.round(slot.getSizeHeight());
        // Slots under 16 px in either direction draw nothing.
        if (x2 - x1 < 16 || y2 - y1 < 16) return;
        if (minecraft == null || minecraft.player == null || preview.isEmpty()) return;
        // A 300 px tall slot gives scale 75, a 100 px slot is raised to 40 and an 800 px slot is
        // capped at 160.
        int scale = Math.round(Mth.clamp((y2 - y1) * PREVIEW_SCALE_PER_HEIGHT, PREVIEW_SCALE_MIN, PREVIEW_SCALE_MAX));
        Player player = minecraft.player;
        Inventory inventory = player.getInventory();
        int selectedBefore = inventory.selected;
        // If hotbar slot 0 is selected, slot 1 is used for the preview and selected instead; the
        // original slot and its item are restored in the finally block.
        int handSlot = selectedBefore == 0 ? 1 : selectedBefore;
        ItemStack handBefore = inventory.getItem(handSlot);
        ItemStack offhandBefore = player.getOffhandItem();
        graphics.enableScissor(x1, y1, x2, y2);
        graphics.pose().pushPose();
        graphics.pose().translate(0f, 0f, PREVIEW_Z_PUSH);
        try {
            inventory.selected = handSlot;
            inventory.setItem(handSlot, preview);
            player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
            BladifyRenderHandler.setEntityPreviewScale(scale);
            BladifyRenderHandler.setPreviewExtra(previewExtra);
            renderPreviewEntity(graphics, x1, y1, x2, y2, scale, mouseX, mouseY);
        } finally {
            graphics.pose().popPose();
            graphics.disableScissor();
            BladifyRenderHandler.setPreviewExtra(null);
            BladifyRenderHandler.setEntityPreviewScale(1f);
            player.setItemInHand(InteractionHand.OFF_HAND, offhandBefore);
            inventory.setItem(handSlot, handBefore);
            inventory.selected = selectedBefore;
        }
    }

    /**
     * The player turns toward the mouse: each angle is atan(distance from centre / 40), e.g. a
     * mouse 40 px left of centre gives atan(1) ≈ 0.785, so the body yaw becomes 180 + 15.7. Carry
     * preview adds 180 to show the back. All rotations are restored afterwards.
     */
    private void renderPreviewEntity(GuiGraphics graphics, int x1, int y1, int x2, int y2, int scale,
                                     float mouseX, float mouseY) {
        float centreX = (x1 + x2) / 2f;
        float centreY = (y1 + y2) / 2f;
        float angleX = (float) Math.atan((centreX - mouseX) / 40.0f);
        float angleY = (float) Math.atan((centreY - mouseY) / 40.0f);
        float flip = carryPreview ? 180f : 0f;
        Quaternionf camera = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf tilt = new Quaternionf().rotateX(angleY * 20f * Mth.DEG_TO_RAD);
        camera.mul(tilt);

        Player player = minecraft.player;
        float bodyRot = player.yBodyRot;
        float yRot = player.getYRot();
        float xRot = player.getXRot();
        float headRotO = player.yHeadRotO;
        float headRot = player.yHeadRot;
        player.yBodyRot = 180f + angleX * 20f + flip;
        player.setYRot(180f + angleX * 40f + flip);
        player.setXRot(-angleY * 20f);
        player.yHeadRot = player.getYRot();
        player.yHeadRotO = player.getYRot();
        float facingRot = player.yBodyRot;
        try {
            float entityScale = player.getScale();
            Vector3f offset = new Vector3f(0f, player.getBbHeight() / 2f, 0f);
            // Entity size is divided by the player's own scale, so a scaled player is drawn at the
            // same size in the preview.
            InventoryScreen.renderEntityInInventory(graphics, centreX, centreY, scale / entityScale, offset,
                    camera, tilt, player);
            if (carryPreview) renderCarriedPreview(graphics, centreX, centreY, scale, camera, facingRot);
        } finally {
            player.yBodyRot = bodyRot;
            player.setYRot(yRot);
            player.setXRot(xRot);
            player.yHeadRotO = headRotO;
            player.yHeadRot = headRot;
        }
    }

    /**
     * Repeats the entity transform (centre, scale, camera, body yaw, model flip and origin) and
     * then applies the carry pose, so the blade lines up with the drawn body; a pose of null draws
     * nothing, and lighting and the pose stack are restored even on failure.
     */
    private void renderCarriedPreview(GuiGraphics graphics, float centreX, float centreY, int scale,
                                      Quaternionf camera, float bodyRot) {
        CarryPose carry = carryPose(CarryType.values()[carryIndex]);
        if (carry == null) return;
        Player player = minecraft.player;
        graphics.pose().pushPose();
        graphics.pose().translate(centreX, centreY, 50f);
        float entityScale = player.getScale();
        float entity = scale / entityScale;
        graphics.pose().scale(entity, entity, -entity);
        graphics.pose().translate(0f, player.getBbHeight() / 2f, 0f);
        graphics.pose().mulPose(camera);
        graphics.pose().mulPose(Axis.YP.rotationDegrees(180f - bodyRot));
        graphics.pose().scale(-1f, -1f, 1f);
        float modelScale = player.getScale();
        graphics.pose().scale(modelScale, modelScale, modelScale);
        graphics.pose().translate(0f, -ENTITY_MODEL_ORIGIN_Y, 0f);
        graphics.pose().translate(0f, CARRY_BASE_Y, 0f);
        graphics.pose().translate(carry.x(), carry.y(), carry.z());
        graphics.pose().mulPose(carry.rotation());
        graphics.pose().scale(CARRY_MODEL_SCALE, CARRY_MODEL_SCALE, CARRY_MODEL_SCALE);
        Lighting.setupForEntityInInventory();
        try {
            BladifyRenderHandler.renderWorldBladeBody(preview, graphics.pose(), graphics.bufferSource(), CARRY_LIGHT);
        } finally {
            Lighting.setupFor3DItems();
            graphics.pose().popPose();
        }
    }

    private record CarryPose(float x, float y, float z, Quaternionf rotation) {}

    /**
     * Fixed carry position and rotation for each carry type; NONE has no carry pose.
     */
    @Nullable
    private static CarryPose carryPose(CarryType type) {
        return switch (type) {
            case PSO2 -> new CarryPose(1f, -1.125f, 0.2f, new Quaternionf().rotateZYX(-0.122173f, 0f, 0f));
            case KATANA -> new CarryPose(0.25f, -0.875f, -0.55f,
                    new Quaternionf().rotateZYX((float) Math.PI, 1.570796f, 0.261799f));
            case DEFAULT -> new CarryPose(0.25f, -0.875f, -0.55f,
                    new Quaternionf().rotateZYX(0f, 1.570796f, 0.261799f));
            case NINJA -> new CarryPose(-0.5f, -2f, 0.2f,
                    new Quaternionf().rotateZYX(-2.094395f, 0f, (float) Math.PI));
            case RNINJA -> new CarryPose(0.5f, -2f, 0.2f,
                    new Quaternionf().rotateZYX(-1.047198f, 0f, (float) Math.PI));
            case NONE -> null;
        };
    }

    private void markDirty() {
        previewDirty = true;
    }

    /**
     * Trimmed widget text, or empty when the key has no widget in the current tree.
     */
    private String text(String key) {
        TextField field = fields.get(key);
        return field == null ? "" : field.getValue().trim();
    }

    private boolean switchOn(String key) {
        Switch toggle = toggles.get(key);
        return toggle != null && Boolean.TRUE.equals(toggle.getValue());
    }

    // Anything that isn't a Component, Number or Boolean is passed to the translation as a plain string.
    private static Component tr(String key, Object... args) {
        Object[] safe = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            safe[i] = arg instanceof Component || arg instanceof Number || arg instanceof Boolean
                    ? arg : String.valueOf(arg);
        }
        return Component.translatable(key, safe);
    }

    /**
     * Reads from the client level, so callers need a loaded level.
     */
    private RegistryAccess registryAccess() {
        return minecraft.level.registryAccess();
    }

    /**
     * Parses as a double and truncates after clamping to int range: "12.7" gives 12, "1e12" gives
     * 2147483647, and empty or invalid text gives the fallback.
     */
    private static int number(String value, int fallback) {
        try {
            return value.isEmpty() ? fallback
                    : (int) Mth.clamp(Double.parseDouble(value), Integer.MIN_VALUE, Integer.MAX_VALUE);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * An invalid value sets the status field directly, and the label is refreshed by render; the
     * key is then left out.
     */
    private void putNumberIfPresent(JsonObject object, String key, String value) {
        if (value.isEmpty()) return;
        try {
            object.addProperty(key, Double.parseDouble(value));
        } catch (NumberFormatException e) {
            status = tr("gui.bladify.status.not_a_number", key, value);
        }
    }

    /**
     * Parsed as a double and truncated, so "3.9" writes 3.
     */
    private void putIntIfPresent(JsonObject object, String key, String value) {
        if (value.isEmpty()) return;
        try {
            object.addProperty(key, (int) Double.parseDouble(value));
        } catch (NumberFormatException e) {
            status = tr("gui.bladify.status.not_a_number", key, value);
        }
    }

    private static void putVec(JsonObject object, String key, float[] value) {
        JsonArray array = new JsonArray();
        array.add(value[0]);
        array.add(value[1]);
        array.add(value[2]);
        object.add(key, array);
    }

    /**
     * Null when the section or field is missing, when the field is not a primitive, or when the
     * text does not parse as an id.
     */
    @Nullable
    private static ResourceLocation readId(JsonObject root, String section, String field) {
        JsonObject object = root.getAsJsonObject(section);
        if (object != null && object.has(field) && object.get(field).isJsonPrimitive())
            return ResourceLocation.tryParse(object.get(field).getAsString());
        return null;
    }

    /**
     * Decodes through CarryType's codec; a missing key or a value the codec rejects gives null.
     */
    @Nullable
    private static CarryType readCarry(JsonObject root) {
        JsonObject render = root.getAsJsonObject("render");
        if (render != null && render.has("carry_type"))
            return CarryType.CODEC.parse(JsonOps.INSTANCE, render.get("carry_type")).result().orElse(null);
        return null;
    }

    /**
     * The editor does not pause the game while open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * The caller lower-cases the query once; the match is a case-insensitive substring test
     * against both the id text and the displayed label.
     */
    private record Candidate(ResourceLocation id, Component label) {
        boolean matches(String lowercaseNeedle) {
            return id.toString().toLowerCase(Locale.ROOT).contains(lowercaseNeedle)
                    || label.getString().toLowerCase(Locale.ROOT).contains(lowercaseNeedle);
        }
    }
}
