/*
 * Shows the waypoints the player can sling to and sends the chosen action to the server as a
 * network payload. Each build in init takes a snapshot of the held ring's waypoints, and of
 * JourneyMap's waypoints only while that tab is open, then lays out tabs, one page of rows, a
 * pager and, on the ring tab, a name-and-coordinates editor. Paging, tab switches and tick all
 * rebuild through rebuildWidgets, which runs init again, so tab, page and editor text live in
 * fields rather than widgets. Ring rows send list indices, so tick rebuilds whenever the held ring
 * stops matching the snapshot.
 */
package net.quasania.client;

import java.util.List;
import java.util.function.Consumer;

import net.quasania.item.SlingersRingItem;
import net.quasania.item.Waypoint;
import net.quasania.item.Waypoints;
import net.quasania.network.DeleteWaypointPayload;
import net.quasania.network.SaveWaypointPayload;
import net.quasania.network.SlingToPositionPayload;
import net.quasania.network.SlingToWaypointPayload;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The Slinger's Ring screen: lists waypoints to sling to, and lets the player
 * add and delete the ring's own waypoints.
 */
public class SlingersRingScreen extends Screen {

    /**
     * Tabs, rows and the editor all span this width, and left = (width - 236) / 2 centres them;
     * for a 480-wide screen, left is 122.
     */
    private static final int PANEL_WIDTH = 236;
    /**
     * The pager and editor sit below five row slots even when fewer rows are shown, so the layout
     * does not move as the list shrinks.
     */
    private static final int ROWS_PER_PAGE = 5;
    private static final int ROW_HEIGHT = 22;

    private enum Tab {RING, JOURNEYMAP}

    private Tab tab = Tab.RING;

    /**
     * Snapshots of what the tab is showing, the lists the widgets were last
     * built from; {@link #tick()} rebuilds when the held ring changes.
     */
    private List<Waypoint> shownRing = List.of();
    private List<RingWaypointView> shownJourneyMap = List.of();
    private int page = 0;

    /**
     * The editor's text, kept outside the widgets so it survives the page-flip
     * rebuilds (paging never wipes what was typed).
     */
    private String nameText = "";
    private String xText = "";
    private String yText = "";
    private String zText = "";
    /**
     * Makes the prefill from the player's position happen once per screen, so later rebuilds never
     * overwrite coordinates the player typed.
     */
    private boolean coordsPrefilled = false;

    /**
     * Stays null until buildEditor runs, which is why updateSaveButton checks it first.
     */
    private Button saveButton;
    private EditBox nameBox;

    public SlingersRingScreen() {
        super(Component.translatable("screen.fragmented.slingers_ring"));
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running behind the screen instead of pausing it in single-player.
        return false;
    }

