/*
 * Shows the controller's status text and clock in the first column. The three clock labels are the
 * shared parameter components fetched by handle from SerwerMDB. Aktualizacja refreshes only the
 * status text, from the locally stored register copy.
 */
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel odczytu statusu: komunikat statusu sterownika (rejestr 4011) i zegar sterownika.
 */
public class JOdczytuStatusPanel extends JParamPanel
{
  UniwersalStatusLabel Status=new UniwersalStatusLabel();

  public JOdczytuStatusPanel(int numer,boolean serwis)
  {
    super(numer,serwis,true,"Odczyt statusu");
    Status.setFont(ApletUSER.FONT_OPIS);
    Kolumna1.add(Status);

    JPanel zegar=new JPanel(new FlowLayout(FlowLayout.LEFT,4,2));
    zegar.setOpaque(false);
    zegar.add(new JLabel("Czas sterownika:"));
    zegar.add(ApletUSER.SerwerMDB.getParametr(ApletUSER.GODZINY));
    zegar.add(ApletUSER.SerwerMDB.getParametr(ApletUSER.MINUTY));
    zegar.add(ApletUSER.SerwerMDB.getParametr(ApletUSER.DZIEN));
    Kolumna1.add(zegar);
  }

  /**
   * Odswiez is ignored. Every call re-renders whatever value the last read cycle stored for the
   * status register.
   */
  public void Aktualizacja(boolean Odswiez)
  {
    Status.setStatus(ApletUSER.SerwerMDB.getValue(ApletUSER.RS_TIBBO_1));
  }
}
