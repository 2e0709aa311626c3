/*
 * Draws a picture loaded from a classpath resource and lays parameter components over it at
 * absolute positions read from a second text resource, one "handle x y" line per component.
 * LadujKomponenty reads that resource and hands each valid line to Dodaj, which fetches the
 * component for the handle from ApletUSER.SerwerMDB and pins it in place. OknoDodawaniaKomponentow
 * opens a small frame whose button goes through DodajDoPliku, which places the component at once
 * and appends the same kind of line to the resource so the next LadujKomponenty shows it too.
 * DialogEditPar edits the application name and type held in ApletUSER.
 */
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Panel wizualizacji: obraz ukladu technologicznego i komponenty parametrow w miejscach podanych w
 * pliku komponentow (jedna linia na komponent: uchwyt x y). Plik i obraz leza w zasobach apletu.
 */
public class WizualPanel extends JPanel
{
  /**
   * Name of the component-list resource, resolved from the classpath root both when reading and
   * when appending.
   */
  String Plik;
  Image Obraz;

  public WizualPanel(String plik,String obraz)
  {
    Plik=plik;
    // Absolute positioning is required because Dodaj places every component with setBounds, and a
    // layout manager would move them.
    setLayout(null);
    setBackground(ApletUSER.KOLOR_TLA);
    try
    {
      // If loading fails, Obraz stays null and paintComponent paints only the background colour.
      Obraz=ImageIO.read(getClass().getResource("/"+obraz));
    }
    catch(Exception ex){ApletUSER.log("ERROR obraz "+obraz+" "+ex);}
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    // Drawn at the panel origin at the image's own size, so the x and y values in the component
    // file are pixel positions on the image.
    if(Obraz != null)
      g.drawImage(Obraz,0,0,this);
  }

  // wczytanie komponentow z pliku
  public void LadujKomponenty()
  {
    // If the resource is missing or a line is not numeric, the exception is caught and logged, and
    // every line after that point is left unloaded.
    try(BufferedReader plik=new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/"+Plik),StandardCharsets.UTF_8)))
    {
      String linia;
      while((linia=plik.readLine()) != null)
      {
        // Trimming and splitting on runs of whitespace makes "3   40 40" and " 3 40 40" both split
        // into three fields.
        String[] p=linia.trim().split("\\s+");
        // Lines with any other field count are skipped, including blank ones, since "" splits to a
        // single empty field.
        if(p.length == 3)
          Dodaj(Integer.parseInt(p[0]),Integer.parseInt(p[1]),Integer.parseInt(p[2]));
      }
    }
    catch(Exception ex){ApletUSER.log("ERROR LadujKomponenty "+ex);}
  }

  // umieszczenie parametru na obrazie, z miejscem na wartosc
  void Dodaj(int uchwyt,int x,int y)
  {
    APParUSER par=ApletUSER.SerwerMDB.getParametr(uchwyt);
    // Width is fixed at 400 pixels so there is room for the value, and the height comes from the
    // component's preferred size.
    par.setBounds(x,y,400,par.getPreferredSize().height);
    add(par);
    repaint();
  }

  // dodanie komponentu i jego linii w pliku
  void DodajDoPliku(int uchwyt,int x,int y)
  {
    Dodaj(uchwyt,x,y);
    try
    {
      // The resource URL is turned into a file path and appended to, which only works when the
      // resource is a file on disk. If the write fails, the component is still shown but the line
      // is not kept for the next load.
      Files.write(Paths.get(getClass().getResource("/"+Plik).toURI()),(uchwyt+" "+x+" "+y+"\n").getBytes(StandardCharsets.UTF_8),StandardOpenOption.APPEND);
    }
    catch(Exception ex){ApletUSER.log("ERROR zapis "+Plik+" "+ex);}
  }

  // okno dodawania komponentow: parametr i polozenie
  public void OknoDodawaniaKomponentow()
  {
    JFrame okno=new JFrame("Dodawanie komponentów");
    final JComboBox<String> lista=new JComboBox<String>();
    for(int i=0;i<ApletUSER.SerwerMDB.Parametry.size();i++)
      lista.addItem(i+" "+ApletUSER.SerwerMDB.getParametr(i).Nazwa);
    // Positions run from 0 to the graph-area size in steps of 5.
    final JSpinner x=new JSpinner(new SpinnerNumberModel(0,0,ApletUSER.ROZ_PGRAF_W,5));
    final JSpinner y=new JSpinner(new SpinnerNumberModel(0,0,ApletUSER.ROZ_PGRAF_H,5));
    JButton dodaj=new JButton("Dodaj");
    dodaj.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        DodajDoPliku(lista.getSelectedIndex(),(Integer)x.getValue(),(Integer)y.getValue());
      }
    });
    okno.setLayout(new GridLayout(0,2,5,5));
    okno.add(new JLabel("Parametr:"));
    okno.add(lista);
    okno.add(new JLabel("x:"));
    okno.add(x);
    okno.add(new JLabel("y:"));
    okno.add(y);
    okno.add(new JLabel(""));
    okno.add(dodaj);
    okno.pack();
    // The frame opens at the applet's right edge, at the top of the screen.
    okno.setLocation(ApletUSER.ROZ_APLETU_W,0);
    okno.setVisible(true);
  }

  // okno edycji nazwy i typu aplikacji
  public void DialogEditPar()
  {
    JTextField nazwa=new JTextField(ApletUSER.NazwaAplikacji,20);
    JTextField typ=new JTextField(ApletUSER.TYP_APLIKACJI,20);
    Object[] pola={"Nazwa aplikacji:",nazwa,"Typ aplikacji:",typ};
    // Cancel or closing the dialog changes nothing.
    if(JOptionPane.showConfirmDialog(null,pola,"Parametry aplikacji",JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
    {
      ApletUSER.NazwaAplikacji=nazwa.getText();
      ApletUSER.TYP_APLIKACJI=typ.getText();
      // The new type is also copied into the entry of the currently selected controller,
      // STEROWNIKI[STER].
      ApletUSER.SerwerMDB.STEROWNIKI[ApletUSER.STER].Typ=ApletUSER.TYP_APLIKACJI;
    }
  }
}
