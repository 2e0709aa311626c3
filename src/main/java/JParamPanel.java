import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel parametrow w panelu glownym: ramka z tytulem, klawisz KL_PARAM (pokazuje ten panel i ukrywa
 * pozostale) i, gdy kolumny, trzy kolumny parametrow obok siebie. Panel zapisuje sie w
 * ApletUSER.Panele[numer] i jest ukryty, dopoki jego klawisz go nie pokaze.
 */
public class JParamPanel extends JPanel
{
  public int Numer;
  public boolean Serwis;
  public JButton KL_PARAM;
  public JPanel Kolumna1=new JPanel();
  public JPanel Kolumna2=new JPanel();
  public JPanel Kolumna3=new JPanel();
  TitledBorder Ramka;

  public JParamPanel(int numer,boolean serwis,boolean kolumny,String nazwa)
  {
    Numer=numer;
    Serwis=serwis;
    Ramka=new TitledBorder(null,nazwa,TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,ApletUSER.FONT_OPIS,ApletUSER.K_OPIS);
    setBorder(Ramka);
    setBackground(ApletUSER.KOLOR_TLA);
    setPreferredSize(new Dimension(ApletUSER.ROZ_PGRAF_W,ApletUSER.ROZ_PGRAF_H));
    if(kolumny)
    {
      setLayout(new GridLayout(1,3,5,5));
      for(JPanel k:new JPanel[]{Kolumna1,Kolumna2,Kolumna3})
      {
        k.setLayout(new BoxLayout(k,BoxLayout.Y_AXIS));
        k.setOpaque(false);
        add(k);
      }
    }

    // klawisz panelu
    KL_PARAM=new JButton(nazwa);
    KL_PARAM.setPreferredSize(new Dimension(ApletUSER.ROZ_KLAW_W,ApletUSER.ROZ_KLAW_H));
    KL_PARAM.setMargin(new Insets(0,0,0,0));
    KL_PARAM.setVisible(!serwis || ApletUSER.TrybSerwis());
    KL_PARAM.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        Pokaz();
      }
    });
    // panel utworzony po panelu klawiszy: klawisz przed klawiszem wylogowania
    if(ApletUSER.PanelKlawiszy != null)
      ApletUSER.PanelKlawiszy.add(KL_PARAM,ApletUSER.PanelKlawiszy.getComponentCount()-1);

    setVisible(false);
    ApletUSER.Panele[numer]=this;
    ApletUSER.PanelGlowny.add(this);
  }

  public void SetNazwa(String nazwa)
  {
    Ramka.setTitle(nazwa);
    repaint();
  }

  // pokazanie panelu i ukrycie pozostalych
  public void Pokaz()
  {
    for(JParamPanel p:ApletUSER.Panele)
      if(p != null)
        p.setVisible(p == this);
  }
}
