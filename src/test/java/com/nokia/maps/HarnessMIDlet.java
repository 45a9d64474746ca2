package com.nokia.maps;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that Emulator starts: it only hands out its Display.
 */
public class HarnessMIDlet extends MIDlet {

    static volatile Display display;

    protected void startApp() {
        display = Display.getDisplay(this);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
