#!/usr/bin/env bash
# Stand-in for the ElektroFried shock device (an Arduino-style board on a serial port), not a
# rebuild of it: socat makes a pseudo-terminal at PATH for the game to open, prints every line the
# game sends (L<level>, S<strength>) and sends each line typed here (a number such as -20 steers)
# to the game.
# Usage: bash stubs/elektrofried-device.sh [PATH]    (default: /tmp/elektrofried-device)
exec socat pty,raw,echo=0,link="${1:-/tmp/elektrofried-device}" stdio
