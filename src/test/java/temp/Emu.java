package temp;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts temp.McVenture in MicroEmulator's headless host, each start in a class loader of its own
 * (so a start begins with fresh statics, as on a phone), presses keys through the host's display
 * and reads the canvas's fields to observe.
 */
final class Emu {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static final int NUM0 = 48, NUM5 = 53, POUND = 35;

    /** Everything the program and the host print, from the first start on. */
    static final StringBuffer OUT = new StringBuffer();

    static {
        final java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                OUT.append((char) b);
                out.write(b);
            }
        }, true));
        System.setErr(System.out);
    }

    final ClassLoader loader;
    final Object midlet;
    final Object canvas;

    private Emu(ClassLoader loader, Object midlet, Object canvas) {
        this.loader = loader;
        this.midlet = midlet;
        this.canvas = canvas;
    }

    /** Starts the MIDlet; with a home folder the record store is kept in files there, else in memory. */
    static Emu start(File home, String... extra) throws Exception {
        List<URL> urls = new ArrayList<URL>();
        for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!p.contains("test-classes") && !p.contains("junit") && !p.contains("hamcrest")) {
                urls.add(new File(p).toURI().toURL());
            }
        }
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        List<String> args = new ArrayList<String>();
        args.add("--rms");
        if (home != null) {
            System.setProperty("user.home", home.getPath());
            args.add("file");
        } else {
            args.add("memory");
        }
        args.add("--appclassloader");
        args.add("system");
        args.addAll(java.util.Arrays.asList(extra));
        args.add("temp.McVenture");
        Thread.currentThread().setContextClassLoader(loader);
        loader.loadClass("org.microemu.app.Headless").getMethod("main", String[].class)
                .invoke(null, (Object) args.toArray(new String[0]));
        Class<?> m = loader.loadClass("temp.McVenture");
        Object midlet = null;
        Object canvas = null;
        for (int i = 0; i < 200 && canvas == null; i++) {
            midlet = m.getField("instance").get(null);
            canvas = midlet == null ? null : m.getField("mainCanvas").get(midlet);
            Thread.sleep(50);
        }
        return new Emu(loader, midlet, canvas);
    }

    /**
     * Makes the record the game keeps, in the order Preferences.save() writes it: not a first run,
     * English, sound off, a game in progress at the given level, timed or not, no best times.
     */
    static void saveRecord(File home, int level, boolean timed) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeBoolean(false);
        out.writeInt(0);
        out.writeBoolean(false);
        out.writeBoolean(true);
        for (int i = 0; i < 7; i++) {
            out.writeLong(0);
        }
        for (int i = 0; i < 7; i++) {
            out.writeBoolean(false);
        }
        out.writeBoolean(true);
        out.writeInt(level);
        out.writeBoolean(timed);
        out.writeInt(level);
        byte[] b = bytes.toByteArray();
        Emu emu = start(home);
        Class<?> rs = emu.loader.loadClass("javax.microedition.rms.RecordStore");
        Object store = rs.getMethod("openRecordStore", String.class, boolean.class).invoke(null, "McVentureeee22247", true);
        rs.getMethod("addRecord", byte[].class, int.class, int.class).invoke(store, b, 0, b.length);
        rs.getMethod("closeRecordStore").invoke(store);
    }

    /** Starts and goes past the splash screens to the first question or the main menu. */
    static Emu toMenu(File home) throws Exception {
        Emu emu = start(home);
        emu.waitState(1);
        emu.key(NUM5);
        emu.waitState(3);
        emu.key(NUM5);
        emu.waitFor(() -> emu.state() >= 4);
        // A known language passes step 4 on to step 5 within the same tick; the next tick settles it.
        int tick = ((Integer) emu.get("m_tick")).intValue();
        emu.waitFor(() -> ((Integer) emu.get("m_tick")).intValue() > tick);
        return emu;
    }

    /** Main menu, with sound off at the question; a first start answers English to the language. */
    static Emu toMainMenu(File home) throws Exception {
        Emu emu = toMenu(home);
        if (emu.state() == 4) {
            emu.key(FIRE);
        }
        emu.waitState(5);
        emu.key(FIRE);
        emu.waitState(6);
        return emu;
    }

    /** From the main menu: play, new game (confirmed), timed or not, then fire until play starts. */
    void newGame(boolean timed) throws Exception {
        keys(FIRE, FIRE);
        if (state() == 12) {
            keys(FIRE, DOWN, FIRE);
        }
        waitState(13);
        if (!timed) {
            key(RIGHT);
        }
        keys(FIRE, FIRE);
        fireUntil(14);
    }

    void fireUntil(int s) throws Exception {
        waitFor(() -> {
            if (state() != s) {
                key(FIRE);
            }
            return state() == s;
        });
        pause(200);
    }

    /** In play, moves the cursor onto a record of the first object still listed and fires. */
    void findOne() throws Exception {
        int object = ((Integer) ((java.util.Vector<?>) get("objectsToFind")).elementAt(0)).intValue();
        for (Object o : (java.util.Vector<?>) get("records")) {
            int[] r = (int[]) o;
            if (r[6] == object) {
                moveTo(0, r[4] + r[2] / 2);
                moveTo(1, r[5] + r[3] / 2);
                break;
            }
        }
        key(FIRE);
    }

    void findAll() throws Exception {
        while (((java.util.Vector<?>) get("objectsToFind")).size() > 0) {
            findOne();
        }
    }

    /** Paints the canvas into a screen-sized image, as the host does, and returns its pixels. */
    int[] screen() throws Exception {
        Class<?> image = loader.loadClass("javax.microedition.lcdui.Image");
        int w = ((Integer) canvas.getClass().getMethod("getWidth").invoke(canvas)).intValue();
        int h = ((Integer) canvas.getClass().getMethod("getHeight").invoke(canvas)).intValue();
        Object img = image.getMethod("createImage", int.class, int.class).invoke(null, w, h);
        Object g = image.getMethod("getGraphics").invoke(img);
        canvas.getClass().getMethod("paint", loader.loadClass("javax.microedition.lcdui.Graphics")).invoke(canvas, g);
        int[] rgb = new int[w * h];
        image.getMethod("getRGB", int[].class, int.class, int.class, int.class, int.class, int.class, int.class)
                .invoke(img, rgb, 0, w, 0, 0, w, h);
        return rgb;
    }

    Object player() {
        return get("player");
    }

    int playerState() throws Exception {
        Object p = player();
        return p == null ? -1 : ((Integer) loader.loadClass("javax.microedition.media.Player").getMethod("getState").invoke(p)).intValue();
    }

    private Object display() throws Exception {
        Object access = loader.loadClass("org.microemu.MIDletBridge").getMethod("getMIDletAccess").invoke(null);
        return access.getClass().getMethod("getDisplayAccess").invoke(access);
    }

    /** What the host does to the MIDlet: "pauseApp", "startApp" or "destroyApp". */
    void host(String what) throws Exception {
        Class<?> a = loader.loadClass("org.microemu.MIDletAccess");
        Object access = loader.loadClass("org.microemu.MIDletBridge").getMethod("getMIDletAccess").invoke(null);
        if (what.equals("destroyApp")) {
            a.getMethod(what, boolean.class).invoke(access, true);
        } else {
            a.getMethod(what).invoke(access);
        }
        pause(200);
    }

    void press(int code) throws Exception {
        Object d = display();
        Method m = loader.loadClass("org.microemu.DisplayAccess").getMethod("keyPressed", int.class);
        m.invoke(d, code);
        sync();
    }

    void release(int code) throws Exception {
        Object d = display();
        if (d == null) {
            return; // the press exited: the host has dropped the MIDlet's display
        }
        loader.loadClass("org.microemu.DisplayAccess").getMethod("keyReleased", int.class).invoke(d, code);
        sync();
    }

    /** Waits until the host's event queue has handled what was put in it before. */
    void sync() throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        Class<?> d = loader.loadClass("javax.microedition.lcdui.Display");
        Object display;
        try {
            display = d.getMethod("getDisplay", loader.loadClass("javax.microedition.midlet.MIDlet")).invoke(null, midlet);
        } catch (java.lang.reflect.InvocationTargetException destroyed) {
            return; // the key exited: the host has dropped the MIDlet
        }
        d.getMethod("callSerially", Runnable.class).invoke(display, (Runnable) done::countDown);
        done.await(10, java.util.concurrent.TimeUnit.SECONDS);
        pause(20);
    }

    void key(int code) throws Exception {
        press(code);
        release(code);
    }

    void keys(int... codes) throws Exception {
        for (int code : codes) {
            key(code);
        }
    }

    /** Holds a direction until the cursor reaches the value in slot axis of playerPos. */
    void moveTo(int axis, int target) throws Exception {
        boolean up = target > cursor(axis);
        int key = axis == 0 ? (up ? RIGHT : LEFT) : (up ? DOWN : UP);
        press(key);
        waitFor(() -> up ? cursor(axis) >= target : cursor(axis) <= target);
        release(key);
        pause(100);
    }

    /** The clock text; the game thread builds it piece by piece, so this waits for a whole mm:ss. */
    String clock() throws Exception {
        String[] text = new String[1];
        waitFor(() -> (text[0] = (String) stat("temp.MainCanvas", "timeText")).length() == 5);
        return text[0];
    }

    int cursor(int axis) {
        return ((int[]) get("playerPos"))[axis];
    }

    int state() {
        return ((Integer) get("state")).intValue();
    }

    Object get(String name) {
        return field(canvas.getClass(), canvas, name);
    }

    Object prefs(String name) {
        return field(midlet.getClass(), midlet, "prefs", name);
    }

    Object stat(String className, String name) {
        try {
            return field(loader.loadClass(className), null, name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Class<?> c, Object o, String... path) {
        try {
            for (String name : path) {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                o = f.get(o);
                c = o == null ? null : o.getClass();
            }
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String label(int side) {
        int index = ((Integer) get(side == SOFT_LEFT ? "softLeft" : "softRight")).intValue();
        if (index < 0) {
            return null;
        }
        int id = ((Integer) ((java.util.Vector<?>) get("softLabels")).elementAt(index)).intValue();
        return id < 1000 ? ((String[]) stat("temp.Font", "langStrings"))[id] : "";
    }

    void waitState(int s) throws Exception {
        waitFor(() -> state() == s);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(Check c) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
