/*
 * Lays out a daily program with a column of parameter components above the 24-hour chart. The
 * column starts with the day selector, and callers then add interval rows and the copy parameter.
 * Each row shows start and stop times as separate hour and minute components, labelled with the
 * praca and stop texts.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel programu dobowego: dzien tygodnia, dwa przedzialy (od poczatku praca, od konca stop),
 * kopiowanie programu na inny dzien i wykres 24 godzin (OknoProgramu).
 */
public class JProgramPanel extends JParamPanel
{
  public WizualProgram2 OknoProgramu=new WizualProgram2(4);
  String Praca;
  String Stop;
  JPanel Parametry=new JPanel();

  public JProgramPanel(int numer,String nazwa,boolean serwis,boolean kolumny,int ster,int parDzien,String praca,String stop)
  {
    super(numer,serwis,kolumny,nazwa);
    Praca=praca;
    Stop=stop;
    // Parametry stacks its rows top-down in NORTH, and the chart takes the remaining space in
    // CENTER.
    setLayout(new BorderLayout(5,5));
    Parametry.setLayout(new BoxLayout(Parametry,BoxLayout.Y_AXIS));
    Parametry.setOpaque(false);
    Parametry.add(ApletUSER.SerwerMDB.getParametr(parDzien));
    add(Parametry,BorderLayout.NORTH);
    add(OknoProgramu,BorderLayout.CENTER);
  }

  public void AddPrzedzial1(int g1,int m1,int g2,int m2)
  {
    AddPrzedzial("I przedział",g1,m1,g2,m2);
  }

  public void AddPrzedzial2(int g1,int m1,int g2,int m2)
  {
    AddPrzedzial("II przedział",g1,m1,g2,m2);
  }

  // wiersz przedzialu: poczatek hh:mm, koniec hh:mm
  void AddPrzedzial(String nazwa,int g1,int m1,int g2,int m2)
  {
    // g1, m1, g2 and m2 are parameter handles, not times: start hour, start minute, stop hour,
    // stop minute. For example, AddPrzedzial1(5,6,7,8) shows the label, then components 5 and 6,
    // then the stop label, then 7 and 8.
    JPanel wiersz=new JPanel(new FlowLayout(FlowLayout.LEFT,4,2));
    wiersz.setOpaque(false);
    wiersz.add(Opis(nazwa+":   "+Praca+" od"));
    wiersz.add(ApletUSER.SerwerMDB.getParametr(g1));
    wiersz.add(ApletUSER.SerwerMDB.getParametr(m1));
    wiersz.add(Opis("   "+Stop+" od"));
    wiersz.add(ApletUSER.SerwerMDB.getParametr(g2));
    wiersz.add(ApletUSER.SerwerMDB.getParametr(m2));
    Parametry.add(wiersz);
  }

  public void AddKopiowanie(int par)
  {
    Parametry.add(ApletUSER.SerwerMDB.getParametr(par));
  }

  /**
   * Uses the same font and colour as parameter descriptions so these labels match the components
   * beside them.
   */
  JLabel Opis(String tekst)
  {
    JLabel l=new JLabel(tekst);
    l.setFont(APParUSER.FONT_OPIS_PAR);
    l.setForeground(APParUSER.K_OPIS_PAR);
    return l;
  }
}
