/*
 * Startup subclass of BaseMain. execApp logs the display width and height at level 2, turns on
 * DrawManager information, then pushes a new FormLogin through ResManager.
 */
package app;

import ksf.core.KGraphics;
import ksf.fw.BaseMain;
import ksf.fw.DrawManager;
import ksf.fw.ResManager;
import ksf.util.Logger;

public class Main extends BaseMain {

    public void execApp() {
        Logger.out(2, "execApp() width=" + KGraphics.getDispWidth() + ", height=" + KGraphics.getDispHeight());
        DrawManager.setInformation(true);
        ResManager.pushForm(new FormLogin());
    }

}
