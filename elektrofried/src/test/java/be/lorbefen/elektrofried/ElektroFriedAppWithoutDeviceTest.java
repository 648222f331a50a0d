/*
 * Launches the application on a port path that nobody creates and without the device script, then
 * checks that the frame shows level one and that clicking shock returns without an exception
 * reaching the test.
 */
package be.lorbefen.elektrofried;

import static be.lorbefen.elektrofried.ElektroFriedDriver.click;
import static be.lorbefen.elektrofried.ElektroFriedDriver.game;
import static be.lorbefen.elektrofried.ElektroFriedDriver.overlay;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class ElektroFriedAppWithoutDeviceTest {

    @Test
    void gameStartsAndShocksWithoutADevice() throws Exception {
        ElektroFriedDriver.launch(new File("target/no-such-port").getAbsolutePath(), false);
        assertTrue(game().isShowing());
        assertEquals(1, overlay().getLevel());
        click("shock");
    }
}
