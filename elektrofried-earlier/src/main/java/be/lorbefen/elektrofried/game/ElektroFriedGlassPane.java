package be.lorbefen.elektrofried.game;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Translucent overlay that shows the level number and instructions. It is shown again on every
 * level change.
 */
public class ElektroFriedGlassPane extends JComponent implements PropertyChangeListener {

	private int level = 1;
	
	public ElektroFriedGlassPane() {
		// Non-opaque so Swing keeps painting the game beneath.
		setOpaque(false);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();

		// Half transparency lets the game show through the grey fill.
		AlphaComposite alpha = AlphaComposite.SrcOver.derive(0.5f);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setComposite(alpha);

		g.setColor(new Color(50, 50, 50));

		g.fillRect(clip.x, clip.y, clip.width, clip.height);

		g2d.setFont(g2d.getFont().deriveFont(36f));
		g2d.setColor(Color.black);

		drawString(g2d, "Level " + getLevel(), 350);

		g2d.setFont(g2d.getFont().deriveFont(16f));

		drawString(g2d, "Hitting an electron will make our electrofried device give you some electrical shocks.",
				200);
		drawString(g2d,
				"Bring the blue steerable electron to the proton without hitting any other electrons in the cloud.",
				250);
	}

	private void drawString(Graphics2D g2d, String string, int yOffset) {
		int messageWidth = SwingUtilities.computeStringWidth(g2d.getFontMetrics(), string);
		// Centres the text horizontally on the overlay, whatever part of it is repainted. A larger
		// offset draws it higher: height 980 and offset 350 give y 315.
		g2d.drawString(string, (getWidth() - messageWidth) / 2, (getHeight() - yOffset) / 2);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(ElektroFriedGame.LEVEL)) {
			setLevel((Integer) evt.getNewValue());
			// Property change listeners run on the thread that fired the change, so a hidden overlay
			// reappears one second later from a timer instead of holding up the level change.
			if (!isVisible()) {
				final Timer timer = new Timer(1000, new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						setVisible(true);
					}
				});
				timer.setRepeats(false);
				timer.start();
			}
		}
	}
}
