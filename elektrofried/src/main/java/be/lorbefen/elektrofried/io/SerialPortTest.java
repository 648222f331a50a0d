package be.lorbefen.elektrofried.io;

import be.lorbefen.elektrofried.game.ElektroFriedGame;
import be.lorbefen.elektrofried.sprites.SteerableElektron;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Link to the ElektroFried shock device on a serial port. It sends the device one line per level
 * ("L2") and per shock ("S3"), and every whole number the device sends back changes the target
 * radius of the current steerable electron by that much.
 */
public class SerialPortTest implements PropertyChangeListener {
    public static final String PORT_PROPERTY = "elektrofried.port";
    public static final String DEFAULT_PORT = "/dev/ttyUSB0";
    public static final int BAUD_RATE = 9600;

    /**
     * Stays null when no device could be opened, and then nothing is sent.
     */
    private SerialPort port;

    /**
     * Written on the event thread and read by the device thread.
     */
    private volatile SteerableElektron steerableElektron;

    /**
     * Opens the port named by the elektrofried.port property and listens for lines from the
     * device. Without a device the game plays on.
     */
    public void initialize() {
        final String name = System.getProperty(PORT_PROPERTY, DEFAULT_PORT);
        try {
            final SerialPort candidate = SerialPort.getCommPort(name);
            candidate.setComPortParameters(BAUD_RATE, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
            // Blocks until at least one byte arrives, with no time limit.
            candidate.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 0, 0);
            if (candidate.openPort()) {
                port = candidate;
            }
        } catch (SerialPortInvalidPortException e) {
            // Reported below like any other port that cannot be opened.
        }
        if (port == null) {
            System.out.println("No ElektroFried device on " + name + ", playing without shocks");
            return;
        }
        final Thread listener = new Thread(new Runnable() {
            public void run() {
                listen();
            }
        }, "ElektroFried device");
        listener.setDaemon(true);
        listener.start();
    }

    private void listen() {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(port.getInputStream(), StandardCharsets.US_ASCII));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                steer(line.trim());
            }
        } catch (IOException e) {
            System.out.println("ElektroFried device lost: " + e.getMessage());
        }
    }

    /**
     * "-20" moves the target radius 20 inwards, "15" 15 outwards; any other line is ignored.
     */
    private void steer(final String line) {
        final SteerableElektron elektron = steerableElektron;
        try {
            final int increase = Integer.parseInt(line);
            if (elektron != null) {
                elektron.changeTargetRadius(increase);
            }
        } catch (NumberFormatException e) {
            System.out.println("ignored device line " + line);
        }
    }

    public void shock(final int strength) {
        send("S" + strength);
    }

    private void send(final String line) {
        if (port != null) {
            final byte[] bytes = (line + "\n").getBytes(StandardCharsets.US_ASCII);
            port.writeBytes(bytes, bytes.length);
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (ElektroFriedGame.LEVEL.equals(evt.getPropertyName())) {
            send("L" + evt.getNewValue());
        } else if (ElektroFriedGame.STEERABLE_ELEKTRON.equals(evt.getPropertyName())) {
            steerableElektron = (SteerableElektron) evt.getNewValue();
        }
    }
}