    /**
     * Gives an empty list when there is no player or no ring is held, so both init and tick can
     * compare against it without null checks.
     */
    private static List<Waypoint> waypointsInHand() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return List.of();
        }
        ItemStack ring = SlingersRingItem.heldRing(player);
        return ring.isEmpty() ? List.of() : SlingersRingItem.waypointsOf(ring).entries();
    }

    @Override
    protected void init() {
        shownRing = waypointsInHand();
        // The JourneyMap list is fetched only when its tab is built; otherwise the last fetched
        // snapshot stays in the field.
        if (tab == Tab.JOURNEYMAP) {

            shownJourneyMap = JourneyMapBridge.waypoints();
        }

        LocalPlayer player = minecraft == null ? null : minecraft.player;
        if (!coordsPrefilled && player != null) {
            BlockPos here = player.blockPosition();
            xText = String.valueOf(here.getX());
            yText = String.valueOf(here.getY());
            zText = String.valueOf(here.getZ());
            coordsPrefilled = true;
        }

        int left = (width - PANEL_WIDTH) / 2;
        // Keeps the list at least 28 pixels from the top, leaving room for the tabs at top - 24;
        // at height 240 top is 30, at height 200 it is 28.
        int top = Math.max(28, height / 2 - 90);

        buildTabs(left, top - 24);

        int rows = tab == Tab.RING ? shownRing.size() : shownJourneyMap.size();
        // Rounds up and never drops below one page: 11 rows give (11 + 4) / 5 = 3 pages, and 0
        // rows give 1.
        int pageCount = Math.max(1, (rows + ROWS_PER_PAGE - 1) / ROWS_PER_PAGE);
        // Pulls the page back when the list shrank; on page 2 with 10 rows left, pageCount is 2,
        // so page becomes 1.
        page = Math.min(page, pageCount - 1);

        if (tab == Tab.RING) {
            buildRingRows(left, top);
        } else {
            buildJourneyMapRows(left, top);
        }
        // The pager row starts below all five row slots plus a 4-pixel gap, at top + 114.
        int afterList = top + ROWS_PER_PAGE * ROW_HEIGHT + 4;
        buildPager(left, afterList, pageCount);

        if (tab == Tab.RING) {
            buildEditor(left, afterList + 24);
        }
    }

    private void buildTabs(int left, int y) {
        // Without JourneyMap no tab buttons exist, so switchTo is never reached and tab stays
        // RING.
        if (!JourneyMapBridge.isAvailable()) {
            return; // nothing to enhance — the ring stands on its own
        }
        int half = (PANEL_WIDTH - 4) / 2;
        Button ringTab = Button.builder(
                        Component.translatable("screen.fragmented.slingers_ring.tab_ring"),
                        b -> switchTo(Tab.RING))
                .bounds(left, y, half, 20).build();
        // The current tab's button is disabled so it reads as selected and cannot be clicked
        // again.
        ringTab.active = tab != Tab.RING;
        addRenderableWidget(ringTab);

        Button jmTab = Button.builder(
                        Component.translatable("screen.fragmented.slingers_ring.tab_journeymap"),
                        b -> switchTo(Tab.JOURNEYMAP))
                .bounds(left + half + 4, y, half, 20).build();
        jmTab.active = tab != Tab.JOURNEYMAP;
        addRenderableWidget(jmTab);
    }

    private void switchTo(Tab target) {
        tab = target;
        // Returns to the first page because the two lists have unrelated lengths.
        page = 0;
        rebuildWidgets();
    }

    // --- Ring rows -----------------------------------------------------------

    private void buildRingRows(int left, int top) {
        // Page 1 shows indices 5 to 9 of the snapshot.
        int first = page * ROWS_PER_PAGE;
        for (int row = 0; row < ROWS_PER_PAGE; row++) {
            int index = first + row;
            if (index >= shownRing.size()) {
                break;
            }
            Waypoint waypoint = shownRing.get(index);
            int y = top + row * ROW_HEIGHT;

            Button go = Button.builder(
                            Component.literal(waypoint.name()),
                            b -> {
                                // Sends the position in the snapshot, not the waypoint itself; the
                                // tick resync keeps that index in line with the held ring.
                                PacketDistributor.sendToServer(new SlingToWaypointPayload(index));
                                onClose();
                            })
                    .bounds(left, y, PANEL_WIDTH - 24, 20).build();
            go.setTooltip(Tooltip.create(destinationTooltip(
                    waypoint.pos(), waypoint.dimension().location().toString())));
            addRenderableWidget(go);

            // Delete keeps the screen open; the row disappears once the held ring changes and tick
            // rebuilds.
            addRenderableWidget(Button.builder(
                            Component.literal("x").withStyle(ChatFormatting.RED),
                            b -> PacketDistributor.sendToServer(new DeleteWaypointPayload(index)))
                    .bounds(left + PANEL_WIDTH - 20, y, 20, 20).build());
        }
    }

    // --- JourneyMap rows -----------------------------------------------------

    private void buildJourneyMapRows(int left, int top) {
        int first = page * ROWS_PER_PAGE;
        for (int row = 0; row < ROWS_PER_PAGE; row++) {
            int index = first + row;
            if (index >= shownJourneyMap.size()) {
                break;
            }
            RingWaypointView waypoint = shownJourneyMap.get(index);
            int y = top + row * ROW_HEIGHT;

            Button go = Button.builder(
                            Component.literal(waypoint.name()),
                            b -> {
                                // JourneyMap rows send the dimension and position directly, since
                                // the server receives no index into this list; they span the full
                                // width with no delete button.
                                PacketDistributor.sendToServer(new SlingToPositionPayload(
                                        waypoint.dimension(), waypoint.pos()));
                                onClose();
                            })
                    .bounds(left, y, PANEL_WIDTH, 20).build();
            go.setTooltip(Tooltip.create(destinationTooltip(
                    waypoint.pos(), waypoint.dimension().location().toString())));
            addRenderableWidget(go);
        }
    }

    /**
     * Hover text with the target's coordinates and dimension, shared by both
     * tabs.
     */
    private static Component destinationTooltip(BlockPos pos, String dimension) {
        // The translation takes four arguments: x, y, z and the dimension id.
        return Component.translatable("screen.fragmented.slingers_ring.destination",
                pos.getX(), pos.getY(), pos.getZ(), dimension);
    }

    // --- Pager ----------------------------------------------------------------

    private void buildPager(int left, int y, int pageCount) {
        // A single page needs no pager.
        if (pageCount <= 1) {
            return;
        }
        addRenderableWidget(Button.builder(Component.literal("<"), b -> {
                    // pageCount was captured when this button was built; each rebuild makes new
                    // buttons with the current count.
                    page = Math.max(0, page - 1);
                    rebuildWidgets();
                })
                .bounds(left, y, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> {
                    page = Math.min(pageCount - 1, page + 1);
                    rebuildWidgets();
                })
                .bounds(left + PANEL_WIDTH - 20, y, 20, 20).build());
    }

    // --- Ring editor ----------------------------------------------------------

    private void buildEditor(int left, int y) {
        nameBox = new EditBox(font, left, y, PANEL_WIDTH, 18,
                Component.translatable("screen.fragmented.slingers_ring.name"));
        nameBox.setMaxLength(Waypoint.MAX_NAME_LENGTH);
        nameBox.setHint(Component.translatable("screen.fragmented.slingers_ring.name")
                .withStyle(ChatFormatting.DARK_GRAY));
        // Restores text kept across rebuilds before the responder is attached, then the responder
        // copies every edit back into nameText.
        nameBox.setValue(nameText);
        nameBox.setResponder(value -> nameText = value);
        addRenderableWidget(nameBox);

        // Three 52-wide fields with 4-pixel gaps put Save at left + 168, leaving it 236 - 168 = 68
        // pixels wide.
        int fieldWidth = 52;
        int gap = 4;
        int row = y + 22;
        addRenderableWidget(coordinateBox(left, row, fieldWidth, "X", xText, v -> xText = v));
        addRenderableWidget(coordinateBox(left + fieldWidth + gap, row, fieldWidth, "Y", yText, v -> yText = v));
        addRenderableWidget(coordinateBox(left + 2 * (fieldWidth + gap), row, fieldWidth, "Z", zText, v -> zText = v));

        int saveX = left + 3 * (fieldWidth + gap);
        saveButton = Button.builder(
                        Component.translatable("screen.fragmented.slingers_ring.save"),
                        b -> save())
                .bounds(saveX, row, PANEL_WIDTH - (saveX - left), 18).build();
        addRenderableWidget(saveButton);
        updateSaveButton();
    }

    /**
     * A little coordinate field that re-checks Save availability as it's typed.
     */
    private EditBox coordinateBox(int x, int y, int width, String hint, String initial, Consumer<String> sink) {
        EditBox box = new EditBox(font, x, y, width, 18, Component.literal(hint));
        // Eight characters fit values such as -3000000.
        box.setMaxLength(8);
        box.setHint(Component.literal(hint).withStyle(ChatFormatting.DARK_GRAY));
        box.setValue(initial);
        // Every keystroke updates the field and rechecks Save, so the button state follows the
        // typed coordinates.
        box.setResponder(value -> {
            sink.accept(value);
            updateSaveButton();
        });
        return box;
    }

    /**
     * What the three fields currently parse to — null while any is blank or
     * junk.
     */
    private BlockPos typedPos() {
        // Values are trimmed first, so " 12 " parses as 12, while a blank or non-numeric field
        // throws and yields null.
        try {
            return new BlockPos(
                    Integer.parseInt(xText.trim()),
                    Integer.parseInt(yText.trim()),
                    Integer.parseInt(zText.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void updateSaveButton() {
        if (saveButton != null) {
            // Save is enabled only for parsable coordinates and while the snapshot holds fewer
            // than Waypoints.MAX_ENTRIES waypoints.
            saveButton.active = typedPos() != null && shownRing.size() < Waypoints.MAX_ENTRIES;
        }
    }

    private void save() {
        BlockPos pos = typedPos();
        if (pos == null) {
            return;
        }
        PacketDistributor.sendToServer(new SaveWaypointPayload(nameText, pos));
        // Only the name is cleared after sending; the coordinates stay as typed.
        nameText = "";
        if (nameBox != null) {
            nameBox.setValue("");
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Widgets bind *indices*, so resync the whole panel whenever what the
        // player holds diverges from what's on screen — never let a Delete
        // click land on a stale slot.
        if (!waypointsInHand().equals(shownRing)) {
            // rebuildWidgets runs init, which takes a new snapshot, so the next comparison matches
            // and rebuilding stops until the ring changes again.
            rebuildWidgets();
        }
    }

    // --- Rendering -------------------------------------------------------------

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The title is drawn above the tab row and never higher than y = 6.
        graphics.drawCenteredString(font, title, width / 2, Math.max(6, height / 2 - 128), 0xFFD9C6FF);

        boolean empty = tab == Tab.RING ? shownRing.isEmpty() : shownJourneyMap.isEmpty();
        if (empty) {
            String key = tab == Tab.RING
                    ? "screen.fragmented.slingers_ring.empty"
                    : "screen.fragmented.slingers_ring.empty_journeymap";
            graphics.drawCenteredString(font,
                    Component.translatable(key).withStyle(ChatFormatting.DARK_GRAY),
                    width / 2, Math.max(28, height / 2 - 90) + 8, 0xFF808080);
        }
    }
}
