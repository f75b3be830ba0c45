/*
 * Starts the application: the constructor records the single instance for the static exitGame,
 * gets the Display and builds the game canvas, and startApp shows that canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMIDlet extends MIDlet {


  //组件
  public static MainMIDlet instance = null;
  public Display                     display = null;
  public GameScreen                      gameCanvas = null;

  public MainMIDlet() {
    instance = this;
    display = Display.getDisplay(this);
       gameCanvas = new GameScreen();
}

  public final void destroyApp(boolean unconditional) throws MIDletStateChangeException
  {
  }

  public final void pauseApp()
  {
  }

  /**
   *
   * @throws MIDletStateChangeException
   */
  public final void startApp() throws MIDletStateChangeException
  {
    display.setCurrent(gameCanvas);
  }

  /**
   * 退出游戏
   * 先释放资源,再用notifyDestroyed()退出MIDlet
   */
  public static final void exitGame() {
    //释放内存

    ImageAssets.unloadLogos();
    ImageAssets.unloadMenuImages();
    ImageAssets.unloadGameImages();

    // Runs after all three image groups are set to null, so the released images can be collected
    // before notifyDestroyed ends the MIDlet.
    System.gc();

    //退出
    instance.notifyDestroyed();
  }


}
