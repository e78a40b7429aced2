/*
 * Lets the player edit a copy of their own model and watch it animate in a live preview. The init
 * method rebuilds every widget from the screen's fields: model, selected bone, box index, panel,
 * face, brush, animation state and clock. Each button press runs that rebuild again, so handlers
 * only change state and the next rebuild shows the change. Labels are gathered during the rebuild
 * and drawn by the render method. The render method also poses the model through Animator, draws
 * it with PlayerRenderHandler.renderModel, and draws the paint grid. Mouse input paints on that
 * grid, and the tick advances the clock while playing.
 */
package com.renvivia.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renvivia.anim.AnimStateType;
import com.renvivia.anim.Animator;
import com.renvivia.anim.CSAnim;
import com.renvivia.anim.CSBoneAnim;
import com.renvivia.anim.CSKeyframe;
import com.renvivia.client.ClientModelManager;
import com.renvivia.client.render.PlayerRenderHandler;
import com.renvivia.model.CSBone;
import com.renvivia.model.CSBox;
import com.renvivia.model.CSModel;
import com.renvivia.model.PartType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.joml.Vector3f;

/** The model editor: bones, boxes, paint, animation keys, files and a live preview. */
public class EditorScreen extends Screen {

    /**
     * A piece of text drawn at a fixed screen position; labels are not widgets, so they are kept
     * in a list and drawn by the render method.
     */
    private record Label(Component text, int x, int y) {}

    /**
     * Translation suffixes for the tab buttons; the array index is the panel number, and panel 4
     * (files) is the only one without the bone list.
     */
    private static final String[] TABS = {"bones", "boxes", "paint", "anim", "files"};
    /**
     * States that get made-up limb motion in the preview, since there is no moving player to take
     * it from.
     */
    private static final EnumSet<AnimStateType> MOVING = EnumSet.of(AnimStateType.WALK, AnimStateType.SPRINT,
            AnimStateType.SNEAK, AnimStateType.SWIM, AnimStateType.CLIMB);
    /**
     * Cleared and refilled on every rebuild, so it only holds the current panel's labels.
     */
    private final List<Label> labels = new ArrayList<>();
    /**
     * The working copy; edits here reach the shown model only through Apply.
     */
    private CSModel model;
    private CSBone bone;
    /**
     * Index into bone.boxes; it may fall out of range after edits, and box() then reports no box.
     */
    private int boxIdx;
    private int panel;
    /**
     * Paint face index from 0 to CSBox.FACE_COUNT - 1, shared by the paint panel, the grid and the
     * cell size.
     */
    private int face;
    /**
     * Paint colour as 0xRRGGBB, without alpha.
     */
    private int brush = 0xE04040;
    private AnimStateType state = AnimStateType.IDLE;
    /**
     * Preview clock in seconds, wrapped into the animation length while playing.
     */
    private float time;
    private boolean playing;
    /**
     * True only while a left-button stroke that began on the paint grid is in progress.
     */
    private boolean painting;
    /**
     * The key under the clock at the last rebuild of the anim panel; comparing it with key() tells
     * when the clock has moved onto or off a key.
     */
    private CSKeyframe shownKey;
    /**
     * Pending rename text, read by the rename button.
     */
    private String newName = "";
    /**
     * Name used by the files panel, starting from the model's name.
     */
    private String fileName;

    /**
     * Starts from a copy of the player's current model, so edits stay private until applied, or
     * from the template when the player has none.
     */
    public EditorScreen() {
        super(Component.m_237115_("renvivia.editor.title"));
        CSModel mine = ClientModelManager.getMyModel();
        model = mine != null ? mine.copy() : CSModel.template();
        fileName = model.name;
    }

    /**
     * Looks up keys under the renvivia.editor. prefix; for example, t("tab.bones") reads
     * renvivia.editor.tab.bones.
     */
    private static MutableComponent t(String key, Object... args) { return Component.m_237110_("renvivia.editor." + key, args); }

