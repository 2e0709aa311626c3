/*
 * Builds the hidden button strip. It holds one KL_PARAM button per registered panel, in Panele
 * index order, then a logout button that calls ApletUSER.ZmianaSterownika and brings the login
 * panel back.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel klawiszy: klawisze paneli z ApletUSER.Panele w kolejnosci indeksow, na koncu klawisz
 * wylogowania (zmiany sterownika).
 */
public class JPanelKlawiszy extends JPanel
{
  public JPanelKlawiszy()
  {
    setPreferredSize(new Dimension(ApletUSER.ROZ_PKLAW_W,ApletUSER.ROZ_PKLAW_H));
    setBackground(ApletUSER.KOLOR_TLA);
    // Only panels that exist at this point are added, and null slots are skipped. A panel built
    // later inserts its own button just before the logout button.
    for(JParamPanel p:ApletUSER.Panele)
      if(p != null)
        add(p.KL_PARAM);

    JButton wyloguj=new JButton("Wyloguj");
    wyloguj.setPreferredSize(new Dimension(ApletUSER.ROZ_KLAW_W,ApletUSER.ROZ_KLAW_H));
    wyloguj.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        ApletUSER.ZmianaSterownika();
        ApletUSER.PanelLogowania.Wylogowano();
      }
    });
    add(wyloguj);
    // The strip stays hidden until Zalogowano in the login panel shows it.
    setVisible(false);
  }
}
