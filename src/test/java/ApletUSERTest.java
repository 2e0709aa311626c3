/*
 * Runs the whole applet end to end against a login server on a free local port. JUnit's @Order
 * runs the tests one after another, and each test depends on state left by the earlier ones: the
 * session, registers written, thresholds and visibility. Most checks go through czekaj, because
 * values reach the labels asynchronously once the server's registers change. serwer.Zapisz changes
 * a register directly on the server, and rejestr reads it back. This lets each test push an input
 * and check what the panels show.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Aplet uruchomiony przez StartApletu i zastepczy serwer logowania na wolnym porcie; testy ida po
 * kolei jak uzytkownik: logowanie, panele, wylogowanie, zamkniecie.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ApletUSERTest
{
  static SerwerLogowania serwer;

  @TempDir
  static Path katalog;

  @BeforeAll
  static void start() throws Exception
  {
    // Port 0 lets the operating system choose a free port, which getPort then reports.
    serwer=new SerwerLogowania(0);
    StartApletu.main(new String[]{"127.0.0.1"});
    // Set after main has created the applet's SerwerMDB. No login happens before test 2, so the
    // applet has not connected to any other port by then.
    ApletUSER.SerwerMDB.Port=serwer.getPort();
  }

  static void czekaj(String co,BooleanSupplier warunek) throws Exception
  {
    // Polls up to 200 times at 100 ms, about 20 seconds, stopping as soon as the condition holds.
    for(int i=0;i<200 && !warunek.getAsBoolean();i++)
      Thread.sleep(100);
    // The condition is checked once more so that a timeout fails with the given message.
    assertTrue(warunek.getAsBoolean(),co);
  }

  static APParUSER par(int uchwyt)
  {
    return ApletUSER.SerwerMDB.getParametr(uchwyt);
  }

  static int rejestr(int r) throws Exception
  {
    // Fetches the whole register map from the server and picks one entry. A register missing from
    // the map gives null, and unboxing it throws.
    return serwer.Rejestry().get(r);
  }

  static void pokazuje(int uchwyt,String tekst) throws Exception
  {
    // Waits for the exact display text, so formatting is checked, not only the value.
    czekaj(tekst,() -> par(uchwyt).LabelWartosc.getText().equals(tekst));
  }

  static void zaloguj(String uzytkownik,String haslo)
  {
    ApletUSER.PanelLogowania.PoleSterownik.setText("mr65");
    ApletUSER.PanelLogowania.PoleUzytkownik.setText(uzytkownik);
    ApletUSER.PanelLogowania.PoleHaslo.setText(haslo);
    // Sets the three fields and clicks the login key. The result arrives asynchronously, so
    // callers wait with czekaj.
    ApletUSER.PanelLogowania.KL_LOGUJ.doClick();
  }

  // klawisz "Odczytaj" panelu historii
  static void odczytaj(JPanel panel)
  {
    ((JButton)((BorderLayout)panel.getLayout()).getLayoutComponent(BorderLayout.NORTH)).doClick();
  }

  /**
   * Checks the state straight after start: a 1240x640 frame titled with the application name, with
   * the login and status panels shown and the main panel hidden.
   */
  @Test
  @Order(1)
  void oknoZPanelemLogowania()
  {
    assertTrue(ApletUSER.Frame.isShowing());
    assertEquals(1240,ApletUSER.Frame.getWidth());
    assertEquals(640,ApletUSER.Frame.getHeight());
    assertEquals(ApletUSER.NazwaAplikacji,ApletUSER.Frame.getTitle());
    assertTrue(ApletUSER.PanelLogowania.isShowing());
    assertTrue(ApletUSER.PanelStatusu.isShowing());
    assertFalse(ApletUSER.PanelGlowny.isVisible());
  }

  @Test
  @Order(2)
  void bledneHasloOdrzucone_poprawneLoguje() throws Exception
  {
    // A wrong password must leave the login panel showing and put a refusal on the communication
    // status label.
    zaloguj("serwis","zle");
    czekaj("odmowa",() -> ApletUSER.LabelStatusKOM.getText().startsWith("Odmowa"));
    assertTrue(ApletUSER.PanelLogowania.isVisible());
    assertFalse(ApletUSER.PanelGlowny.isVisible());

    zaloguj("serwis","serwis");
    czekaj("panel glowny",() -> ApletUSER.PanelGlowny.isVisible());
    assertTrue(ApletUSER.LabelStatusKOM.getText().startsWith("Połączono"));
    assertFalse(ApletUSER.PanelLogowania.isVisible());
    assertTrue(ApletUSER.PanelKlawiszy.isVisible());
    // After login, panel 0 is the one shown and panel 1 stays hidden.
    assertTrue(ApletUSER.Panele[0].isVisible());
    assertFalse(ApletUSER.Panele[1].isVisible());
  }

  @Test
  @Order(3)
  void stanWejWyjFormatujeIIdzieZaRejestrami() throws Exception
  {
    // These are the values the server starts with. Test 12 relies on "-5.2" returning after the
    // server is restarted.
    pokazuje(ApletUSER.R_TZEW,"-5.2");
    pokazuje(ApletUSER.R_TWEW,"21.5");
    pokazuje(ApletUSER.WE_TAZ,"Zwarte");
    pokazuje(ApletUSER.WY_WENT,"Załączony");
    assertEquals("°C",par(ApletUSER.R_TZEW).LabelJednostka.getText());
    // Raw register values are in tenths: -30 in 4081 is shown as "-3.0".
    serwer.Zapisz("test",4081,-30);
    pokazuje(ApletUSER.R_TZEW,"-3.0");
    // grzalki z wlasnego rejestru 4166, nie z rejestru zaworu 4165
    serwer.Zapisz("test",4166,2);
    // The heater stage comes from 4166 alone. Writing 2 there gives the second-stage text, while
    // WY_NAG keeps showing "Stop".
    pokazuje(ApletUSER.WY_GRZALKI,"II stopień mocy");
    pokazuje(ApletUSER.WY_NAG,"Stop");
  }

  @Test
  @Order(4)
  void pasekStatusuIStatus6() throws Exception
  {
    // Status code 1005 maps to the pump failure text, and the status bar must pick it up.
    serwer.Zapisz("test",4011,1005);
    czekaj("status",() -> ApletUSER.LabelStatusSTAT.getText().equals("Awaria pompy!"));
    // zaden odczyt 6 nie miga pustym opisem
    List<Object> teksty=new CopyOnWriteArrayList<Object>();
    // Every text the label is given is recorded, so the check catches a blank that would be
    // replaced too quickly for polling to notice.
    par(ApletUSER.D_TRYB_WYSW).LabelWartosc.addPropertyChangeListener("text",e -> teksty.add(e.getNewValue()));
    serwer.Zapisz("test",4116,6);
    // Leaves 2.5 s for several refreshes while the register holds 6.
    Thread.sleep(2500);
    // No refresh may set the label to a single space.
    assertFalse(teksty.contains(" "),teksty.toString());
    pokazuje(ApletUSER.D_TRYB_WYSW,"PRACA");
    serwer.Zapisz("test",4116,1);
    pokazuje(ApletUSER.D_TRYB_WYSW,"STOP(R)");
    serwer.Zapisz("test",4011,0);
    czekaj("status ok",() -> ApletUSER.LabelStatusSTAT.getText().equals("Status:OK"));
  }

  @Test
  @Order(5)
  void nastawyZakresyIWidocznosc() throws Exception
  {
    APParUSER zadana=par(ApletUSER.PAR_TZADANA);
    // Zmiana returns null when the value is accepted and written. Otherwise it returns a message.
    assertNull(zadana.Zmiana("25"));
    czekaj("zapis 4087",() -> zadana.LabelWartosc.getText().equals("25"));
    assertEquals(25,rejestr(4087));
    // 60 is outside the range, and "abc" is not a number. Both return messages instead of null.
    assertTrue(zadana.Zmiana("60").contains("zakresu"));
    assertTrue(zadana.Zmiana("abc").startsWith("Nieprawidłowa"));
    assertNotNull(par(ApletUSER.PAR_TRYB).Zmiana("Nieznany"));
    // Leaves time for any write to go through, then checks that 4087 still holds 25. Rejected
    // entries must not be written.
    Thread.sleep(1500);
    assertEquals(25,rejestr(4087));

    // regulacja w kanale: zakres z 4089..4088 (15..30)
    serwer.Zapisz("test",4172,0);
    // With 4172 at 0 the maximum becomes 30: 31 and 14 are rejected, and 30 is accepted and shown.
    czekaj("zakres kanalu",() -> zadana.Max == 30);
    assertNotNull(zadana.Zmiana("31"));
    assertNotNull(zadana.Zmiana("14"));
    assertNull(zadana.Zmiana("30"));
    czekaj("zapis 30",() -> zadana.LabelWartosc.getText().equals("30"));

    // 800 in register 4144 becomes the CO2 threshold's maximum, so 900 is then rejected.
    serwer.Zapisz("test",4144,800);
    czekaj("max CO2",() -> par(ApletUSER.PAR_PROGCO2).Max == 800);
    assertNotNull(par(ApletUSER.PAR_PROGCO2).Zmiana("900"));

    // Choosing "STOP" in the mode list writes its value, 0, to register 4173.
    assertNull(par(ApletUSER.PAR_TRYB).Zmiana("STOP"));
    pokazuje(ApletUSER.PAR_TRYB,"STOP");
    assertEquals(0,rejestr(4173));

    assertTrue(par(ApletUSER.R_CO2).isVisible());
    // Clearing 4151 hides both the CO2 reading and its threshold.
    serwer.Zapisz("test",4151,0);
    czekaj("CO2 ukryte",() -> !par(ApletUSER.R_CO2).isVisible() && !par(ApletUSER.PAR_PROGCO2).isVisible());
  }

  // slupki 24 godzin wykresu programu: 1 wysoki, 0 niski (biale tlo w polowie wysokosci)
  static String slupki(WizualProgram2 okno)
  {
    BufferedImage obraz=okno.obraz;
    String s="";
    for(int godzina=0;obraz != null && godzina<24;godzina++)
    {
      // Width of one hour column after the 60-pixel left margin. For a 540-pixel image this is
      // (540-60)/24 = 20, so hour 0 is sampled at x = 70.
      int krok=(obraz.getWidth()-60)/24;
      // Samples the middle of the column at half height. Any colour other than opaque white counts
      // as a tall bar.
      s+=obraz.getRGB(60+godzina*krok+krok/2,obraz.getHeight()/2) != 0xFFFFFFFF ? "1" : "0";
    }
    return s;
  }

  @Test
  @Order(6)
  void programDobowyIWykres() throws Exception
  {
    // Panel 2 is cast to JProgramPanel, and clicking its key opens the schedule chart window.
    JProgramPanel program=(JProgramPanel)ApletUSER.Panele[2];
    program.KL_PARAM.doClick();
    // praca 6..9 i 15..22
    czekaj("wykres",() -> slupki(program.OknoProgramu).equals("000000111000000111111100"));

    assertNull(par(ApletUSER.PROG_GODZ2).Zmiana("11"));
    // Moving the first range's end to 11 adds hours 9 and 10: "000000111110000111111100".
    czekaj("koniec I przedzialu",() -> slupki(program.OknoProgramu).equals("000000111110000111111100"));
    assertEquals(11,rejestr(4074));
    pokazuje(ApletUSER.PROG_GODZ2,"11");
    assertNull(par(ApletUSER.PROG_DZIEN).Zmiana("Wtorek"));
    assertNull(par(ApletUSER.PROG_COPY).Zmiana("Piątek"));
    czekaj("dzien i kopia",() -> par(ApletUSER.PROG_COPY).LabelWartosc.getText().equals("Piątek"));
    // Day "Wtorek" is stored as 1 in 4071, and copy target "Piątek" as 4 in 4072.
    assertEquals(1,rejestr(4071));
    assertEquals(4,rejestr(4072));

    // wszystkie przedzialy z ta sama temperatura: slupki na wysokosci minimum
    WizualProgram2 rowne=new WizualProgram2(2);
    rowne.setSize(540,200);
    // Paints once onto a 540x200 off-screen image, so the chart has a size before its values are
    // set.
    rowne.paintComponent(new BufferedImage(540,200,BufferedImage.TYPE_INT_RGB).getGraphics());
    // Both ranges get the same temperature value of 200.
    rowne.setValue(0,6,200);
    rowne.setValue(1,18,200);
    rowne.refresh();
    // Sampling at y = 195 in hour 0's column (x = 70) checks that a bar is still drawn near the
    // bottom edge even when all values are equal.
    assertNotEquals(0xFFFFFFFF,rowne.obraz.getRGB(70,195));
  }

  @Test
  @Order(7)
  void panelSerwisoweWedlugKonfiguracji() throws Exception
  {
    // Panel 3's key is shown for the service account.
    assertTrue(ApletUSER.Panele[3].KL_PARAM.isVisible());
    assertEquals("Zadana wartość temperatury.",par(ApletUSER.PAR_TZADANA).getToolTipText());
    // 4172 = 0 z poprzedniego testu: Kp i Ti nadrzednego regulatora zablokowane
    assertFalse(par(ApletUSER.PAR_REGNAD_KP).isEnabled());
    // With 4152 at 1, only the cooler panel (5) keeps its key, and the heater panel (4) loses its
    // key. WY_CHL is shown and WY_NAG is hidden.
    serwer.Zapisz("test",4152,1);
    czekaj("tylko chlodnica",() -> !ApletUSER.Panele[4].KL_PARAM.isVisible() && ApletUSER.Panele[5].KL_PARAM.isVisible());
    assertTrue(par(ApletUSER.WY_CHL).isVisible());
    assertFalse(par(ApletUSER.WY_NAG).isVisible());
    // 4152 = 2 together with 4178 = 1 brings back panel 4 and WY_GRZALKI, hides WY_P1 and
    // PAR_OGRZ_TPS, and 4172 = 1 enables Kp again.
    serwer.Zapisz("test",4152,2);
    serwer.Zapisz("test",4178,1);
    serwer.Zapisz("test",4172,1);
    czekaj("grzalki",() -> par(ApletUSER.WY_GRZALKI).isVisible() && ApletUSER.Panele[4].KL_PARAM.isVisible());
    assertFalse(par(ApletUSER.WY_P1).isVisible());
    assertFalse(par(ApletUSER.PAR_OGRZ_TPS).isVisible());
    czekaj("Kp odblokowane",() -> par(ApletUSER.PAR_REGNAD_KP).isEnabled());
  }

  @Test
  @Order(8)
  void wykresDobowyICsv() throws Exception
  {
    JWykresCzasowyPanel wykresy=ApletUSER.PanelWykresowCzasowych;
    // The key is enabled only once the temperature list has been read.
    czekaj("lista temperatur",() -> wykresy.KL_PARAM.isEnabled());
    wykresy.KL_PARAM.doClick();
    ApletUSER.AktualizacjaWykresow(true);
    // Three series with 48 points each for today.
    czekaj("serie",() -> wykresy.Serie.getSeriesCount() == 3 && wykresy.Serie.getSeries(0).getItemCount() == 48);
    assertEquals("tzew",wykresy.Serie.getSeries(0).getKey());
    assertEquals("tzew",ApletUSER.GetNazwaTemperatury2(1));
    assertEquals("twew",ApletUSER.GetNazwaTemperatury2(3));
    // An index with no temperature gives an empty name.
    assertEquals("",ApletUSER.GetNazwaTemperatury2(4));
    // o 00:00 dzis tzew = -80+96 dziesiatych
    assertEquals(1.6,wykresy.Serie.getSeries(0).getValue(0).doubleValue(),1e-9);

    File csv=katalog.resolve("dzien.csv").toFile();
    wykresy.OknoPliku.setSelectedFile(csv);
    // Request 207 sends the day's data to the file chosen in OknoPliku. The wait ends when the
    // file is non-empty, and the pause lets writing finish before the file is read.
    ApletUSER.SerwerMDB.AddRozkaz(wykresy.Pytanie(207));
    czekaj("csv",() -> csv.exists() && csv.length() > 0);
    Thread.sleep(500);
    List<String> linie=Files.readAllLines(csv.toPath());
    // 49 lines: one header and 48 data rows.
    assertEquals(49,linie.size());
    assertEquals("czas;tzew;tkan;twew",linie.get(0));
    assertTrue(linie.get(1).endsWith(" 00:00:00;1.6;18.6;20.6"),linie.get(1));

    // A day with no rows must still give all three series, each empty.
    Calendar dawno=Calendar.getInstance();
    dawno.set(2000,0,1);
    wykresy.Dzien.setValue(dawno.getTime());
    ApletUSER.AktualizacjaWykresow(true);
    czekaj("pusty dzien",() -> wykresy.Serie.getSeriesCount() == 3 && wykresy.Serie.getSeries(0).getItemCount() == 0);
  }

  @Test
  @Order(9)
  void historiaAwariiZKomunikatami() throws Exception
  {
    ApletUSER.PanelAwarii.KL_PARAM.doClick();
    odczytaj(ApletUSER.PanelAwarii);
    // Three rows are expected. Row 0 carries the value 3 in column 1, and column 2 holds the
    // message for each code.
    czekaj("awarie",() -> ApletUSER.PanelAwarii.Tabela.getRowCount() == 3);
    assertEquals(3,ApletUSER.PanelAwarii.Tabela.getValueAt(0,1));
    assertEquals("Awaria czujnika Tco!",ApletUSER.PanelAwarii.Tabela.getValueAt(0,2));
    assertEquals("Awaria pompy!",ApletUSER.PanelAwarii.Tabela.getValueAt(1,2));
    assertEquals("Wzrost Tco powyżej MAX!",ApletUSER.PanelAwarii.Tabela.getValueAt(2,2));
  }

  @Test
  @Order(10)
  void odczytStatusuIZegar() throws Exception
  {
    JOdczytuStatusPanel panel=ApletUSER.PanelOdczytuStatusu;
    panel.KL_PARAM.doClick();
    // Code 203 must appear as its text on the status-read panel.
    serwer.Zapisz("test",4011,203);
    czekaj("status",() -> panel.Status.getText().equals("Wzrost Tco powyżej MAX!"));
    pokazuje(ApletUSER.GODZINY,"12");
    pokazuje(ApletUSER.MINUTY,"30");
    pokazuje(ApletUSER.DZIEN,"Środa");
    // The clock accepts hours 0 to 23. 24 is rejected, and 13 is written and shown.
    assertNotNull(par(ApletUSER.GODZINY).Zmiana("24"));
    assertNull(par(ApletUSER.GODZINY).Zmiana("13"));
    pokazuje(ApletUSER.GODZINY,"13");
    serwer.Zapisz("test",4011,0);
  }

  @Test
  @Order(11)
  void panelePubliczne_srednieZmianyTermometry() throws Exception
  {
    // These public Init methods add panels after login. Panel 12 is the parameter-change panel,
    // and panel 11, opened next, holds three components spread over its three columns.
    ApletUSER.InitPanelWykresowSrednich(10);
    ApletUSER.InitPanelZmianyParametrow(12);
    ApletUSER.InitPanelTermometrow();
    assertTrue(ApletUSER.PanelKlawiszy.isAncestorOf(ApletUSER.PanelWykresowSrednich.KL_PARAM));
    ApletUSER.Panele[11].KL_PARAM.doClick();
    assertTrue(ApletUSER.Panele[11].isVisible());
    assertEquals(3,ApletUSER.Panele[11].Kolumna1.getComponentCount()+ApletUSER.Panele[11].Kolumna2.getComponentCount()+ApletUSER.Panele[11].Kolumna3.getComponentCount());

    JWykresSrednichPanel srednie=ApletUSER.PanelWykresowSrednich;
    // The temperature list is read again, so the averages panel gets its three names.
    ApletUSER.OdczytListyTemperatur();
    czekaj("lista",() -> srednie.KL_PARAM.isEnabled() && srednie.Temperatura.getItemCount() == 3);
    srednie.KL_PARAM.doClick();
    ApletUSER.AktualizacjaWykresow(true);
    // java.sql.Date.toString gives yyyy-mm-dd, which is the column key used for today's average.
    String dzis=new java.sql.Date(System.currentTimeMillis()).toString();
    czekaj("srednie",() -> srednie.Srednie.getColumnIndex(dzis) >= 0);
    // srednia tzew z dzisiejszych 48 wierszy: (-80+96 .. -80+143)/2 dziesiatych
    assertEquals(3.95,srednie.Srednie.getValue("Średnia",dzis).doubleValue(),1e-9);

    ApletUSER.PanelZmianyParametrow.KL_PARAM.doClick();
    odczytaj(ApletUSER.PanelZmianyParametrow);
    czekaj("zmiany",() -> ApletUSER.PanelZmianyParametrow.Tabela.getRowCount() > 0);
    boolean zadana=false;
    // Looks for the change made in test 5: user "serwis" set register 4087 to 25.
    for(int i=0;i<ApletUSER.PanelZmianyParametrow.Tabela.getRowCount();i++)
      zadana|="serwis".equals(ApletUSER.PanelZmianyParametrow.Tabela.getValueAt(i,1))
        && Integer.valueOf(4087).equals(ApletUSER.PanelZmianyParametrow.Tabela.getValueAt(i,2))
        && Integer.valueOf(25).equals(ApletUSER.PanelZmianyParametrow.Tabela.getValueAt(i,3));
    assertTrue(zadana);
  }

  @Test
  @Order(12)
  void wylogowanieZwyklyUzytkownikIPonownePolaczenie() throws Exception
  {
    // The logout key is the last component on the key panel.
    JButton wyloguj=(JButton)ApletUSER.PanelKlawiszy.getComponent(ApletUSER.PanelKlawiszy.getComponentCount()-1);
    wyloguj.doClick();
    assertEquals("Połączenie zamknięte",ApletUSER.LabelStatusKOM.getText());
    assertTrue(ApletUSER.PanelLogowania.isVisible());
    assertFalse(ApletUSER.PanelGlowny.isVisible());

    zaloguj("uzytkownik","haslo");
    czekaj("drugie logowanie",() -> ApletUSER.PanelGlowny.isVisible());
    // An ordinary account gets panel 1, but not the service panel 3, the failure history or the
    // status read.
    assertTrue(ApletUSER.Panele[1].KL_PARAM.isVisible());
    assertFalse(ApletUSER.Panele[3].KL_PARAM.isVisible());
    assertFalse(ApletUSER.PanelAwarii.KL_PARAM.isVisible());
    assertFalse(ApletUSER.PanelOdczytuStatusu.KL_PARAM.isVisible());
    czekaj("bez serwisu",() -> !ApletUSER.Panele[4].KL_PARAM.isVisible());

    // The port is kept so the new server can listen on it and the applet can reconnect without
    // changes.
    int port=serwer.getPort();
    serwer.Stop();
    czekaj("utrata",() -> ApletUSER.LabelStatusKOM.getText().startsWith("Brak"));
    // The new server builds a fresh in-memory database, so earlier writes are gone and R_TZEW
    // shows its starting "-5.2" again.
    serwer=new SerwerLogowania(port);
    czekaj("ponowne polaczenie",() -> ApletUSER.LabelStatusKOM.getText().startsWith("Połączono"));
    pokazuje(ApletUSER.R_TZEW,"-5.2");
  }

  @Test
  @Order(13)
  void zamkniecieZapisujeStatusIZamykaPolaczenie() throws Exception
  {
    // Points the working directory at the temporary folder, so stat.dat is written there and
    // removed after the run.
    ApletUSER.KatalogRoboczy=katalog+File.separator;
    ((ApletUSER)ApletUSER.Frame.getContentPane().getComponent(0)).destroy();
    assertTrue(katalog.resolve("stat.dat").toFile().exists());
    // The server drops a socket from Klienci when its connection ends, so an empty list means the
    // applet closed its connection.
    czekaj("polaczenie zamkniete",() -> serwer.Klienci.isEmpty());
  }
}
