/*
 * Builds the game window, wires the game panel to its translucent overlay and to the serial
 * device, then starts the first level. The game fills a frame as wide as the screen, with a row of
 * controls below it: one button starts idle animators, the slider chooses the strength the shock
 * button sends, and another button adds an electron. Both the overlay and the SerialPortTest
 * listen to the game's property changes. Clicking the overlay while it shows starts the animators
 * and hides it.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class ElektroFriedApp extends SingleFrameApplication {

	public static final String APPLICATION_NAME = "ElektroFried";
	public static final String APPLICATION_VERSION = "0.1";
	public static final int SHOCK_BUTTON_STRENGTH = 1;

	private SerialPortTest test;

	/**
	 * A convenient static getter for the application instance.
	 * 
	 * @return the instance of ElektroFriedApp
	 */
	public static ElektroFriedApp getApplication() {
		return Application.getInstance(ElektroFriedApp.class);
	}

	@Override
	protected void startup() {

		final Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		final JFrame frame = new JFrame(APPLICATION_NAME);

		frame.setLayout(new BorderLayout());
		// The 100 pixels kept free for the controls match the game's own origin, which it places
		// at (height - 100) / 2.
		frame.setMinimumSize(new Dimension(size.width,
				size.height - 100 /* make room for the game controls below */));

		final ElektroFriedGame game = new ElektroFriedGame(SHOCK_BUTTON_STRENGTH);
		final ElektroFriedGlassPane glassPane = new ElektroFriedGlassPane();
		game.addPropertyChangeListener(glassPane);
		frame.setGlassPane(glassPane);
		glassPane.setVisible(true);
		frame.add(game);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Value 1, extent 1, minimum 1, maximum 5; because value plus extent may not exceed the
		// maximum, the slider can pick 1 to 4.
		final JSlider slider = new JSlider(new DefaultBoundedRangeModel(1, 1, 1, 5));
		slider.setSnapToTicks(true);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);

		final JButton startButton = new JButton("start");
		startButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Starts only the animators that are not running yet, so pressing start again
				// leaves running ones as they are.
				for (final Animator animator : game.getAnimators()) {
					if (!animator.isRunning()) {
						animator.start();
					}
				}
			}
		});

		final JButton shockButton = new JButton("shock");
		shockButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				shock(slider.getValue());
			}
		});

		final JButton elektronButton = new JButton("add electron");
		elektronButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				game.addElectron();
			}
		});

		frame.add(game, BorderLayout.CENTER);

		JPanel southPanel = new JPanel();
		southPanel.add(startButton);
		southPanel.add(slider);
		southPanel.add(shockButton);
		southPanel.add(elektronButton);
		frame.add(southPanel, BorderLayout.SOUTH);

		frame.validate();

		// The device listener is added and initialized before startNextLevel, so it receives the
		// first level change, from 0 to 1.
		test = new SerialPortTest();
		game.addPropertyChangeListener(test);
		test.initialize();

		game.startNextLevel();

		glassPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (glassPane.isVisible()) {
					for (final Animator animator : game.getAnimators()) {
						if (!animator.isRunning()) {
							animator.start();
						}
					}
					glassPane.setVisible(false);
				}
			}

		});
	}

	/**
	 * Relies on startup having run, since test is only assigned there; the game calls this with
	 * its level as the strength.
	 */
	public void shock(int strength) {
		test.shock(strength);
	}

	/**
	 * Main method launching the application.
	 */
	public static void main(String[] args) {
		launch(ElektroFriedApp.class, args);
	}

}
