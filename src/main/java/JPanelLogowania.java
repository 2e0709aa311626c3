/*
 * Collects the controller name, user and password and stores them in static ApletUSER fields, then
 * flags SerwerMDB to log in. The client thread then calls Zalogowano, which swaps this panel for
 * the main panel and the button strip. Wylogowano reverses the swap.
 */
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel logowania: sterownik, uzytkownik i haslo dla serwera logowania. Po zalogowaniu ustepuje
 * miejsca panelowi glownemu i panelowi klawiszy.
 */
public class JPanelLogowania extends JPanel
{
  JTextField PoleSterownik=new JTextField(20);
  JTextField PoleUzytkownik=new JTextField(20);
  JPasswordField PoleHaslo=new JPasswordField(20);
  JButton KL_LOGUJ=new JButton("Zaloguj");

  public JPanelLogowania()
  {
    setPreferredSize(new Dimension(ApletUSER.ROZ_PKLAW_W+ApletUSER.ROZ_PGL_W,ApletUSER.ROZ_PGL_H));
    setBackground(ApletUSER.KOLOR_TLA);
    setBorder(new TitledBorder(null,"Logowanie",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,ApletUSER.FONT_OPIS,ApletUSER.K_OPIS));

    // Four rows of label and field pairs. The empty label fills the left cell so the button sits
    // under the fields.
    JPanel pola=new JPanel(new GridLayout(4,2,5,5));
    pola.setOpaque(false);
    pola.add(new JLabel("Sterownik:"));
    pola.add(PoleSterownik);
    pola.add(new JLabel("Użytkownik:"));
    pola.add(PoleUzytkownik);
    pola.add(new JLabel("Hasło:"));
    pola.add(PoleHaslo);
    pola.add(new JLabel(""));
    pola.add(KL_LOGUJ);
    add(pola);

    ActionListener loguj=new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        Zaloguj();
      }
    };
    KL_LOGUJ.addActionListener(loguj);
    PoleHaslo.addActionListener(loguj);
  }

  // przekazanie danych logowania do serwera
  public void Zaloguj()
  {
    // These fields must be set before SerwerMDB.Zaloguj, because that call only raises a flag and
    // the client thread reads them when it connects.
    ApletUSER.NazwaSterownika=PoleSterownik.getText();
    ApletUSER.UzytkownikSterownika=PoleUzytkownik.getText();
    ApletUSER.HasloUzytkownika=new String(PoleHaslo.getPassword());
    ApletUSER.LabelStatusKOM.setText("Łączenie...");
    ApletUSER.SerwerMDB.Zaloguj();
  }

  // po zalogowaniu: klawisze wedlug uprawnien, panel glowny, panel 0 i lista temperatur
  public void Zalogowano()
  {
    // Button visibility is computed again on each login, so service-only panels appear only if
    // TrybSerwis is true at that moment.
    for(JParamPanel p:ApletUSER.Panele)
      if(p != null)
        p.KL_PARAM.setVisible(!p.Serwis || ApletUSER.TrybSerwis());
    setVisible(false);
    ApletUSER.PanelGlowny.setVisible(true);
    ApletUSER.PanelKlawiszy.setVisible(true);
    // Panele[0] must exist, because it is the panel shown first after login.
    ApletUSER.Panele[0].Pokaz();
    ApletUSER.OdczytListyTemperatur();
  }

  // po wylogowaniu
  public void Wylogowano()
  {
    // Only the password is cleared. The controller and user fields keep their text for the next
    // login.
    PoleHaslo.setText("");
    ApletUSER.PanelGlowny.setVisible(false);
    ApletUSER.PanelKlawiszy.setVisible(false);
    setVisible(true);
  }
}