    /**
     * Drops a trailing .0, so 2.0f prints as 2 and 0.5f as 0.5.
     */
    private static String fmt(float f) {
        String s = Float.toString(f);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /**
     * Six upper-case hex digits with alpha dropped; for example, 0xFFE04040 gives E04040.
     */
    private static String hex(int c) { return String.format("%06X", c & 0xFFFFFF); }

    /**
     * Drops anything above 24 bits, so 7F123456 gives 0x123456. Text that is not hex, or is above
     * 7FFFFFFF, throws NumberFormatException, which field() swallows.
     */
    private static int parseHex(String s) { return Integer.parseInt(s, 16) & 0xFFFFFF; }

    /**
     * Creates and stores an empty animation the first time a state is looked at, so merely
     * browsing states adds entries to the model.
     */
    private CSAnim anim() { return model.anims.computeIfAbsent(state, s -> new CSAnim()); }

    /**
     * Null when no bone is selected or when boxIdx is out of range.
     */
    private CSBox box() { return bone != null && boxIdx >= 0 && boxIdx < bone.boxes.size() ? bone.boxes.get(boxIdx) : null; }

    /**
     * The selected bone's key within 0.02 s of the clock. Null when there is no bone, no track for
     * that bone, or no key that close.
     */
    private CSKeyframe key() {
        CSBoneAnim ba = bone == null ? null : anim().bones.get(bone.name);
        return ba == null ? null : ba.at(time, 0.02f);
    }

    /**
     * Adds a 16-pixel-high button; after the action runs the screen rebuilds, which is how every
     * click refreshes the panels.
     */
    private Button btn(Component text, int x, int y, int w, Runnable action) {
        return m_142416_(Button.m_253074_(text, b -> { action.run(); m_232761_(); }).m_252987_(x, y, w, 16).m_253136_());
    }

    /** A text field; a value that its setter cannot parse is ignored. */
    private void field(int x, int y, int w, String value, Consumer<String> set) {
        EditBox e = m_142416_(new EditBox(f_96547_, x, y, w, 14, Component.m_237119_()));
        e.m_94144_(value);
        // The setter runs on every edit, so values apply as they are typed; a failed parse leaves
        // the last good value in place.
        e.m_94151_(s -> {
            try { set.accept(s); } catch (NumberFormatException ignored) {}
        });
    }

    /**
     * The label sits at x and the 44-wide field 58 to its right; with a null label the field sits
     * at x itself.
     */
    private void num(String label, int x, int y, Supplier<Float> get, Consumer<Float> set) {
        if (label != null) labels.add(new Label(t(label), x, y + 3));
        field(label != null ? x + 58 : x, y, 44, fmt(get.get()), s -> set.accept(Float.parseFloat(s)));
    }

    /**
     * Three number fields for x, y and z at 190, 236 and 282, each writing straight into v.
     */
    private void vec(String label, int y, Vector3f v) {
        labels.add(new Label(t(label), 132, y + 3));
        for (int i = 0; i < 3; i++) {
            int c = i;
            num(null, 190 + i * 46, y, () -> v.get(c), f -> v.setComponent(c, f));
        }
    }

    /**
     * Walks the bone tree depth first from parent, filling order and names in step so that list
     * row i is order.get(i). Each level adds two spaces of indent, so a head under body appears as
     * body, then "  head".
     */
    private void tree(String parent, String indent, List<CSBone> order, List<String> names) {
        for (CSBone b : model.childrenOf(parent)) {
            order.add(b);
            names.add(indent + b.name);
            tree(b.name, indent + "  ", order, names);
        }
    }

    /**
     * Also clears the selection, because the old bone belongs to the previous model; fileName is
     * kept.
     */
    private void reset(CSModel m) {
        model = m;
        bone = null;
        boxIdx = 0;
    }

    @Override
    protected void m_7856_() {
        // The panel builders add their labels again, so the old ones must go first.
        labels.clear();
        for (int i = 0; i < TABS.length; i++) {
            int p = i;
            // panel != i is false only for the shown tab, so that button alone gets the flag
            // cleared.
            btn(t("tab." + TABS[i]), 6 + i * 62, 4, 60, () -> panel = p).f_93623_ = panel != i;
        }
        // Applies a copy, so later edits in the editor do not reach the applied model.
        btn(t("apply"), 420, 338, 70, () -> ClientModelManager.apply(model.copy()));
        // Applying null removes the player's model.
        btn(t("remove_model"), 492, 338, 70, () -> ClientModelManager.apply(null));
        btn(t("done"), 564, 338, 70, this::m_7379_);
        // Every panel except files shows the bone tree on the left; files uses that space for its
        // own list.
        if (panel < 4) {
            List<CSBone> order = new ArrayList<>();
            List<String> names = new ArrayList<>();
            tree("", "", order, names);
            // Picking a row selects that bone and its first box. The highlighted row is
            // order.indexOf(bone), which is -1 when no bone is selected.
            m_142416_(new ListPanel(6, 26, 120, 328, t("tab.bones"), i -> {
                bone = order.get(i);
                boxIdx = 0;
                m_232761_();
            })).setItems(names, order.indexOf(bone));
        }
        switch (panel) {
            case 0 -> initBones();
            case 1 -> initBoxes();
            case 2 -> initPaint();
            case 3 -> initAnim();
            // Panel 4, or any higher value, shows the files panel.
            default -> initFiles();
        }
    }

    private void initBones() {
        btn(t("add_bone"), 132, 26, 90, () -> {
            // The new bone becomes a child of the selected bone, or a root when none is selected.
            // It starts at that bone's pivot and becomes the selection.
            CSBone b = new CSBone(model.uniqueBoneName("bone"), bone == null ? "" : bone.name, PartType.NONE, 0, 0, 0);
            if (bone != null) b.pivot.set(bone.pivot);
            model.bones.add(b);
            bone = b;
            boxIdx = 0;
        });
        // Everything below edits the selected bone, so it is skipped without one.
        if (bone == null) return;
        CSBone b = bone;
        btn(t("remove_bone"), 226, 26, 90, () -> { model.removeBone(b); bone = null; });
        // Reset on every rebuild, so pressing rename without typing keeps the current name.
        newName = b.name;
        field(132, 51, 120, b.name, s -> newName = s);
        btn(t("rename"), 258, 50, 70, () -> model.renameBone(b, newName));
        // Cycles the part type and shows its id on the button.
        btn(t("part", b.part.id), 132, 72, 150, () -> b.part = b.part.next());
        vec("pivot", 96, b.pivot);
        vec("rotation", 116, b.rotation);
    }

    private void initBoxes() {
        if (bone == null) {
            labels.add(new Label(t("no_bone"), 132, 30));
            return;
        }
        List<String> items = new ArrayList<>();
        // Rows read like "1: 2 x 3 x 4", giving the size in x, y and z, numbered from 1.
        for (CSBox x : bone.boxes) items.add((items.size() + 1) + ": " + fmt(x.size.x) + " x " + fmt(x.size.y) + " x " + fmt(x.size.z));
        // -1 highlights nothing when boxIdx is out of range.
        m_142416_(new ListPanel(132, 26, 140, 90, t("tab.boxes"), i -> { boxIdx = i; m_232761_(); })).setItems(items, box() == null ? -1 : boxIdx);
        // The new box is last, so its index is size - 1.
        btn(t("add_box"), 278, 26, 90, () -> { bone.boxes.add(new CSBox()); boxIdx = bone.boxes.size() - 1; });
        CSBox b = box();
        if (b == null) return;
        // Selects the box before the removed one, never below 0; removing index 2 selects 1, and
        // removing 0 keeps 0.
        btn(t("remove_box"), 278, 46, 90, () -> { bone.boxes.remove(b); boxIdx = Math.max(0, boxIdx - 1); });
        vec("offset", 124, b.offset);
        vec("size", 144, b.size);
        labels.add(new Label(t("color"), 132, 167));
        // The colour swatch to the right of this field is drawn by the render method.
        field(190, 164, 60, hex(b.color), s -> b.color = parseHex(s));
        num("inflate", 132, 184, () -> b.inflate, f -> b.inflate = f);
    }

    private void initPaint() {
        CSBox b = box();
        if (b == null) {
            labels.add(new Label(t("no_box"), 132, 30));
            return;
        }
        // The face name is taken at index face from the comma-separated faces translation. The
        // button steps face round FACE_COUNT, from the last face back to 0.
        btn(t("face", t("faces").getString().split(",")[face]), 132, 26, 84, () -> face = (face + 1) % CSBox.FACE_COUNT);
        // Fill, clear and reset act on the shown face only.
        btn(t("fill"), 220, 26, 60, () -> b.fillPaintFace(face, brush));
        btn(t("clear"), 284, 26, 60, () -> b.clearPaintFace(face));
        btn(t("reset"), 348, 26, 66, () -> b.resetPaintFaceResolution(face));
        labels.add(new Label(t("brush"), 132, 49));
        // The brush swatch beside this field is drawn by the render method.
        field(190, 46, 60, hex(brush), s -> brush = parseHex(s));
    }

    private void initAnim() {
        CSAnim a = anim();
        // Kept so that mouse release and tick can tell when the clock has reached or left a key.
        shownKey = key();
        AnimStateType[] states = AnimStateType.values();
        // Steps through every state in declaration order, wrapping back to the first.
        btn(t("state", state.id), 132, 26, 96, () -> state = states[(state.ordinal() + 1) % states.length]);
        btn(t(playing ? "pause" : "play"), 232, 26, 56, () -> playing = !playing);
        if (bone != null) {
            String name = bone.name;
            // With no key under the clock this adds a default key at the current time, creating
            // the bone's track if needed; otherwise the button deletes the key under the clock.
            if (shownKey == null) btn(t("add_key"), 292, 26, 80, () -> a.getOrCreate(name).putKey(new CSKeyframe(time)));
            else btn(t("delete_key"), 292, 26, 80, () -> a.bones.get(name).keys.remove(key()));
        }
        // The timeline reads length, time and keys through suppliers, so it always sees live
        // values, and it moves the clock through the consumer. The key list is null when there is
        // no bone or no track.
        m_142416_(new TimelineWidget(132, 56, 282, 20, () -> a.length, () -> time, v -> time = v, () -> {
            CSBoneAnim ba = bone == null ? null : a.bones.get(bone.name);
            return ba == null ? null : ba.keys;
        }));
        // Length is kept at 0.1 s or more, the same floor tick() uses when wrapping.
        num("length", 132, 84, () -> a.length, f -> a.length = Math.max(0.1f, f));
        // faceYaw belongs to the whole model, not to one state, but it is edited here beside the
        // animation.
        num("face_yaw", 250, 84, () -> model.faceYaw, f -> model.faceYaw = f);
        btn(t("loop", t(a.loop ? "on" : "off")), 132, 104, 88, () -> a.loop = !a.loop);
        btn(t("smooth", t(a.smooth ? "on" : "off")), 224, 104, 88, () -> a.smooth = !a.smooth);
        btn(t("steps", t(a.syncToSteps ? "on" : "off")), 316, 104, 98, () -> a.syncToSteps = !a.syncToSteps);
        CSKeyframe k = shownKey;
        // The key fields appear only when the clock sits on a key.
        if (k == null) {
            labels.add(new Label(t(bone == null ? "no_bone" : "no_key"), 132, 130));
            return;
        }
        // These fields write into the shown key in place.
        vec("rotation", 128, k.rot);
        vec("position", 148, k.pos);
        vec("scale", 168, k.scale);
    }

    private void initFiles() {
        List<String> files = ClientModelManager.listFiles();
        // Picking a file only fills in the name; nothing loads until Load is pressed.
        m_142416_(new ListPanel(6, 26, 160, 328, t("tab.files"), i -> {
            fileName = files.get(i);
            m_232761_();
        })).setItems(files, files.indexOf(fileName));
        labels.add(new Label(t("name"), 172, 30));
        field(210, 27, 140, fileName, s -> fileName = s);
        btn(t("save"), 172, 48, 58, () -> {
            // The name is cleaned before saving, and the field keeps the cleaned form.
            fileName = ClientModelManager.sanitize(fileName);
            ClientModelManager.save(fileName, model);
        });
        btn(t("load"), 234, 48, 58, () -> {
            // A null result leaves the current model as it is.
            CSModel m = ClientModelManager.load(fileName);
            if (m != null) reset(m);
        });
        btn(t("delete"), 296, 48, 58, () -> ClientModelManager.delete(fileName));
        // Discards the working copy for a fresh template.
        btn(t("new"), 358, 48, 56, () -> reset(CSModel.template()));
    }

    /**
     * Cell size in pixels that fits the grid in 282 by 288, at least 1. A 16 by 16 face gets
     * min(17, 18) = 17, and a 64 by 64 face gets 4.
     */
    private int cell(CSBox b) { return Math.max(1, Math.min(282 / b.getPaintWidth(face), 288 / b.getPaintHeight(face))); }

    /** Paints the grid pixel under the mouse; false when the mouse is off the grid. */
    private boolean paintAt(double mx, double my) {
        CSBox b = box();
        // Painting only works on the paint panel.
        if (panel != 2 || b == null) return false;
        int c = cell(b);
        // The grid starts at 132, 66; with cell 17, the mouse at (150, 70) gives x = floor(18 /
        // 17) = 1 and y = 0. Flooring keeps points left of or above the grid negative instead of
        // rounding them to 0.
        int x = (int) Math.floor((mx - 132) / c);
        int y = (int) Math.floor((my - 66) / c);
        if (x < 0 || y < 0 || x >= b.getPaintWidth(face) || y >= b.getPaintHeight(face)) return false;
        b.setPixel(face, x, y, brush);
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only a left click on the grid starts a stroke and is consumed; any other click goes to
        // the widgets.
        painting = button == 0 && paintAt(mouseX, mouseY);
        return painting || super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags that did not start on the grid go to the widgets, such as the timeline.
        if (!painting) return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
        // Once a stroke has started the drag stays consumed, even where it leaves the grid and
        // paints nothing.
        paintAt(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Ends any paint stroke.
        painting = false;
        boolean r = super.m_6348_(mouseX, mouseY, button);
        // The timeline may have moved the time onto or off a key.
        if (panel == 3 && key() != shownKey) m_232761_();
        return r;
    }

    @Override
    public void m_86600_() {
        if (!playing) return;
        // Adds 0.05 s per tick, at 20 ticks a second; with length 1.0 and time 0.98 this gives
        // 1.03 % 1.0 = 0.03.
        time = (time + 0.05f) % Math.max(0.1f, anim().length);
        // Rebuilds only when the key under the clock changes, so the fields are not recreated
        // every tick.
        if (panel == 3 && key() != shownKey) m_232761_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // Dark panel behind the preview.
        g.m_280509_(420, 24, 634, 334, 0x80000000);
        g.m_280637_(420, 24, 214, 310, 0xFF3A3A48);
        // The context comes from the editor clock instead of a player: ageTicks counts 20 per
        // second. Moving states get limbSwing 12 per second at amount 0.6.
        Animator.Context ctx = new Animator.Context();
        ctx.state = state;
        ctx.timeSec = time;
        ctx.ageTicks = time * 20;
        if (MOVING.contains(state)) {
            ctx.limbSwing = time * 12;
            ctx.limbAmount = 0.6f;
        }
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        // Places the model at 527, 290 and scales it 7 pixels per unit with y flipped, because
        // screen y grows downwards. It then tilts 12 degrees, turns 205 degrees plus faceYaw, and
        // mirrors x to match the in-world renderer.
        ps.m_252880_(527, 290, 100);
        ps.m_85841_(7, -7, 7);
        ps.m_252781_(Axis.f_252529_.m_252977_(12));
        ps.m_252781_(Axis.f_252436_.m_252977_(205 + model.faceYaw));
        ps.m_85841_(-1, 1, 1);
        // The model drawing is held to the inside of the preview frame.
        g.m_280588_(421, 25, 633, 333);
        PlayerRenderHandler.renderModel(model, Animator.pose(model, ctx), ps, g.m_280091_(), LightTexture.f_173040_);
        g.m_280262_();
        g.m_280618_();
        ps.m_85849_();
        // Title right-aligned to x 634.
        g.m_280430_(f_96547_, f_96539_, 634 - f_96547_.m_92895_(f_96539_.getString()), 8, 0xFFFFFF);
        for (Label l : labels) g.m_280430_(f_96547_, l.text(), l.x(), l.y(), 0xC8C8C8);
        CSBox b = box();
        // Swatch beside the colour field on the boxes panel.
        if (panel == 1 && b != null) g.m_280509_(254, 164, 268, 178, 0xFF000000 | b.color);
        if (panel == 2 && b != null) {
            // gap leaves a 1-pixel line between cells only when cells are wider than 3 pixels, so
            // a cell of 17 draws 16-pixel squares.
            int w = b.getPaintWidth(face), h = b.getPaintHeight(face), c = cell(b), gap = c > 3 ? 1 : 0;
            g.m_280509_(254, 46, 268, 60, 0xFF000000 | brush);
            g.m_280056_(f_96547_, w + " x " + h, 274, 49, 0xA0A0B0, false);
            // Backing frame one pixel larger than the grid on each side.
            g.m_280509_(131, 65, 133 + w * c, 67 + h * c, 0xFF3A3A48);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    g.m_280509_(132 + x * c, 66 + y * c, 132 + (x + 1) * c - gap, 66 + (y + 1) * c - gap, 0xFF000000 | b.getPixelColor(face, x, y));
                }
            }
        }
        // Widgets are drawn last, over the preview and the grid.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
