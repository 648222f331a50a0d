/*
 * Plays one game through the static helpers of ElektroFriedDriver, in the order the Order
 * annotations fix, because each test relies on the state the previous one left. The app is
 * launched once before all tests, then level one is shown, the overlay is dismissed, the electron
 * is steered, shocks are sent, the proton is reached, and an electron is added. The device is
 * stopped once after the last test.
 */
package be.lorbefen.elektrofried;

import static be.lorbefen.elektrofried.ElektroFriedDriver.allAnimatorsRun;
import static be.lorbefen.elektrofried.ElektroFriedDriver.click;
import static be.lorbefen.elektrofried.ElektroFriedDriver.game;
import static be.lorbefen.elektrofried.ElektroFriedDriver.overlay;
import static be.lorbefen.elektrofried.ElektroFriedDriver.press;
import static be.lorbefen.elektrofried.ElektroFriedDriver.steerable;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.lorbefen.elektrofried.sprites.SteerableElektron;

import java.awt.event.InputEvent;
import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Plays one game of the earlier form, through this module's own app, game panel and overlay.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EarlierElektroFriedAppTest {

    /**
     * Runs once for the whole class, so every test shares one running app.
     */
    @BeforeAll
    static void launch() throws Exception {
        ElektroFriedDriver.launch(new File("target/elektrofried-device").getAbsolutePath(), true);
    }

    @AfterAll
    static void stop() {
        ElektroFriedDriver.stopDevice();
    }

    @Test
    @Order(1)
    void startShowsLevelOneAndTellsTheDevice() throws Exception {
        ElektroFriedDriver.assertShowsLevelOneAndTellsTheDevice();
    }

    @Test
    @Order(2)
    void clickOnTheOverlayStartsPlayAndHidesIt() throws Exception {
        // A level is built with the steerable electron's animator not yet started, so this is
        // expected to be false until the overlay is clicked.
        assertFalse(allAnimatorsRun());
        press(overlay(), InputEvent.BUTTON1_DOWN_MASK, 50);
        ElektroFriedDriver.await(() -> !overlay().isVisible());
        assertTrue(allAnimatorsRun());
    }

    @Test
    @Order(3)
    void clicksOnTheGameSteerBy8() throws Exception {
        final SteerableElektron steerable = steerable();
        final double before = steerable.getTargetRadius();
        press(game(), InputEvent.BUTTON1_DOWN_MASK, 50);
        // In this module's game a left click raises the target radius by 8 and a right click
        // lowers it by 8, so the pair returns it to its starting value.
        ElektroFriedDriver.await(() -> steerable.getTargetRadius() == before + 8);
        press(game(), InputEvent.BUTTON3_DOWN_MASK, 50);
        ElektroFriedDriver.await(() -> steerable.getTargetRadius() == before);
        // the flying electron eases in to the smaller target, staying outside it
        Thread.sleep(300);
        // Each timing event moves the orbit 5% of the way to the target, so it nears the target
        // from above: orbit 404 with target 400 gives 403.8.
        assertTrue(steerable.getOrbitRadiusX() > before, "orbit " + steerable.getOrbitRadiusX());
    }

    @Test
    @Order(4)
    void shockButtonSendsTheSliderValue() throws Exception {
        ElektroFriedDriver.assertShockButtonSendsSliderValue();
    }

    @Test
    @Order(5)
    void hittingACloudElectronShocksAndPushesOut() throws Exception {
        ElektroFriedDriver.assertHitShocksWithTheLevelAndPushesOut();
    }

    @Test
    @Order(6)
    void reachingTheProtonStartsLevelTwo() throws Exception {
        ElektroFriedDriver.assertProtonStartsLevelTwo();
    }

    @Test
    @Order(7)
    void startButtonStartsTheNewLevelsElektron() throws Exception {
        // Reaching the proton rebuilds the level, and the new steerable animator is not started,
        // so this begins false again.
        assertFalse(allAnimatorsRun());
        click("start");
        assertTrue(allAnimatorsRun());
    }

    @Test
    @Order(8)
    void addElectronButtonAddsAnOrangeElectron() throws Exception {
        ElektroFriedDriver.assertAddElectronAddsAnOrangeOne();
    }
}
