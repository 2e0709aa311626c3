/*
 * Starts the applet in edit-application mode with visualisation, confirms the name dialog from a
 * second thread, and checks that the visualisation panel loads its components from grafika.dat. It
 * then adds one component through the add window and checks that it appears on the panel and as
 * the last line of the file. Finally it logs in to a local server to see a register change reach a
 * component on the picture. The file's bytes are saved first and written back in finally, because
 * adding a component appends to it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Tryb wizualizacji z edycja aplikacji: okno parametrow aplikacji, komponenty z grafika.dat na
 * obrazie, okno dodawania komponentow i odczyty z zastepczego serwera.
 */
class WizualPanelTest
{
  // potwierdzenie okna parametrow aplikacji z nowa nazwa
  static void potwierdzNazwe(String nazwa) throws Exception
  {
    // Polls about 10 seconds for a visible dialog. If none appears, it returns without doing
    // anything.
    for(int i=0;i<100;i++)
    {
      for(Window w:Window.getWindows())
        if(w instanceof JDialog && w.isShowing())
        {
          // The JOptionPane is the dialog's first content component. Its message is the pola array
          // of DialogEditPar, so index 1 is the name field.
          final JOptionPane okno=(JOptionPane)((JDialog)w).getContentPane().getComponent(0);
          // Setting the value on the event thread closes the dialog and gives OK_OPTION to the
          // waiting showConfirmDialog.
          SwingUtilities.invokeLater(() -> {
            ((JTextField)((Object[])okno.getMessage())[1]).setText(nazwa);
            okno.setValue(JOptionPane.OK_OPTION);
          });
          return;
        }
      Thread.sleep(100);
    }
  }

  @Test
  void wizualizacjaZKomponentamiZPliku() throws Exception
  {
    SerwerLogowania serwer=new SerwerLogowania(0);
    Path plik=Paths.get(WizualPanel.class.getResource("/grafika.dat").toURI());
    byte[] zawartosc=Files.readAllBytes(plik);
    Arrays.fill(ApletUSER.ADRES_LOG_SER,"127.0.0.1");
    ApletUSER.TRYB_BASIC=false;
    ApletUSER.TRYB_EDYCJI_APLIKACJI=true;
    // Started before init, because init blocks until the modal dialog is closed.
    new Thread(() -> {try {potwierdzNazwe("Nowa nazwa");} catch(Exception e){}}).start();
    try
    {
      new ApletUSER().init();
      assertEquals("Nowa nazwa",ApletUSER.NazwaAplikacji);

      WizualPanel wizual=ApletUSER.oknoWizual;
      APParUSER tzew=ApletUSER.SerwerMDB.getParametr(ApletUSER.R_TZEW);
      // 15 components come from grafika.dat, and R_TZEW is at 40,40.
      assertEquals(15,wizual.getComponentCount());
      assertSame(wizual,tzew.getParent());
      assertEquals(new Point(40,40),tzew.getLocation());
      assertNotNull(wizual.Obraz);

      JFrame dodawanie=null;
      // Finds the add window by its title.
      for(Frame f:Frame.getFrames())
        if(f.isShowing() && f.getTitle().equals("Dodawanie komponentów"))
          dodawanie=(JFrame)f;
      ((JComboBox<?>)dodawanie.getContentPane().getComponent(1)).setSelectedIndex(ApletUSER.GODZINY);
      ((JSpinner)dodawanie.getContentPane().getComponent(3)).setValue(700);
      ((JSpinner)dodawanie.getContentPane().getComponent(5)).setValue(400);
      ((JButton)dodawanie.getContentPane().getComponent(7)).doClick();
      APParUSER godziny=ApletUSER.SerwerMDB.getParametr(ApletUSER.GODZINY);
      assertSame(wizual,godziny.getParent());
      assertEquals(new Point(700,400),godziny.getLocation());
      List<String> linie=Files.readAllLines(plik);
      // DodajDoPliku appends "handle x y", so the last line must be this new entry.
      assertEquals(ApletUSER.GODZINY+" 700 400",linie.get(linie.size()-1));

      ApletUSER.SerwerMDB.Port=serwer.getPort();
      ApletUSER.PanelLogowania.PoleSterownik.setText("mr65");
      ApletUSER.PanelLogowania.PoleUzytkownik.setText("serwis");
      ApletUSER.PanelLogowania.PoleHaslo.setText("serwis");
      ApletUSER.PanelLogowania.Zaloguj();
      // -10 in register 4081 must reach the label on the picture as "-1.0".
      serwer.Zapisz("test",4081,-10);
      for(int i=0;i<200 && !tzew.LabelWartosc.getText().equals("-1.0");i++)
        Thread.sleep(100);
      assertEquals("-1.0",tzew.LabelWartosc.getText());
      assertTrue(ApletUSER.Panele[0].isVisible());
    }
    finally
    {
      Files.write(plik,zawartosc);
    }
  }
}
