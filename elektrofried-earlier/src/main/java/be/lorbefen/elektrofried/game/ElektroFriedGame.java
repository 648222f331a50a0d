/*
 * A Swing panel that plays an orbit game in levels, rebuilding a proton, an electron cloud and one
 * steerable electron around a screen-centred origin for each level. Two looping animators drive
 * the motion, and each tick turns the animation fraction into an angle and repaints. The steerable
 * electron drifts toward a target radius that mouse clicks change. Touching the proton stops every
 * animator and starts the next level, while touching a cloud electron sends a shock, flashes the
 * background and raises the target radius. Level and steerable-electron changes are published as
 * bound properties.
 */
package be.lorbefen.elektrofried.game;

import be.lorbefen.elektrofried.ElektroFriedApp;
import be.lorbefen.elektrofried.sprites.Cloud;
import be.lorbefen.elektrofried.sprites.Elektron;
import be.lorbefen.elektrofried.sprites.ElektronCloud;
import be.lorbefen.elektrofried.sprites.Particle;
import be.lorbefen.elektrofried.sprites.Sprite;
import be.lorbefen.elektrofried.sprites.SteerableElektron;

import com.google.common.collect.ImmutableList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.swingx.painter.Painter;

public class ElektroFriedGame extends JPanel implements MouseListener {

	public static final String STEERABLE_ELEKTRON = "steerableElektron";
	/**
	 * One cycle of fraction 0 to 1 lasts 1,000,000 ms, and the tick handlers map it to an angle of
	 * 0 to 360.
	 */
	public static final int DEFAULT_ANIMATION_DURATION = 1000000;

	public static final int SPEED_MULTIPLIER = 40;
	/**
	 * Level 1 runs at 0.11, and each following level adds 0.02 to the cloud's current speed, so
	 * level 3 runs at 0.15.
	 */
	public static final double DEFAULT_SPEED = 0.11;
	public static final double DEFAULT_SPEED_INCREASE = 0.02;
	public static final double DEFAULT_ORBIT_RADIUS = 400;

	/** the level user is currently playing */
	private int level = 0;

	/**
	 * Holds every sprite of the current level; paintComponent draws them by filtering this list by
	 * type.
	 */
	private List<Sprite<?>> spriteList = new ArrayList<Sprite<?>>();
	private List<Animator> animators = new ArrayList<Animator>();

	private Particle mainProton;
	private ElektronCloud elektronCloud;
	private SteerableElektron steerableElektron;

	/**
	 * Set by a cloud hit and reset by the next paint, so one frame is drawn with a black
	 * background.
	 */
	private boolean collided = false;

	public ElektroFriedGame(int shockButtonStrength) {
		addMouseListener(this);
	}

	private void createParticles(int amount, double speed) {

		final Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		final int originX = size.width / 2;
		// Matches the frame's minimum height, which leaves 100 pixels for the controls.
		final int originY = (size.height - 100) / 2; // subtract the controls

		mainProton = createMainParticle(originX, originY, 25);
		elektronCloud = createElektronCloud(originX, originY, amount, speed);

		final SteerableElektron newSteerableElektron = createSteerableElektron(originX, originY, speed, 10);

		// The field is updated before the event fires, so listeners that read it see the new
		// electron; the old value is null on level 1.
		final SteerableElektron oldSteerable = steerableElektron;
		steerableElektron = newSteerableElektron;
		firePropertyChange(STEERABLE_ELEKTRON, oldSteerable, newSteerableElektron);
	}

	private SteerableElektron createSteerableElektron(final int originX, final int originY, double speed,
			int radius) {

		final SteerableElektron result = new SteerableElektron(originX, originY, DEFAULT_ORBIT_RADIUS,
				DEFAULT_ORBIT_RADIUS, speed, radius);

		final Animator flyingElektronAnimator = new Animator(DEFAULT_ANIMATION_DURATION, new TimingTargetAdapter() {
			@Override
			public void timingEvent(float fraction) {

				// Fraction 0.5 gives alpha 180.
				final float alpha = fraction * 360;
				// The orbit moves 5% of the way toward the target, in or out: radius 400, target 410
				// gives 380 + 20.5 = 400.5, target 390 gives 380 + 19.5 = 399.5.
				final double variableOrbit = result.getOrbitRadiusX() * 0.95 + 0.05 * result.getTargetRadius();

				result.setCoordinates(alpha, variableOrbit);

				// Every animator is stopped before startNextLevel clears the list, so none of the
				// old level keeps ticking; the new steerable animator waits for start or an
				// overlay click.
				if (mainProton.checkCollision(result)) {
					System.out.println("FINISH");
					for (final Animator animator : getAnimators()) {
						animator.stop();
					}
					startNextLevel();
				}
				if (elektronCloud.checkCollision(result)) {
					collided = true;
					// The shock strength equals the current level, so hits on level 3 send
					// strength 3.
					ElektroFriedApp.getApplication().shock(getLevel());
					result.changeTargetRadius(+10);
				}

				repaint();
			}
		});
		// Ticks arrive at most every 10 ms, and the loop repeats Integer.MAX_VALUE times.
		flyingElektronAnimator.setResolution(10);
		flyingElektronAnimator.setRepeatBehavior(Animator.RepeatBehavior.LOOP);
		flyingElektronAnimator.setRepeatCount(Integer.MAX_VALUE);

		addAnimator(flyingElektronAnimator);

		addSprite(result);

		return result;
	}

