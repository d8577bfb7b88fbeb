/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves. It is not Nokia's code:
 * a plain MIDP 2.0 Canvas that asks the host for the whole screen, so the soft keys reach
 * keyPressed as key codes (-6 left, -7 right) instead of being taken for commands. Only what this
 * game uses is here.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
