package be.lorbefen.elektrofried.game;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Overlay showing the current level and the game explanation when a new level starts.
 */
public class ElektroFriedGlassPane extends JComponent implements PropertyChangeListener {

    /**
     * Starts at 1, matching the first level the game fires.
     */
    private int level = 1;

    public ElektroFriedGlassPane() {
        // Non-opaque so the game shows through the half-transparent grey.
        setOpaque(false);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click dismisses the overlay until the next level change.
                setVisible(false);
            }
        });
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    protected void paintComponent(Graphics g) {
        final Rectangle clip = g.getClipBounds();
        // 50% alpha over whatever is already painted underneath.
        final AlphaComposite alpha = AlphaComposite.SrcOver.derive(0.5f);
        final Graphics2D g2d = (Graphics2D) g;
        g2d.setComposite(alpha);
        g.setColor(new Color(50, 50, 50));
        g.fillRect(clip.x, clip.y, clip.width, clip.height);

        g2d.setFont(g2d.getFont().deriveFont(36f));
        g2d.setColor(Color.black);
        drawString(g2d, "Level " + getLevel(), 350);
        
        g2d.setFont(g2d.getFont().deriveFont(16f));
        
        drawString(g2d, "Hitting an electron will make our electrofried device give you some electrical shocks.", 200);
        drawString(g2d, "Bring the blue steerable electron to the proton without hitting any other electrons in the cloud.", 250);
    }

    private void drawString(final Graphics2D g2d, final String string, final int yOffset) {
        final int messageWidth = SwingUtilities.computeStringWidth(g2d.getFontMetrics(), string);
    	// Centred horizontally on the overlay, whatever part of it is repainted. A larger offset
    	// draws higher: on a 1000 pixel high overlay, offset 350 gives y 325 and offset 200 gives
    	// y 400.
    	g2d.drawString(string, (getWidth() - messageWidth) / 2, (getHeight() - yOffset) / 2);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(ElektroFriedGame.LEVEL)) {
            setLevel((Integer) evt.getNewValue());
            // A hidden overlay reappears one second later, on the event thread, without holding up
            // the thread that fired the LEVEL event.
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