	private Particle createMainParticle(final int originX, final int originY, int radius) {

		final Particle result = new Particle(originX, originY, radius);
		addSprite(result);

		return result;
	}

	private ElektronCloud createElektronCloud(final int originX, final int originY, int elektrons, double defaultSpeed) {

		// create the elektron cloud
		final ElektronCloud result = new ElektronCloud(originX, originY, elektrons, defaultSpeed);

		// create the elektron cloud Animator
		final Animator elektronAnimator = new Animator(DEFAULT_ANIMATION_DURATION, new TimingTargetAdapter() {
			@Override
			public void timingEvent(float fraction) {
				final double alpha = fraction * 360;

				// Casts each cloud particle to Elektron, so the cloud is expected to hold only
				// electrons.
				for (final Particle electron : result.getParticles()) {
					((Elektron) electron).setCoordinates(alpha);
				}
				repaint();
			}
		});
		elektronAnimator.setResolution(10);
		elektronAnimator.setRepeatBehavior(Animator.RepeatBehavior.LOOP);
		elektronAnimator.setRepeatCount(Integer.MAX_VALUE);

		// Unlike the steerable electron, the cloud moves right away, even while the overlay shows.
		elektronAnimator.start();
		addAnimator(elektronAnimator);

		addSprite(result);

		return result;
	}

	public void addElectron() {
		elektronCloud.addElektron(Color.orange);
	}

	/**
	 * The first call, with no cloud yet, builds one electron at DEFAULT_SPEED; otherwise the count
	 * grows by one over the current cloud, including electrons added with the button, so a cloud
	 * of 2 leads to 3.
	 */
	public void startNextLevel() {
		final int amount;
		final double speed;
		if (elektronCloud != null) {
			amount = elektronCloud.getParticleAmount() + 1;
			speed = elektronCloud.getSpeed() + DEFAULT_SPEED_INCREASE;
		} else {
			amount = 1;
			speed = DEFAULT_SPEED;
		}
		// Fires the level change before the new sprites exist, so listeners such as the overlay
		// update first.
		setLevel(level + 1);
		spriteList.clear();
		animators.clear();
		createParticles(amount, speed);
	}

	private void setLevel(int newLevel) {
		final int oldLevel = level;
		level = newLevel;
		// Uses the LEVEL property name that the overlay listens for.
		firePropertyChange(LEVEL, oldLevel, newLevel);
	}

	private void addSprite(Sprite<?> sprite) {
		spriteList.add(sprite);
	}

	private void addAnimator(Animator animator) {
		animators.add(animator);
	}

	public int getLevel() {
		return level;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T extends Sprite<T>> List<T> getSpriteList(Class<T> filterClass) {

		ImmutableList.Builder<T> result = ImmutableList.builder();
		for (Sprite<?> sprite : spriteList) {
			if (filterClass.isAssignableFrom(sprite.getClass())) {
				result.add(filterClass.cast(sprite));
			}
		}
		return result.build();
	}

	/**
	 * The list given here is later cleared and added to, so it has to allow both.
	 */
	public void setSpriteList(List<Sprite<?>> spriteList) {
		this.spriteList = spriteList;
	}

	@Override
	protected void paintComponent(Graphics g) {

		final Graphics2D gfx2d = (Graphics2D) g;

		// background color
		g.setColor(collided ? Color.black : Color.white);
		// Reading and resetting the flag in the same paint limits the flash to one frame.
		collided = false;
		g.fillRect(0, 0, getSize().width, getSize().height);

		gfx2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Particles are drawn before clouds, so clouds appear on top; positions are truncated to
		// whole pixels.
		for (Particle particle : getSpriteList(Particle.class)) {
			Painter<Particle> particlePainter = particle.getPainter();
			particlePainter.paint(gfx2d, particle, (int) particle.getX1(), (int) particle.getY1());
		}

		for (Cloud cloud : getSpriteList(Cloud.class)) {
			Painter<Cloud> cloudPainter = cloud.getPainter();
			cloudPainter.paint(gfx2d, cloud, (int) cloud.getX1(), (int) cloud.getY1());
		}
	}

	public List<Animator> getAnimators() {
		return animators;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A left click raises the target radius by 8 and a right click lowers it by 8; other
		// buttons do nothing.
		if (SwingUtilities.isLeftMouseButton(e)) {
			steerableElektron.changeTargetRadius(+8);
		} else if (SwingUtilities.isRightMouseButton(e)) {
			steerableElektron.changeTargetRadius(-8);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	boolean isPressed = true;

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		isPressed = false;
	}

	public static final String LEVEL = "level";
}
