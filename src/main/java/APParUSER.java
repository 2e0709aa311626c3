import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Komponent jednego parametru sterownika: opis, wartosc i jednostka. Format 0 to liczba calkowita,
 * 1 dziesiate (215 to 21.5), 2 setne, 3 dwie cyfry (czas); parametr wyliczeniowy pokazuje opis
 * stojacy na pozycji wartosci. Klikniecie w wartosc edytowalnego parametru pyta o nowa wartosc i
 * wysyla zapis rejestru.
 */
public class APParUSER extends JPanel
{
  // kolor i czcionka opisu parametru (bez pol ApletUSER, ktory czyta te pola przy swojej inicjalizacji)
  public static Color K_OPIS_PAR=new Color(0,0,128);
  public static Font FONT_OPIS_PAR=new Font("Arial",Font.PLAIN,14);

  int Ster;
  boolean Serwis;
  boolean Edycja;
  String Nazwa;
  String Jednostka;
  int Rejestr;
  int Min;
  int Max;
  int Format;
  int[] Wartosci;
  String[] Opisy;
  int Wartosc;

  JLabel LabelOpis=new JLabel();
  JLabel LabelWartosc=new JLabel("-");
  JLabel LabelJednostka=new JLabel();

  public APParUSER(int ster,boolean serwis,boolean edycja,boolean opis,String nazwa,String jednostka,int rejestr,int min,int max,int format,int[] wartosci,String[] opisy)
  {
    Ster=ster;
    Serwis=serwis;
    Edycja=edycja;
    Nazwa=nazwa;
    Jednostka=jednostka;
    Rejestr=rejestr;
    Min=min;
    Max=max;
    Format=format;
    Wartosci=wartosci;
    Opisy=opisy;

    setLayout(new FlowLayout(FlowLayout.LEFT,2,2));
    setOpaque(false);
    setMaximumSize(new Dimension(Short.MAX_VALUE,30));
    LabelOpis.setText(nazwa);
    LabelOpis.setFont(FONT_OPIS_PAR);
    LabelOpis.setForeground(K_OPIS_PAR);
    LabelOpis.setPreferredSize(new Dimension(Math.max(160,LabelOpis.getPreferredSize().width),20));
    LabelWartosc.setFont(FONT_OPIS_PAR.deriveFont(Font.BOLD));
    LabelJednostka.setText(jednostka);
    LabelJednostka.setFont(FONT_OPIS_PAR);
    if(opis)
      add(LabelOpis);
    add(LabelWartosc);
    add(LabelJednostka);

    LabelWartosc.addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        OknoZmiany();
      }
    });
  }

  // wypisanie wartosci
  public void setValue(int wartosc)
  {
    Wartosc=wartosc;
    LabelWartosc.setText(Tekst(wartosc));
  }

  // tekst wartosci wedlug formatu albo opisu
  String Tekst(int w)
  {
    if(Opisy!=null)
    {
      for(int i=0;i<Wartosci.length;i++)
        if(Wartosci[i]==w)
          return Opisy[i];
      return "?";
    }
    if(Format==1)
      return String.valueOf(w/10.0);
    if(Format==2)
      return String.valueOf(w/100.0);
    if(Format==3)
      return String.format("%02d",w);
    return String.valueOf(w);
  }

  // okno zmiany wartosci po kliknieciu
  void OknoZmiany()
  {
    if(!Edycja || !isEnabled() || (Serwis && !ApletUSER.TrybSerwis()))
      return;
    Object nowa;
    if(Opisy!=null)
      nowa=JOptionPane.showInputDialog(this,Nazwa,"Zmiana parametru",JOptionPane.QUESTION_MESSAGE,null,Opisy,Tekst(Wartosc));
    else
      nowa=JOptionPane.showInputDialog(this,Nazwa+" ("+Tekst(Min)+" .. "+Tekst(Max)+" "+Jednostka+")",Tekst(Wartosc));
    if(nowa == null)
      return;
    String blad=Zmiana(nowa.toString());
    if(blad != null)
      JOptionPane.showMessageDialog(this,blad,"Zmiana parametru",JOptionPane.ERROR_MESSAGE);
  }

  // zapis nowej wartosci; zwraca opis bledu albo null, gdy zapis trafil do kolejki
  public String Zmiana(String tekst)
  {
    int w;
    if(Opisy!=null)
    {
      int i=Arrays.asList(Opisy).indexOf(tekst);
      if(i<0)
        return "Nieprawidłowa wartość: "+tekst;
      w=Wartosci[i];
    }
    else
    {
      try
      {
        String t=tekst.trim().replace(',','.');
        if(Format==1 || Format==2)
          w=(int)Math.round(Double.parseDouble(t)*(Format==1 ? 10 : 100));
        else
          w=Integer.parseInt(t);
      }
      catch(Exception ex)
      {
        return "Nieprawidłowa liczba: "+tekst;
      }
      if(w<Min || w>Max)
        return "Wartość spoza zakresu "+Tekst(Min)+" .. "+Tekst(Max);
    }
    ApletUSER.SerwerMDB.AddRozkaz(new USERRozkaz(Ster,100,Rejestr,String.valueOf(w)));
    return null;
  }
}
