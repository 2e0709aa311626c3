import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

/**
 * Start apletu w oknie, w miejsce hosta apletow. Argument: adres serwera logowania (bez argumentu
 * zostaje ApletUSER.ADRES_LOG_SER).
 */
public class StartApletu
{
  public static void main(String[] args)
  {
    if(args.length > 0)
      Arrays.fill(ApletUSER.ADRES_LOG_SER,args[0]);
    final ApletUSER aplet=new ApletUSER();
    ApletUSER.Frame.add(aplet);
    aplet.init();
    aplet.start();
    ApletUSER.Frame.setTitle(ApletUSER.NazwaAplikacji);
    ApletUSER.Frame.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent e)
      {
        aplet.stop();
        aplet.destroy();
        System.exit(0);
      }
    });
    ApletUSER.Frame.setVisible(true);
  }
}
