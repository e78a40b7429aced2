// Stand-in for Minecraft's client launcher (not the game): loads the mods on the client side, logs in to the server
// and opens a 1280x720 AWT window at GUI scale 2. It ticks 20 times a second; with no screen open a key clicks its
// KeyMapping and the mouse turns the player's head; with a screen open, mouse and keys go to the screen. Each frame
// draws the players online side by side facing the viewer through RenderPlayerEvent.Pre (a plain grey figure where
// the event is not canceled), then the recent chat lines, then the screen.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import org.lwjgl.glfw.GLFW;

public class Main extends JPanel {
    private final Minecraft mc = Minecraft.m_91087_();
    private long lastTick = System.currentTimeMillis();
    private int mouseX;
    private int mouseY;

    public static void main(String[] args) throws Exception {
        List<String> a = List.of(args);
        FMLPaths.gameDir = Path.of(opt(a, "--gameDir", ".")).toAbsolutePath();
        Files.createDirectories(FMLPaths.gameDir);
        ModLoader.loadMods(Dist.CLIENT);
        String name = opt(a, "--username", "Player");
        SwingUtilities.invokeAndWait(() -> {
            try {
                Minecraft.m_91087_().connect(opt(a, "--server", "localhost"), Integer.parseInt(opt(a, "--port", "25565")), name);
            } catch (Exception e) {
                throw new RuntimeException("Could not connect", e);
            }
            JFrame frame = new JFrame("Stand-in client - " + name);
            Main panel = new Main();
            panel.setPreferredSize(new java.awt.Dimension(1280, 720));
            frame.add(panel);
            frame.pack();
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    Minecraft.m_91087_().disconnect();
                    System.exit(0);
                }
            });
            frame.setVisible(true);
            panel.requestFocusInWindow();
        });
    }

    private static String opt(List<String> args, String key, String def) {
        int i = args.indexOf(key);
        return i >= 0 && i + 1 < args.size() ? args.get(i + 1) : def;
    }

    private Main() {
        setFocusable(true);
        setFocusTraversalKeysEnabled(false);
        new Timer(50, e -> {
            lastTick = System.currentTimeMillis();
            mc.tick();
        }).start();
        new Timer(33, e -> repaint()).start();
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Positions use a fixed GUI scale of 2, and clicks are ignored when no screen is
                // open, unlike Minecraft, whose scale is a setting and whose clicks drive key
                // mappings.
                if (mc.f_91080_ != null) mc.f_91080_.m_6375_(e.getX() / 2.0, e.getY() / 2.0, button(e));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (mc.f_91080_ != null) mc.f_91080_.m_6348_(e.getX() / 2.0, e.getY() / 2.0, button(e));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (mc.f_91080_ != null) mc.f_91080_.m_7979_(e.getX() / 2.0, e.getY() / 2.0, button(e), e.getX() / 2.0 - mouseX, e.getY() / 2.0 - mouseY);
                mouseMoved(e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                mouseX = e.getX() / 2;
                mouseY = e.getY() / 2;
                Player p = mc.f_91074_;
                if (mc.f_91080_ == null && p != null) {
                    // The angle follows the pointer's place in the window, not how far the mouse
                    // moved as in Minecraft: at x 320 the yaw equals f_20883_, at x 640 it is 70
                    // less.
                    p.f_20885_ = p.f_20886_ = p.f_20883_ - (mouseX - 320) * 70f / 320f;
                    p.xRot = p.f_19860_ = (mouseY - 150) * 60f / 180f;
                }
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (mc.f_91080_ != null) mc.f_91080_.m_6050_(e.getX() / 2.0, e.getY() / 2.0, -e.getPreciseWheelRotation());
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int key = glfwKey(e.getKeyCode());
                // Screens get scan code and modifiers of 0, and without a screen a press only
                // clicks the mapping; no release is passed on, unlike Minecraft, which keeps a
                // mapping down until its key is released.
                if (mc.f_91080_ != null) mc.f_91080_.m_7933_(key, 0, 0);
                else KeyMapping.m_90835_(InputConstants.m_84827_(key, 0));
            }

            @Override
            public void keyTyped(KeyEvent e) {
                if (mc.f_91080_ != null) mc.f_91080_.m_5534_(e.getKeyChar(), 0);
            }
        });
    }

    private static int button(MouseEvent e) { return SwingUtilities.isLeftMouseButton(e) ? 0 : SwingUtilities.isRightMouseButton(e) ? 1 : 2; }

    private static int glfwKey(int awt) {
        return switch (awt) {
            case KeyEvent.VK_ESCAPE -> GLFW.GLFW_KEY_ESCAPE;
            case KeyEvent.VK_ENTER -> GLFW.GLFW_KEY_ENTER;
            case KeyEvent.VK_BACK_SPACE -> GLFW.GLFW_KEY_BACKSPACE;
            case KeyEvent.VK_TAB -> GLFW.GLFW_KEY_TAB;
            case KeyEvent.VK_DELETE -> GLFW.GLFW_KEY_DELETE;
            case KeyEvent.VK_LEFT -> GLFW.GLFW_KEY_LEFT;
            case KeyEvent.VK_RIGHT -> GLFW.GLFW_KEY_RIGHT;
            case KeyEvent.VK_UP -> GLFW.GLFW_KEY_UP;
            case KeyEvent.VK_DOWN -> GLFW.GLFW_KEY_DOWN;
            // Other AWT codes pass through unchanged; they match GLFW for letters, digits and
            // space (A is 65 in both) but not for keys such as F1.
            default -> awt;
        };
    }

    @Override
    protected void paintComponent(Graphics awt) {
        Graphics2D g2 = (Graphics2D) awt;
        g2.scale(2, 2);
        GuiGraphics g = new GuiGraphics(g2);
        float partialTick = Math.min(1f, (System.currentTimeMillis() - lastTick) / 50f);
        g.m_280509_(0, 0, 640, 260, 0xFF7FA7E0);
        g.m_280509_(0, 260, 640, 360, 0xFF5C8A3A);
        List<Player> players = mc.players;
        for (int i = 0; i < players.size(); i++) {
            Player p = players.get(i);
            int x = 640 * (i + 1) / (players.size() + 1);
            PoseStack ps = new PoseStack();
            ps.m_252880_(x, 260, 0);
            ps.m_85841_(60, -60, 60);
            if (!MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(p, partialTick, ps, g.m_280091_(), LightTexture.f_173040_))) {
                int u = 60 / 16;
                g.m_280509_(x - 4 * u, 260 - 32 * u, x + 4 * u, 260 - 24 * u, 0xFFB0B0B0);
                g.m_280509_(x - 8 * u, 260 - 24 * u, x + 8 * u, 260 - 12 * u, 0xFF909090);
                g.m_280509_(x - 4 * u, 260 - 12 * u, x + 4 * u, 260, 0xFF707070);
            }
            g.m_280262_();
            g.m_280653_(mc.f_91062_, p.m_7755_(), x, 260 - 140, 0xFFFFFF);
        }
        if (mc.m_91403_() == null) g.m_280137_(mc.f_91062_, "Disconnected", 320, 170, 0xFFFFFF);
        int y = 330;
        for (int i = mc.chat.size() - 1; i >= 0 && y > 200; i--, y -= 10) {
            Minecraft.ChatLine line = mc.chat.get(i);
            if (System.currentTimeMillis() - line.time() > 10000) break;
            g.m_280509_(2, y - 1, 322, y + 9, 0x80000000);
            g.m_280430_(mc.f_91062_, line.message(), 4, y, 0xFFFFFF);
        }
        Screen screen = mc.f_91080_;
        if (screen != null) screen.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
