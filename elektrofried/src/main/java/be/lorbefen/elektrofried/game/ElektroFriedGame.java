/*
 * Runs the play field: a central proton, a cloud of orbiting electrons and an electron the player
 * steers, each moved by a looping Animator and drawn in paintComponent. startNextLevel rebuilds
 * all three with one more cloud electron and a higher speed, firing LEVEL and STEERABLE_ELEKTRON
 * property changes to listeners. On each tick the steerable electron's animator checks collisions:
 * touching the proton stops every animator and moves to the next level, and touching the cloud
 * asks the application for a shock at the current level and blacks out one frame. While a mouse
 * button is held on the panel, a background thread keeps nudging the steerable electron's target
 * radius.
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
     * Each animator maps the fraction of this cycle to an angle from 0 to 360.
     */
    public static final int DEFAULT_ANIMATION_DURATION = 1000000;
    public static final int SPEED_MULTIPLIER = 40;
    public static final double DEFAULT_SPEED = 0.11;
    public static final double DEFAULT_SPEED_INCREASE = 0.02;
    public static final double DEFAULT_ORBIT_RADIUS = 400.;

    /**
     * Stays 0 until the first startNextLevel sets it to 1.
     */
    private int level = 0;
    /**
     * Emptied at each new level and then filled again in creation order.
     */
    private List<Sprite<?>> spriteList = new ArrayList<Sprite<?>>();
    private List<Animator> animators = new ArrayList<Animator>();
    private Particle mainProton;
    private ElektronCloud elektronCloud;
    private SteerableElektron steerableElektron;
    /**
     * Set by the collision check and reset by the next paint, so the black background lasts for a
     * single frame.
     */
    private boolean collided = false;
    public static final String LEVEL = "level";

    /**
     * The shock button strength is not stored. The level stays 0 until startNextLevel.
     */
    public ElektroFriedGame(final int shockButtonStrength) {
        addMouseListener(this);
    }

    private void createParticles(final int amount, final double defaultSpeed) {
        final Dimension size = Toolkit.getDefaultToolkit().getScreenSize();

        final int cx = size.width / 2;
        // This subtracts the same 100 pixels as the frame's minimum height, so a 1920x1080 screen
        // gives a centre of (960, 490).
        final int cy = (size.height - 100) / 2;

        this.mainProton = createMainParticle(cx, cy, 25);
        this.elektronCloud = createElektronCloud(cx, cy, amount, defaultSpeed);
        final SteerableElektron newSteerable = createSteerableElektron(cx, cy, defaultSpeed, 10);
        final SteerableElektron old = this.steerableElektron;
        this.steerableElektron = newSteerable;

        // Listeners get both the old and the new electron. On the first level the old one is null.
        firePropertyChange(STEERABLE_ELEKTRON, old, newSteerable);
    }

    private SteerableElektron createSteerableElektron(final int cx, final int cy, final double speed, final int radius) {
        final SteerableElektron result = new SteerableElektron(cx, cy, DEFAULT_ORBIT_RADIUS, DEFAULT_ORBIT_RADIUS, speed, radius);
        // Unlike the cloud's animator, this one is not started here, so the steerable electron
        // waits for the start button.
        final Animator flyingElektronAnimator = new Animator(DEFAULT_ANIMATION_DURATION, new TimingTargetAdapter() {
            @Override
            public void timingEvent(float fraction) {
                final float alpha = fraction * 360;
                // Blends the current orbit with the target. Orbit 400 with target 500 gives 405.
                // Orbit 400 with target 300 gives 395.
                final double variableOrbit = (0.95 * result.getOrbitRadiusX()) + (0.05 * result.getTargetRadius());
                result.setCoordinates(alpha, variableOrbit);
                // Every animator is stopped before startNextLevel, because that method only clears
                // the lists and does not stop what is still running.
                if (mainProton.checkCollision(result)) {
                    System.out.println("FINISH");
                    for (final Animator animator : getAnimators()) {
                        animator.stop();
                    }
                    startNextLevel();
                }
                // The check runs on every tick, so an overlap that lasts several ticks sends a
                // shock on each of them.
                if (elektronCloud.checkCollision(result)) {
                    collided = true;
                    // The shock strength is the level number, so on level 3 this calls shock(3),
                    // which goes to SerialPortTest.
                    ElektroFriedApp.getApplication().shock(getLevel());
                    // This is the same call the mouse thread makes with +2 and -2.
                    result.changeTargetRadius(10);
                }
                repaint();
            }
        });
        flyingElektronAnimator.setResolution(10);
        flyingElektronAnimator.setRepeatBehavior(Animator.RepeatBehavior.LOOP);
        flyingElektronAnimator.setRepeatCount(Integer.MAX_VALUE);
        addAnimator(flyingElektronAnimator);
        addSprite(result);
        return result;
    }

    private Particle createMainParticle(final int cx, final int cy, final int radius) {
        final Particle result = new Particle(cx, cy, radius);
        addSprite(result);
        return result;
    }

    private ElektronCloud createElektronCloud(final int cx, final int cy, final int amount, final double defaultSpeed) {
        final ElektronCloud result = new ElektronCloud(cx, cy, amount, defaultSpeed);
        final Animator elektronAnimator = new Animator(DEFAULT_ANIMATION_DURATION, new TimingTargetAdapter() {
            @Override
            public void timingEvent(float fraction) {
                final double alpha = fraction * 360;
                // Every particle in the cloud is cast to Elektron, so the cloud must hold only
                // Elektron instances.
                for (final Particle elektron : result.getParticles()) {
                    ((Elektron) elektron).setCoordinates(alpha);
                }
                repaint();
            }
        });
        elektronAnimator.setResolution(10);
        elektronAnimator.setRepeatBehavior(Animator.RepeatBehavior.LOOP);
        elektronAnimator.setRepeatCount(Integer.MAX_VALUE);
        // This is started right away, so the cloud already orbits while the overlay is showing.
        elektronAnimator.start();
        addAnimator(elektronAnimator);
        addSprite(result);
        return result;
    }

    public void addElectron() {
        // Electrons added here count toward the next level, because its amount is taken from
        // getParticleAmount plus one.
        this.elektronCloud.addElektron(Color.orange);
    }

    public void startNextLevel() {
        final int amount;
        final double speed;
        if (elektronCloud != null) {
            // Starting from 1 electron at 0.11, the next level gets 2 electrons at 0.13, and the
            // one after that gets 3 at 0.15.
            amount = elektronCloud.getParticleAmount() + 1;
            speed = elektronCloud.getSpeed() + DEFAULT_SPEED_INCREASE;
        } else {
            amount = 1;
            speed = DEFAULT_SPEED;
        }

        setLevel(this.level + 1);
        // The sprites and animators are cleared before createParticles adds the new ones.
        spriteList.clear();
        animators.clear();
        createParticles(amount, speed);
    }

    private void setLevel(final int level) {
        final int oldLevel = this.level;
        this.level = level;
        // The new level is always one above the old one, so the values differ and the event is
        // always delivered.
        firePropertyChange(LEVEL, oldLevel, level);
    }

    private void addSprite(final Sprite<?> sprite) {
        this.spriteList.add(sprite);
    }

    private void addAnimator(final Animator animator) {
        this.animators.add(animator);
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns an immutable filtered copy. isAssignableFrom also keeps subclasses of filterClass.
     */
    private <T extends Sprite<T>> List<T> getSpriteList(Class<T> filterClass) {
        final ImmutableList.Builder<T> result = ImmutableList.builder();
        for (final Sprite<?> sprite : spriteList) {
            if (filterClass.isAssignableFrom(sprite.getClass())) {
                result.add(filterClass.cast(sprite));
            }
        }
        return result.build();
    }

    public void setSpriteList(List<Sprite<?>> spriteList) {
        this.spriteList = spriteList;
    }

    @Override
    protected void paintComponent(Graphics g) {
        final Graphics2D gfx2d = (Graphics2D) g;
        // A collision since the last paint turns this frame black, and clearing the flag makes the
        // next frame white again.
        g.setColor(collided ? Color.black : Color.white);
        collided = false;
        g.fillRect(0, 0, getSize().width, getSize().height);
        gfx2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Particles are painted first and clouds after them, so clouds appear on top. Each painter
        // draws at the sprite's X1/Y1 truncated to int.
        for (final Particle particle : getSpriteList(Particle.class)) {
            final Painter<Particle> particlePainter = particle.getPainter();
            particlePainter.paint(gfx2d, particle, (int) particle.getX1(), (int) particle.getY1());
        }
        for (final Cloud cloud : getSpriteList(Cloud.class)) {
            final Painter<Cloud> cloudPainter = cloud.getPainter();
            cloudPainter.paint(gfx2d, cloud, (int) cloud.getX1(), (int) cloud.getY1());
        }
    }

    public List<Animator> getAnimators() {
        // This is the live list that the start button walks through, not a copy.
        return animators;
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    /**
     * The event thread and the press thread share this flag, and volatile lets the loop see a
     * release.
     */
    volatile boolean isPressed = true;

    public void mousePressed(MouseEvent event) {
    	isPressed = true;

    	// Each press starts its own thread. Holding the left button for about one second makes
    	// calls at 0, 300, 600 and 900 ms, for a total of +8. Other buttons change nothing, but
    	// the loop keeps running.
    	new Thread(new Runnable() {
			public void run() {
				while (isPressed) {
		            if (SwingUtilities.isLeftMouseButton(event)) {
		                steerableElektron.changeTargetRadius(2);
		            } else if (SwingUtilities.isRightMouseButton(event)) {
		                steerableElektron.changeTargetRadius(-2);
		            }

					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
    	}).start();

    }

    public void mouseReleased(MouseEvent event) {
    	// The press thread sees this at its next check, which can be up to 300 ms later.
    	isPressed = false;
    }
}
