/*
 * Starts the application once, optionally with the device script on a pseudo-terminal at the port
 * path, and acts for both the player and the device. A daemon thread copies each line the script
 * prints into deviceLines, and assertDeviceReceives consumes that queue in order, while
 * deviceSends writes to the script's input. Components are found by a depth-first walk from the
 * frame's root pane, and private game fields are read by reflection at each call. Anything that
 * touches Swing state goes through onEdt, and launch must run first because every lookup starts
 * from frame.
 */
package be.lorbefen.elektrofried;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import be.lorbefen.elektrofried.game.ElektroFriedGame;
import be.lorbefen.elektrofried.game.ElektroFriedGlassPane;
import be.lorbefen.elektrofried.sprites.Elektron;
import be.lorbefen.elektrofried.sprites.ElektronCloud;
import be.lorbefen.elektrofried.sprites.Particle;
import be.lorbefen.elektrofried.sprites.SteerableElektron;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JSlider;

import org.jdesktop.animation.timing.Animator;

/**
 * Launches the real application once per test JVM, with the device stand-in of stubs/ on a
 * pseudo-terminal, and plays it as a player and the device would. Used by the tests of both forms.
 */
public final class ElektroFriedDriver {
    /**
     * Set by launch to the showing frame that carries the application name as its title; every
     * component lookup starts here.
     */
    public static JFrame frame;
    /**
     * Null when launched without the device; deviceSends writes to it, and stopDevice skips it
     * when null.
     */
    private static Process device;
    /**
     * Lines the script prints, in arrival order; the queue is unbounded and shared by all
     * assertions, so a line consumed by one is gone for the next.
     */
    private static final BlockingQueue<String> deviceLines = new LinkedBlockingQueue<String>();

    private ElektroFriedDriver() {
    }

    /**
     * Starts the application on the given port, with the device stand-in there when asked.
     */
    public static void launch(final String port, final boolean withDevice) throws Exception {
        if (withDevice) {
            // The script gets the port path as its only argument, and its error output goes
            // straight to the test's stderr.
            device = new ProcessBuilder("bash", "../stubs/elektrofried-device.sh", port)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // Reads the script's stdout until it closes, so lines the device received wait in
            // deviceLines until an assertion asks for them; as a daemon it never keeps the JVM
            // alive.
            final Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(device.getInputStream(), StandardCharsets.US_ASCII))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        deviceLines.add(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            reader.setDaemon(true);
            reader.start();
            // The application starts only after the script has created the port path.
            await(() -> new File(port).exists());
        }
        // Set before main so the property is in place when startup runs.
        System.setProperty("elektrofried.port", port);
        ElektroFriedApp.main(new String[0]);
        // Polls all frames until one is showing, is a JFrame and has the application name as its
        // title.
        await(() -> {
            for (final Frame f : Frame.getFrames()) {
                if (f.isShowing() && f instanceof JFrame && ElektroFriedApp.APPLICATION_NAME.equals(f.getTitle())) {
                    frame = (JFrame) f;
                }
            }
            return frame != null;
        });
        // startup shows the frame and then goes on on the event thread; this waits for its end.
        onEdt(() -> null);
    }

    public static void stopDevice() {
        if (device != null) {
            device.destroy();
        }
    }

