/*
 * Builds the game window under the Swing Application Framework, with the game panel in the centre,
 * a translucent level overlay as glass pane and a control strip along the bottom. The overlay and
 * a SerialPortTest object both listen to the game's property changes, so each level change reaches
 * them. Shocks from the shock button and from collisions in the game both go through shock, which
 * forwards to SerialPortTest. The first level is started only after both listeners are registered,
 * so they receive its events.
 */
package be.lorbefen.elektrofried;

import be.lorbefen.elektrofried.game.ElektroFriedGame;
import be.lorbefen.elektrofried.game.ElektroFriedGlassPane;
import be.lorbefen.elektrofried.io.SerialPortTest;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.WindowConstants;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

public class ElektroFriedApp extends SingleFrameApplication {
    public static final String APPLICATION_NAME = "ElektroFried";
    public static final String APPLICATION_VERSION = "0.1";
    public static final int SHOCK_BUTTON_STRENGTH = 1;
    private SerialPortTest test;

    /**
     * Launches the application.
     */
    public static void main(String[] args) {
        // launch creates the single instance of this class and then calls startup.
        launch(ElektroFriedApp.class, args);
    }

    /**
     * A convenient static getter for the application instance.
     *
     * @return the instance of ElektroFriedApp
     */
    public static ElektroFriedApp getApplication() {
        // The game panel uses this to reach shock when an electron collides.
        return Application.getInstance(ElektroFriedApp.class);
    }

    @Override
    protected void startup() {
        final Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        final JFrame frame = new JFrame(APPLICATION_NAME);
        frame.setLayout(new BorderLayout());
        // The 100 pixels taken from the height match the centre the game computes, so a 1920x1080
        // screen gives a minimum size of 1920x980.
        frame.setMinimumSize(new Dimension(size.width, size.height - 100));
        final ElektroFriedGame game = new ElektroFriedGame(SHOCK_BUTTON_STRENGTH);
        final ElektroFriedGlassPane glassPane = new ElektroFriedGlassPane();
        // This is registered before startNextLevel runs, so the overlay receives the first LEVEL
        // change from 0 to 1.
        game.addPropertyChangeListener(glassPane);
        frame.setGlassPane(glassPane);
        // The overlay is shown from the start, and a click on it hides it again.
        glassPane.setVisible(true);
        frame.add(game);
        frame.setVisible(true);
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        // The model is value 1, extent 1, minimum 1 and maximum 5, and since value plus extent
        // cannot pass the maximum, the values that can be picked run from 1 to 4.
        final JSlider slider = new JSlider(new DefaultBoundedRangeModel(1, 1, 1, 5));
        slider.setSnapToTicks(true);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);

        JButton startButton = new JButton("start");
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The cloud's animator is already started when it is created, so in practice this
                // launches the steerable electron's animator of the current level.
                for (final Animator animator : game.getAnimators()) {
                    if (!animator.isRunning()) {
                        animator.start();
                    }
                }
            }
        });

        JButton shockButton = new JButton("shock");
        shockButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The strength here comes from the slider and does not depend on the level.
                shock(slider.getValue());
            }
        });

        JButton elektronButton = new JButton("add electron");
        elektronButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                game.addElectron();
            }
        });

        frame.add(game, BorderLayout.CENTER);
        final JPanel southPanel = new JPanel();
        southPanel.add(startButton);
        southPanel.add(slider);
        southPanel.add(shockButton);
        southPanel.add(elektronButton);
        frame.add(southPanel, BorderLayout.SOUTH);

        frame.validate();

        test = new SerialPortTest();
        // SerialPortTest is registered as a listener before initialize and before the first level,
        // so it receives that level's STEERABLE_ELEKTRON and LEVEL events.
        game.addPropertyChangeListener(test);
        test.initialize();

        // On this first call there is no cloud yet, so level 1 gets one electron at DEFAULT_SPEED.
        game.startNextLevel();
    }

    /**
     * test is set only in startup, so this must not be reached before startup has run.
     */
    public void shock(final int strength) {
        test.shock(strength);
    }
}
