/*
 * Plays one application, with the device script attached, through level one and into level two,
 * one ordered test per control. All tests share that application, so each runs against what the
 * earlier ones left behind: the overlay hidden by the second, the animators started by the fourth,
 * and level two built by the seventh. ElektroFriedDriver does the launching, the component lookup
 * and the device traffic. The level-one steerable electron is kept so later tests can tell it from
 * its level-two successor.
 */
package be.lorbefen.elektrofried;

import static be.lorbefen.elektrofried.ElektroFriedDriver.allAnimatorsRun;
import static be.lorbefen.elektrofried.ElektroFriedDriver.click;
import static be.lorbefen.elektrofried.ElektroFriedDriver.cloud;
import static be.lorbefen.elektrofried.ElektroFriedDriver.deviceSends;
import static be.lorbefen.elektrofried.ElektroFriedDriver.game;
import static be.lorbefen.elektrofried.ElektroFriedDriver.overlay;
import static be.lorbefen.elektrofried.ElektroFriedDriver.press;
import static be.lorbefen.elektrofried.ElektroFriedDriver.steerable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.lorbefen.elektrofried.sprites.SteerableElektron;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Plays one game of the full form, control by control, in order, against the device stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ElektroFriedAppTest {
    /**
     * Captured once at launch, before any level change, so later tests still hold the level-one
     * electron after steerable() starts returning a new one.
     */
    private static SteerableElektron levelOneElektron;

    @BeforeAll
    static void launch() throws Exception {
        // The path under target is handed to the device script, which creates it; true starts that
        // script.
        ElektroFriedDriver.launch(new File("target/elektrofried-device").getAbsolutePath(), true);
        levelOneElektron = steerable();
    }

    @AfterAll
    static void stop() {
        ElektroFriedDriver.stopDevice();
    }

    @Test
    @Order(1)
    void startShowsLevelOneAndTellsTheDevice() throws Exception {
        ElektroFriedDriver.assertShowsLevelOneAndTellsTheDevice();
        // Level one is expected to start with one cloud electron and a blue steerable electron.
        assertEquals(1, cloud().getParticleAmount());
        assertEquals(Color.blue, levelOneElektron.getColor());
    }

    @Test
    @Order(2)
    void clickOnTheOverlayHidesIt() throws Exception {
        // A 50 ms left click in the middle of the overlay.
        press(overlay(), InputEvent.BUTTON1_DOWN_MASK, 50);
        ElektroFriedDriver.await(() -> !overlay().isVisible());
    }

    @Test
    @Order(3)
    void holdingAMouseButtonSteersEvery300Ms() throws Exception {
        final double before = levelOneElektron.getTargetRadius();
        // Steps at 0, 300 and 600 ms; the thread sees the release at 900 ms.
        press(game(), InputEvent.BUTTON1_DOWN_MASK, 750);
        // Sleeps past the 900 ms point so no step is still pending at the check; three steps of 2
        // give before + 6.
        Thread.sleep(400);
        assertEquals(before + 6, levelOneElektron.getTargetRadius());
        // The right button steers the other way, and three equal steps back bring the radius to
        // where it started.
        press(game(), InputEvent.BUTTON3_DOWN_MASK, 750);
        Thread.sleep(400);
        assertEquals(before, levelOneElektron.getTargetRadius());
    }

    @Test
    @Order(4)
    void startButtonStartsTheIdleAnimatorsAndAgainDoesNoHarm() throws Exception {
        final double x = levelOneElektron.getX1();
        assertFalse(allAnimatorsRun());
        // The second click checks that pressing start on already-running animators leaves them all
        // running.
        for (int press = 0; press < 2; press++) {
            click("start");
            assertTrue(allAnimatorsRun());
        }
        // Waiting for x to change shows that the animation really moves the electron, not just
        // that it is flagged as running.
        ElektroFriedDriver.await(() -> levelOneElektron.getX1() != x);
        // steered 20 in from the device, the flying electron eases in, staying outside the target
        final double target = levelOneElektron.getTargetRadius() - 20;
        deviceSends("-20");
        ElektroFriedDriver.await(() -> levelOneElektron.getTargetRadius() == target);
        // After 300 ms of easing, the orbit has moved toward the new target but, per the
        // assertion, has not reached or passed it.
        Thread.sleep(300);
        assertTrue(levelOneElektron.getOrbitRadiusX() > target, "orbit " + levelOneElektron.getOrbitRadiusX());
    }

    @Test
    @Order(5)
    void shockButtonSendsTheSliderValue() throws Exception {
        ElektroFriedDriver.assertShockButtonSendsSliderValue();
    }

    @Test
    @Order(6)
    void hittingACloudElectronShocksAndPushesOut() throws Exception {
        ElektroFriedDriver.assertHitShocksWithTheLevelAndPushesOut();
    }

    @Test
    @Order(7)
    void reachingTheProtonStartsLevelTwo() throws Exception {
        ElektroFriedDriver.assertProtonStartsLevelTwo();
    }

    @Test
    @Order(8)
    void deviceNumbersSteerTheCurrentElektronAndOtherLinesAreIgnored() throws Exception {
        // steerable() reads the game's field afresh, so after level two it yields a different
        // object than the one kept from level one.
        final SteerableElektron current = steerable();
        assertNotSame(levelOneElektron, current);
        final double before = current.getTargetRadius();
        final double levelOneTarget = levelOneElektron.getTargetRadius();
        // -20, an ignored non-number and +15 net -5, so a radius of 100 ends at 95.
        deviceSends("-20");
        deviceSends("no number");
        deviceSends("15");
        ElektroFriedDriver.await(() -> current.getTargetRadius() == before - 5);
        // The level-one electron must no longer follow the device.
        assertEquals(levelOneTarget, levelOneElektron.getTargetRadius());
    }

    @Test
    @Order(9)
    void addElectronButtonAddsAnOrangeElectron() throws Exception {
        ElektroFriedDriver.assertAddElectronAddsAnOrangeOne();
    }
}