    /**
     * Polls the condition on the calling thread every 20 ms and fails the test once 10 s have
     * passed; a condition that is already true returns at once without sleeping.
     */
    public static void await(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the call on the event thread and waits for it; an exception thrown by the call comes
     * back out of task.get wrapped in an ExecutionException.
     */
    public static <T> T onEdt(final Callable<T> call) throws Exception {
        final FutureTask<T> task = new FutureTask<T>(call);
        EventQueue.invokeAndWait(task);
        return task.get();
    }

    /**
     * Skips other lines until the device has received the expected one.
     */
    public static void assertDeviceReceives(final String expected) throws InterruptedException {
        // Each line taken from the queue is consumed, matched or not: with L1 then S3 queued,
        // expecting S3 drops L1 and returns. The method fails after 10 s without a new line and
        // lists what it skipped.
        final List<String> seen = new ArrayList<String>();
        for (String line; (line = deviceLines.poll(10, TimeUnit.SECONDS)) != null; seen.add(line)) {
            if (line.equals(expected)) {
                return;
            }
        }
        fail("device did not receive " + expected + ", only " + seen);
    }

    /**
     * Types a line at the device stand-in, which sends it to the game.
     */
    public static void deviceSends(final String line) throws Exception {
        // Needs a launch with the device. The line goes out as ASCII with a newline and is flushed
        // at once, so the script sees it without waiting for a buffer to fill.
        final OutputStream in = device.getOutputStream();
        in.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
        in.flush();
    }

    /**
     * Presses a mouse button in the middle of the component, holds it and lets it go.
     */
    public static void press(final Component component, final int buttonMask, final long holdMillis) throws Exception {
        // The screen centre is computed on the event thread: a component at (100, 200) that is 400
        // by 300 gives (300, 350).
        final Point at = onEdt(() -> {
            final Point p = component.getLocationOnScreen();
            p.translate(component.getWidth() / 2, component.getHeight() / 2);
            return p;
        });
        // Robot moves the real pointer, so the press reaches whatever is on screen at that point.
        final Robot robot = new Robot();
        robot.mouseMove(at.x, at.y);
        robot.mousePress(buttonMask);
        Thread.sleep(holdMillis);
        robot.mouseRelease(buttonMask);
        // Returns only after the event queue has handled the release.
        robot.waitForIdle();
    }

    /**
     * The first component of the type in the frame that passes the test.
     */
    public static <T extends Component> T find(final Class<T> type, final Predicate<T> test) {
        // Fails the test instead of returning null when nothing matches.
        final T found = find(frame.getRootPane(), type, test);
        assertTrue(found != null, "no such " + type.getSimpleName() + " in the frame");
        return found;
    }

    private static <T extends Component> T find(final Component component, final Class<T> type, final Predicate<T> test) {
        // The walk is depth-first with each parent checked before its children, so the first match
        // in that order wins.
        if (type.isInstance(component) && test.test(type.cast(component))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (final Component child : ((Container) component).getComponents()) {
                final T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches the button text exactly, case included.
     */
    public static AbstractButton button(final String text) {
        return find(AbstractButton.class, button -> text.equals(button.getText()));
    }

    /**
     * Clicks the button with the text on the event thread, as a player would.
     */
    public static void click(final String text) throws Exception {
        // doClick on the event thread runs the button's listeners there, and onEdt returns after
        // they finish.
        onEdt(() -> {
            button(text).doClick();
            return null;
        });
    }

    public static ElektroFriedGame game() {
        return find(ElektroFriedGame.class, game -> true);
    }

    /**
     * allMatch is true for an empty animator list.
     */
    public static boolean allAnimatorsRun() {
        return game().getAnimators().stream().allMatch(Animator::isRunning);
    }

    public static ElektroFriedGlassPane overlay() {
        return (ElektroFriedGlassPane) frame.getGlassPane();
    }

    public static SteerableElektron steerable() throws Exception {
        return (SteerableElektron) field(game(), "steerableElektron");
    }

    public static ElektronCloud cloud() throws Exception {
        return (ElektronCloud) field(game(), "elektronCloud");
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses; setAccessible
     * lets the test read a private field.
     */
    private static Object field(final Object owner, final String name) throws Exception {
        final Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void assertShowsLevelOneAndTellsTheDevice() throws Exception {
        assertTrue(game().isShowing());
        assertTrue(overlay().isVisible());
        assertEquals(1, overlay().getLevel());
        // The device is expected to hear the level as L followed by its number.
        assertDeviceReceives("L1");
    }

    public static void assertShockButtonSendsSliderValue() throws Exception {
        // The slider is set and shock is clicked in one event-thread task, so the shock goes out
        // with value 3, expected at the device as S3.
        onEdt(() -> {
            find(JSlider.class, slider -> true).setValue(3);
            button("shock").doClick();
            return null;
        });
        assertDeviceReceives("S3");
    }

    public static void assertAddElectronAddsAnOrangeOne() throws Exception {
        final ElektronCloud cloud = cloud();
        final int before = cloud.getParticleAmount();
        click("add electron");
        // The new electron is appended, so it sits at the old count: with 1 before, it is at index
        // 1.
        assertEquals(before + 1, cloud.getParticleAmount());
        assertEquals(Color.orange, cloud.getParticles().get(before).getColor());
    }

    /**
     * Stops a cloud electron on the orbit that the flying steerable electron steers to, where the
     * two soon meet.
     */
    public static void assertHitShocksWithTheLevelAndPushesOut() throws Exception {
        final SteerableElektron steerable = steerable();
        final Elektron hazard = (Elektron) cloud().getParticles().get(0);
        // Stopping the cloud electron on the steerable electron's target orbit puts it in the way;
        // before records the target at that moment.
        final double before = onEdt(() -> {
            hazard.setSpeed(0);
            hazard.setOrbitRadius(steerable.getTargetRadius());
            return steerable.getTargetRadius();
        });
        // A hit in level one is expected to send S1 to the device.
        assertDeviceReceives("S1");
        final double pushed = onEdt(() -> {
            // Moving the hazard out to 5000 ends further hits before the push is measured.
            hazard.setOrbitRadius(5000);
            return steerable.getTargetRadius() - before;
        });
        // More than one hit may land before the move, so any positive multiple of 10 passes, such
        // as 10 or 20.
        assertTrue(pushed >= 10 && pushed % 10 == 0, "pushed out by " + pushed);
    }

    /**
     * Sends the cloud far away, steers the flying electron onto the proton from the device and
     * checks that level 2 is built.
     */
    public static void assertProtonStartsLevelTwo() throws Exception {
        // Moves every cloud electron out to radius 5000, then reads the steerable target as a
        // whole number, all in one event-thread task.
        final int target = onEdt(() -> {
            for (final Particle particle : cloud().getParticles()) {
                ((Elektron) particle).setOrbitRadius(5000);
            }
            return (int) steerable().getTargetRadius();
        });
        // Sending the negated radius steers the target down to zero, onto the proton: a target of
        // 150 sends -150.
        deviceSends(String.valueOf(-target));
        assertDeviceReceives("L2");
        // Read on the event thread because level two replaces the cloud object.
        final ElektronCloud cloud = onEdt(ElektroFriedDriver::cloud);
        assertEquals(2, cloud.getParticleAmount());
        // Level two's cloud should hold two electrons at speed 0.13, compared with a 1e-9
        // tolerance.
        assertEquals(0.13, cloud.getSpeed(), 1e-9);
        // The overlay shows again to announce level two.
        await(() -> overlay().isVisible());
        assertEquals(2, overlay().getLevel());
    }
}
