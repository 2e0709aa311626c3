/*
 * Builds and drives a Swing applet front end for one controller whose values arrive through a
 * USERSystem connection on port 9020. init lays out the frame and starts USERSystem on its own
 * thread. It then registers the controller and its parameters and builds the parameter, program,
 * chart, fault and status panels from the handles that registration stored in static fields, so
 * SerwerMDB must exist before init_parametryMDB and init_panele run. Static update methods later
 * read values back to show, hide and re-range parameters. Database jobs go through
 * ObslugaFunkcjiDB, which runs each one on a worker locked on GLOBAL_CRS and waits at most 30 s.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;
import java.net.ServerSocket;
import java.text.DecimalFormat;
import java.util.Date;

import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.jfree.chart.plot.JThermometer;
import org.jfree.chart.plot.ThermometerPlot;

/**
 * Every field and most methods are static, so the panels, labels and parameter handles act as one
 * shared state for the whole program; only init, init_sterowniki, init_parametryMDB,
 * init_WizualKomponent, init_panele, Status and the applet lifecycle methods belong to the
 * instance.
 */
public class ApletUSER extends JApplet
{
  // typ aplikacji
  public static String TYP_APLIKACJI="mr65_klim5";

  // lista adresow dla serwera logowania
  static String[] ADRES_LOG_SER={"203.0.113.10","203.0.113.10"};

  // tryb basic
  public static boolean TRYB_BASIC=true;

  // tryb edycji aplikacji
  public static boolean TRYB_EDYCJI_APLIKACJI=false;

  // tryb testu aplikacji
  public static boolean TRYB_TESTU_APLIKACJI=false;

  // ladowanie komponentow graficznych
  public static boolean TRYB_LADOWANIA_KOMPONENTOW_GRAFICZNYCH=true;

  // katalog roboczy dla pliku
  public static String KatalogRoboczy="";

  // klucz identyfikacji aplikacji
  public static String KluczAplikacji = "APP_KEY_PLACEHOLDER";

  // Nazwa aplikacji
  public static String NazwaAplikacji="VENTEX PG MR36_M1";

  // serwer bazy danych
  public static USERSystem SerwerMDB = null;

  // klient
  public static ServerSocket Klient = null;

  // nazwa sterownika
  public static String NazwaSterownika="";

  // uzytkownik sterownika
  public static String UzytkownikSterownika="";

  // haslo uzytkownika do sterownika
  public static String HasloUzytkownika="";

  // oknoWizual wizualizacji
  public static WizualPanel oknoWizual=null;

  // wymary panelu aplkacji
  public static final int ROZ_APLETU_W=1240;
  /**
   * Width 1240 leaves 20 px beyond the keys panel plus the main panel (130 + 1090 = 1220); height
   * 640 leaves 20 px beyond the main panel plus the status bar (590 + 30 = 620).
   */
  public static final int ROZ_APLETU_H=640;

  // kolor tla
  public static Color KOLOR_TLA=Color.white;

  // wymiary status panelu
  public static final int ROZ_PSTAT_W=1228;
  /**
   * The status bar is 12 px narrower than the applet, and its 30 px height is shared by the three
   * labels laid out in a 1 x 3 grid.
   */
  public static final int ROZ_PSTAT_H=30;

  // wymiary klaw panelu
  public static final int ROZ_PKLAW_W=130;
  /**
   * The keys panel has the same height as PGL_H (590); each key is 120 x 24, 10 px narrower than
   * the keys panel.
   */
  public static final int ROZ_PKLAW_H=590;
  public static final int ROZ_KLAW_W=120;
  public static final int ROZ_KLAW_H=24;

  // wymiary panelu glownego
  public static final int ROZ_PGL_W=1090;
  /**
   * The graphics panel is 10 px narrower and 20 px lower than this main panel, and oknoWizual is
   * made 15 x 40 px smaller again, giving 1065 x 530.
   */
  public static final int ROZ_PGL_H=590;

  // wymiary panelu graficznego
  public static final int ROZ_PGRAF_W=1080;
  public static final int ROZ_PGRAF_H=570;
  
  // kolor opisu
  static Color K_OPIS=APParUSER.K_OPIS_PAR;

  // rozmiar czcionki opisu
  public static final int FONT_OPIS_SIZE=16;

  // czcionka opisu
  static Font FONT_OPIS=new Font("Arial",Font.PLAIN,FONT_OPIS_SIZE);

  // rozmiar czcionki parametrow
  public static final int FONT_PAR_SIZE=14;

  // czcionka parametrow
  static Font FONT_PAR=APParUSER.FONT_OPIS_PAR;

  // rozmiar czcionki
  final static int FontSize=14;

  // Frame apletu
  public static JFrame Frame = new JFrame();

  // ramka apletu
  public static JPanel ramka;

  // panel glowny
  public static JPanel PanelGlowny;

  // panel klawiszy
  public static JPanelKlawiszy PanelKlawiszy;

  // panel logowania
  public static JPanelLogowania PanelLogowania;

  // panel wizualizacji
  public static JParamPanel PanelWizualizacji;

  // liczba paneli parametrow
  public final static int MaxParamPanel=20;

  // tablica paneli parametrow
  public static JParamPanel[] Panele=new JParamPanel[MaxParamPanel];

  // panel nastaw
  private static JParamPanel SMPanelNastawy;

  // panel ogolnych parametrow
  private static JParamPanel SMPanelParametry;

  // panel parametrow ogrzewania
  private static JParamPanel SMPanelParOgrzew;

  // panel parametrow chlodzenia
  private static JParamPanel SMPanelParChlodz;

  // panel parametrow zaluzji
  private static JParamPanel SMPanelParZaluzji;

  // panel programow
  private static JProgramPanel SMPanelProgramow;

  // panel wykresow czasowych
  public static JWykresCzasowyPanel PanelWykresowCzasowych;

  // panel wykresow srednich
  public static JWykresSrednichPanel PanelWykresowSrednich;

  // historia zmian
  public static JZmianyParametrowPanel PanelZmianyParametrow;

  // historia awarii
  public static JAwariaPanel PanelAwarii;

  // panel odczytu statusu
  public static JOdczytuStatusPanel PanelOdczytuStatusu;


  // panel czujnikow
  private static JParamPanel PanelCzujnikow;

  // numer sterownika w bazie danych
  public static int STER = 0;

  // panel statusu
  public static JPanel PanelStatusu = new JPanel();

  // labelki statusu
  public static JLabel LabelStatusKOM = new JLabel("");
  /**
   * Declared as JLabel but built as UniwersalStatusLabel; AktualizacjaKomponentow casts it back to
   * call setStatus, so any other label type here makes that cast throw and the whole update is
   * skipped by its catch.
   */
  public static JLabel LabelStatusSTAT = new UniwersalStatusLabel();
  /**
   * Free-text status slot; OdczytListyTemperaturDB writes its progress message here.
   */
  public static JLabel LabelStatusAPK = new JLabel("");

  // okno pliku
  public static JFileChooser OknoPliku;

  // termometry
  static JThermometer thermoTzew;
  /**
   * These stay null until InitPanelTermometrow creates them, and init_panele does not call that
   * method.
   */
  static JThermometer thermoTco;
  static JThermometer thermoTwew;

  // data wykresu
  static Date DataWykresu;

  static int kopia_dzien = 0;
  static int kopia_miesiac = 0;
  static int kopia_rok = 0;

  /**
   * Result and completion flags written by the worker thread in ObslugaFunkcjiDB and read by the
   * caller after join; because they are static, overlapping calls share them.
   */
  static boolean StatDB;
  static boolean TimeDB;

  /**
   * Fixed Windows-style folder that init creates if missing; it is separate from KatalogRoboczy,
   * the applet-parameter prefix that destroy uses for stat.dat.
   */
  static String KATALOG_ROBOCZY="C:\\VentexOnline";

  // inicjalizacja apletu
  @Override
  public void init()
  {
    // Runs once when the applet loads. Order matters: the frame and status bar come first, then
    // USERSystem and the controller, then init_parametryMDB stores the parameter handles that
    // init_panele reads. Only after that is the keys panel created and everything added to ramka.
    log("init...");
    try
    {
      // getParameter returns null when the page has no Lista parameter, so equals throws, the
      // empty catch swallows it and KatalogRoboczy keeps its default. The value is later joined
      // directly to stat.dat with no separator added, so a directory given here must end in one.
      String Nazwa=this.getParameter("Lista");
      if(Nazwa.equals(""))
        KatalogRoboczy="";
      else
        KatalogRoboczy=Nazwa;
    }
    catch(Exception e){}

    // Frame is only sized here, to the same 1240 x 640 as the applet.
    Frame.setSize(ROZ_APLETU_W,ROZ_APLETU_H);
    this.setSize(ROZ_APLETU_W,ROZ_APLETU_H);
    // ramka otaczej aplet
    ramka=new JPanel();
    // ramka is the single child added to the content pane, and every other panel is added into it
    // below.
    ramka.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    ramka.setSize(ROZ_APLETU_W,ROZ_APLETU_H);
    ramka.setBackground(KOLOR_TLA);
    this.getContentPane().add(ramka);

    // opoznienie
    try {Thread.sleep(200);} catch(Exception e){}

    // Panel okna glownego
    PanelGlowny=new JPanel();
    PanelGlowny.setMaximumSize(new Dimension(ROZ_PGL_W,ROZ_PGL_H));
    PanelGlowny.setMinimumSize(new Dimension(ROZ_PGL_W,ROZ_PGL_H));
    PanelGlowny.setPreferredSize(new Dimension(ROZ_PGL_W,ROZ_PGL_H));
    PanelGlowny.setBackground(KOLOR_TLA);
    PanelGlowny.setBorder(new TitledBorder(null,"",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,FONT_OPIS,K_OPIS));
    // The main panel starts hidden, and init never calls setVisible(true) on it.
    PanelGlowny.setVisible(false);

    // panel logowania
    PanelLogowania=new JPanelLogowania();

    // status panelu
    PanelStatusu.setMaximumSize(new Dimension(ROZ_PSTAT_W,ROZ_PSTAT_H));
    PanelStatusu.setMinimumSize(new Dimension(ROZ_PSTAT_W,ROZ_PSTAT_H));
    PanelStatusu.setPreferredSize(new Dimension(ROZ_PSTAT_W,ROZ_PSTAT_H));
    PanelStatusu.setBorder(new TitledBorder(null,"",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,FONT_OPIS,K_OPIS));
    PanelStatusu.setBackground(KOLOR_TLA);
    // GridLayout ignores the BorderLayout constraints passed to add below, so the three labels
    // fill the 1 x 3 grid in the order added (KOM, STAT, APK), each about a third of the width
    // with 5 px gaps.
    PanelStatusu.setLayout(new GridLayout(1,3,5,5));

    // kolory tla etykiet
    LabelStatusKOM.setBackground(KOLOR_TLA);
    LabelStatusSTAT.setBackground(KOLOR_TLA);
    LabelStatusAPK.setBackground(KOLOR_TLA);

    // dodajemy do paneli
    PanelStatusu.add(LabelStatusKOM,BorderLayout.CENTER);
    PanelStatusu.add(LabelStatusSTAT,BorderLayout.WEST);
    PanelStatusu.add(LabelStatusAPK,BorderLayout.WEST);

    PanelStatusu.setVisible(true);

    // The USERSystem thread starts before AddSterownik, so registration runs while its run method
    // is already active. If the constructor throws, SerwerMDB stays null and STER stays 0; init
    // still continues, and the later calls in init_parametryMDB and init_panele fail inside their
    // own try blocks and only log.
    try
    {
      // serwer bazy danych
      SerwerMDB=new USERSystem(ADRES_LOG_SER,9020);
      // wystartowanie serwera bazy danych
      new Thread(SerwerMDB).start();

      // inicjalizacja sterownika
      init_sterowniki();
    }
      catch(Exception ex)
      {
        log("ERROR init SerwerMDB");
      }

    // parametry sterownika
    init_parametryMDB();

    // inicajlizacja paneli
    init_panele();

    // panel klawiszy
    PanelKlawiszy=new JPanelKlawiszy();

    // dodajemy do ramki
    ramka.add(PanelLogowania);
    ramka.add(PanelGlowny);
    ramka.add(PanelKlawiszy);
    ramka.add(PanelStatusu);
    // ramka stays hidden while the optional visualization steps and the directory creation run,
    // and is shown again as the last step of init.
    ramka.setVisible(false);

    // TRYB_BASIC is true by default, so this block runs only when it is set false. It relies on
    // init_panele having created oknoWizual in that same mode, and a null there is not caught here
    // and ends init.
    if(TRYB_BASIC == false)
    {
      // In edit mode DialogEditPar runs before the graphics load, and OknoDodawaniaKomponentow
      // runs after it.
      if(TRYB_EDYCJI_APLIKACJI)
        oknoWizual.DialogEditPar(); // okno edycji parametrow aplikacji
      if(TRYB_LADOWANIA_KOMPONENTOW_GRAFICZNYCH == true)
        oknoWizual.LadujKomponenty(); // wczytanie grafiki
      if(TRYB_EDYCJI_APLIKACJI)
        oknoWizual.OknoDodawaniaKomponentow(); // okno do dodawnia komponentow
    }

   try
    {
      // mkdir creates only the last level of the path and reports failure by returning false
      // rather than throwing, so the catch only sees errors such as a SecurityException.
      File plikcsv=new File(KATALOG_ROBOCZY); // katalog roboczy dla plikow
      if(plikcsv.exists() == false)
      {
        plikcsv.mkdir();
        log("Utworzono katalog "+KATALOG_ROBOCZY);
      }
    }
   catch(Exception exc)
   {
     log("Błąd tworzenia katalogu "+KATALOG_ROBOCZY+" "+exc);
   }
    
    ramka.setVisible(true);
  }

  // inicjalizacja sterownika
  private void init_sterowniki()
  {
    // sterownik tibbo
    STER=SerwerMDB.AddSterownik(RS_TIBBO_1);
  }

  // inicjalizacja parametrow sterownika
  public void init_parametryMDB()
  {
    // Registers every parameter with USERSystem and overwrites each static handle with the value
    // AddParametr returns. The fields start equal to the numbers passed here, so if a call throws
    // midway, the remaining handles keep those starting numbers. Two overloads are used: a numeric
    // one taking label, unit, number, minimum, maximum and a final int, and an enumerated one
    // taking label, value array, label array and number.
    try
    {
      // odczyty i wyjscia
      R_TKAN=SerwerMDB.AddParametr(STER,false,false,true,"Temp. kanału","°C",4083,-300,1100,1);
      // Readings pass the flags false,false,true, except ZAD_TKAN, which passes true,false,true.
      // Clock and program-time entries pass false,true,false, the settings and
      // PROG_DZIEN/PROG_COPY pass false,true,true, and the service parameters pass true,true,true.
      ZAD_TKAN=SerwerMDB.AddParametr(STER,true,false,true,"Temp. zadana kanału","°C",4180,-300,1100,1); // zadana w kanale
      R_TWEW=SerwerMDB.AddParametr(STER,false,false,true,"Temp. wewnętrzna","°C",4082,-300,1100,1); // wewnetrzna
      R_TZEW=SerwerMDB.AddParametr(STER,false,false,true,"Temp. zewnętrzna","°C",4081,-300,1100,1); // zewnetrzna
      R_CO2=SerwerMDB.AddParametr(STER,false,false,true,"Stężenie CO2","ppm",4147,0,9999,0);
      WE_TAZ=SerwerMDB.AddParametr(STER,false,false,true,"Termostat antyzamarzaniowy",new int[]{0,1},new String[]{"Rozwarte","Zwarte"},4175);
      WE_TR=SerwerMDB.AddParametr(STER,false,false,true,"Ręczne załączenie",new int[]{0,1},new String[]{"Rozwarte","Zwarte"},4174);
      // Values and labels pair by position, so 7 shows STOP(AW), 3 shows PRACA and 6 shows a blank
      // label; AktualizacjaKomponentow replaces a reported 6 with the previous value.
      D_TRYB_WYSW=SerwerMDB.AddParametr(STER,false,false,true,"Status",new int[]{0,1,2,7,3,4,5,6},new String[]{"STOP","STOP(R)","STOP(TAZ)","STOP(AW)","PRACA","PRACA(NG)","PRACA(CHL)"," "},4116);

      WY_Z1=SerwerMDB.AddParametr(STER,false,false,true,"Żaluzja czerpni","%",4169,0,100,0);
      WY_Z2=SerwerMDB.AddParametr(STER,false,false,true,"Żaluzja ob. wewnętrznego","%",4134,0,100,0);
      // Both 1 and 100 map to the same switched-on label, so either raw value reads as on; the
      // same holds for WY_CHL and WY_P1.
      WY_WENT=SerwerMDB.AddParametr(STER,false,false,true,"Wentylator",new int[]{0,1,100},new String[]{"Wyłączony","Załączony","Załączony"},4168);
      WY_CHL=SerwerMDB.AddParametr(STER,false,false,true,"Agregat",new int[]{0,1,100},new String[]{"Wyłączony","Załączony","Załączony"},4170);
      WY_P1=SerwerMDB.AddParametr(STER,false,false,true,"Pompa obiegowa P1",new int[]{0,1,100},new String[]{"Wyłączona","Załączona","Załączona"},4167);
      WY_NAG=SerwerMDB.AddParametr(STER,false,false,true,"Zawór nagrzewnicy",new int[]{0,1,2},new String[]{"Stop","Otwieranie","Zamykanie"},4165);
      WY_GRZALKI=SerwerMDB.AddParametr(STER,false,false,true,"Grzałki",new int[]{0,1,2,3},new String[]{"Wyłączone","I stopień mocy","II stopień mocy","III stopień mocy"},4166);

           
      //CZAS
      GODZINY=SerwerMDB.AddParametr(STER,false,true,false,"Czas-godziny"," :",4002,0,23,3);
      // Each setParametrHelp uses the handle returned by the AddParametr just before it, so every
      // pair must stay in this order.
      SerwerMDB.setParametrHelp(GODZINY,"Godziny bieżącego czasu dnia.");
      MINUTY=SerwerMDB.AddParametr(STER,false,true,false,"Czas-minuty","",4001,0,59,3);
      SerwerMDB.setParametrHelp(MINUTY,"Minuty bieżącego czasu dnia.");
      // DZIEN numbers the days from 0 for Poniedziałek to 6 for Niedziela, the same mapping
      // PROG_DZIEN uses.
      DZIEN=SerwerMDB.AddParametr(STER,false,true,false,"Dzień",new int[]{0,1,2,3,4,5,6},new String[]{"Poniedziałek","Wtorek","Środa","Czwartek","Piątek","Sobota","Niedziela"},4006);
      SerwerMDB.setParametrHelp(DZIEN,"Bieżący dzień tygodnia.");

      // Parametry glowne
      PAR_TRYB=SerwerMDB.AddParametr(STER,false,true,true,"Tryb pracy centrali",new int[]{0,1},new String[]{"STOP","Program tygodniowy"},4173);
      SerwerMDB.setParametrHelp(PAR_TRYB,"Tryb pracy centrali.");
      PAR_TZADANA=SerwerMDB.AddParametr(STER,false,true,true,"Temp. zadana","°C",4087,5,50,0); // temperatura zadana
      SerwerMDB.setParametrHelp(PAR_TZADANA,"Zadana wartość temperatury.");
      PAR_PROGCO2=SerwerMDB.AddParametr(STER,false,true,true,"Próg CO2","ppm",4142,0,2000,0);
      SerwerMDB.setParametrHelp(PAR_PROGCO2,"Próg załączenia wietrzenia.");
      // parametry programu
      PROG_DZIEN=SerwerMDB.AddParametr(STER,false,true,true,"Dzień tygodnia",new int[]{0,1,2,3,4,5,6},new String[]{"Poniedziałek","Wtorek","Środa","Czwartek","Piątek","Sobota","Niedziela"},4071);
      SerwerMDB.setParametrHelp(PROG_DZIEN,"Dzień tygodnia na który wyświetlany jest program dobowy.");
      // PROG_COPY has eight values; 7 pairs with Wybierz dzień tygodnia, the one entry that is not
      // a weekday.
      PROG_COPY=SerwerMDB.AddParametr(STER,false,true,true,"Kopiowanie programu",new int[]{0,1,2,3,4,5,6,7},new String[]{"Poniedziałek","Wtorek","Środa","Czwartek","Piątek","Sobota","Niedziela","Wybierz dzień tygodnia"},4072);
      SerwerMDB.setParametrHelp(PROG_COPY,"Wybór dnia tygodnia do którego będzie skopiowany wyświetlany program dobowy.");

      // Interval bounds accept hours 0..24, while the clock hour GODZINY is limited to 0..23.
      PROG_GODZ1=SerwerMDB.AddParametr(STER,false,true,false,"Początek I przedziału - godziny",":",4073,0,24,3);
      SerwerMDB.setParametrHelp(PROG_GODZ1,"Godziny początku I przedziału czasowego.");
      PROG_MIN1=SerwerMDB.AddParametr(STER,false,true,false,"Początek I przedziału - minuty","",4077,0,59,3);
      SerwerMDB.setParametrHelp(PROG_MIN1,"Minuty początku I przedziału czasowego.");

      PROG_GODZ2=SerwerMDB.AddParametr(STER,false,true,false,"Koniec I przedziału - godziny",":",4074,0,24,3);
      SerwerMDB.setParametrHelp(PROG_GODZ2,"Godziny końca I przedziału czasowego.");
      PROG_MIN2=SerwerMDB.AddParametr(STER,false,true,false,"Koniec I przedziału - minuty","",4078,0,59,3);
      SerwerMDB.setParametrHelp(PROG_MIN2,"Minuty końca I przedziału czasowego.");

      PROG_GODZ3=SerwerMDB.AddParametr(STER,false,true,false,"Początek II przedziału - godziny",":",4075,0,24,3);
      SerwerMDB.setParametrHelp(PROG_GODZ3,"Godziny początku II przedziału czasowego.");
      PROG_MIN3=SerwerMDB.AddParametr(STER,false,true,false,"Początek II przedziału - minuty","",4079,0,59,3);
      SerwerMDB.setParametrHelp(PROG_MIN3,"Minuty początku II przedziału czasowego.");

      PROG_GODZ4=SerwerMDB.AddParametr(STER,false,true,false,"Koniec II przedziału - godziny",":",4076,0,24,3);
      SerwerMDB.setParametrHelp(PROG_GODZ4,"Godziny końca II przedziału czasowego.");
      PROG_MIN4=SerwerMDB.AddParametr(STER,false,true,false,"Koniec II przedziału - minuty","",4080,0,59,3);
      SerwerMDB.setParametrHelp(PROG_MIN4,"Minuty końca II przedziału czasowego.");

      // parametry glowne
      PAR_REGTEMP=SerwerMDB.AddParametr(STER,true,true,true,"Regulowana temperatura",new int[]{1,0},new String[]{"Wewnętrzna","W kanale"},4172);
      // The value list is {1,0}, so 1 shows Wewnętrzna and 0 shows W kanale;
      // AktualizacjaKomponentow and AktualizacjaZakresowKomponentow test number 4172 for 0 to mean
      // channel regulation.
      SerwerMDB.setParametrHelp(PAR_REGTEMP,"Wybór regulowanej temperatury.");
      PAR_TOCHRONY=SerwerMDB.AddParametr(STER,true,true,true,"Temp. ochrony","°C",4103,5,35,0); // temperatura ochrony
      SerwerMDB.setParametrHelp(PAR_TOCHRONY,"Wartość minimalnej temperatury wewnętrznej podczas postoju centrali.");    
      PAR_TMINKAN=SerwerMDB.AddParametr(STER,true,true,true,"Temp. min. kanału","°C",4089,0,99,0); // temperatura MIN w kanale
      SerwerMDB.setParametrHelp(PAR_TMINKAN,"Minimalna temperatura powietrza w kanale wylotowym centrali.");
      PAR_TMAXKAN=SerwerMDB.AddParametr(STER,true,true,true,"Temp. max. kanału","°C",4088,0,99,0);  // temperatura MAX w kanale
      SerwerMDB.setParametrHelp(PAR_TMAXKAN,"Maksymalna temperatura powietrza w kanale wylotowym centrali.");

      PAR_REGNAD_KP=SerwerMDB.AddParametr(STER,true,true,true,"Reg. nadrzędny - Kp","",4099,1,2000,2); // kp
      SerwerMDB.setParametrHelp(PAR_REGNAD_KP,"Wzmocnienie nadrzędnego regulatora PI kaskady.");
      PAR_REGNAD_TI=SerwerMDB.AddParametr(STER,true,true,true,"Reg. nadrzędny - Ti","s",4097,0,999,0);     // ti
      SerwerMDB.setParametrHelp(PAR_REGNAD_TI,"Czas całkowania nadrzędnego regulatora PI kaskady.");
      PAR_ZWLZALWENT=SerwerMDB.AddParametr(STER,true,true,true,"Zwloka załączenia wentylatorów","s",4119,0,999,0);     // zwloka zalaczenia wentylatorow
      SerwerMDB.setParametrHelp(PAR_ZWLZALWENT,"Czas zwłoki w załączeniu wentylatora względem otwarcia żaluzji."); 

      // param ogrzewania
      PAR_OGRZ_REGPOD_KP=SerwerMDB.AddParametr(STER,true,true,true,"Reg. podrzędny - Kp","",4100,1,2000,2); // kp
      SerwerMDB.setParametrHelp(PAR_OGRZ_REGPOD_KP,"Wzmocnienie podrzędnego regulatora PI kaskady.");
      PAR_OGRZ_REGPOD_TI=SerwerMDB.AddParametr(STER,true,true,true,"Reg. podrzędny - Ti","s",4098,0,999,0);     // ti
      SerwerMDB.setParametrHelp(PAR_OGRZ_REGPOD_TI,"Czas całkowania podrzędnego regulatora PI kaskady.");
      PAR_OGRZ_TPS=SerwerMDB.AddParametr(STER,true,true,true,"Czas przejścia siłownika ZR","s",4101,0,999,0);        // czas przejscia silownika
      SerwerMDB.setParametrHelp(PAR_OGRZ_TPS,"Czas przejścia siłownika zaworu ZR nagrzewnicy od pełnego otwarcia do całkowitego zamknięcia.");
      PAR_OGRZ_ZWLWYLWENT=SerwerMDB.AddParametr(STER,true,true,true,"Zwloka wyłączenia wentylatorów","s",4179,0,999,0);        // zwloka wylaczenia wentylatorow
      SerwerMDB.setParametrHelp(PAR_OGRZ_ZWLWYLWENT,"Minimalny czas pracy wentylatorów po wyłączeniu grzałek w ramach ich bezpiecznego odstawienia.");

      // param chlodzenia
      PAR_CHL_REGPOD_KP=SerwerMDB.AddParametr(STER,true,true,true,"Reg. podrzędny - Kp","",4140,1,2000,2); // kp
      SerwerMDB.setParametrHelp(PAR_CHL_REGPOD_KP,"Wzmocnienie podrzędnego regulatora PI kaskady.");
      PAR_CHL_REGPOD_TI=SerwerMDB.AddParametr(STER,true,true,true,"Reg. podrzędny - Ti","s",4138,0,999,0);        // ti
      SerwerMDB.setParametrHelp(PAR_CHL_REGPOD_TI,"Czas całkowania podrzędnego regulatora PI kaskady.");
      PAR_CHL_HISTSPR=SerwerMDB.AddParametr(STER,true,true,true,"HistSPR","",4110,5,80,0);      // histereza sprezarki
      SerwerMDB.setParametrHelp(PAR_CHL_HISTSPR,"Współczynnik wpływający na okresy załączania się sprężarki chłodnicy.");
      PAR_CHL_T_BLOKSPR=SerwerMDB.AddParametr(STER,true,true,true,"Czas blokady sprężarki","min",4160,0,99,0);      // czas blokady
      SerwerMDB.setParametrHelp(PAR_CHL_T_BLOKSPR,"Parametr określa czas minimalnego postoju miedzy kolejnymi załączeniami sprężarki (agregatu).");

      // param zaluzji
      PAR_P1T=SerwerMDB.AddParametr(STER,true,true,true,"Punkt P1 - Tzew","°C",4108,-25,99,0);                // P1 - temp.
      // All four P temperature points share the -25..99 °C range and the U points 0..100 %;
      // init_panele puts the temperatures in Kolumna1 and the openings in Kolumna2.
      SerwerMDB.setParametrHelp(PAR_P1T,"Wartość temperatury zewnętrznej dla minimalnego otwarcia żaluzji czerpni przy niskich temperaturach.");
      PAR_P1U=SerwerMDB.AddParametr(STER,true,true,true,"Punkt P1 - Uchył","%",4107,0,100,0);               // P1 - uchyl
      SerwerMDB.setParametrHelp(PAR_P1U,"Odpowiadający temperaturze zewnętrzenej dla punktu P1 stopień otwarcia żaluzji (Uchyl).");
      PAR_P2T=SerwerMDB.AddParametr(STER,true,true,true,"Punkt P2 - Tzew","°C",4109,-25,99,0);                // P2 - temp.
      SerwerMDB.setParametrHelp(PAR_P2T,"Wartość temperatury zewnętrznej dla maksymalnego otwarcia żaluzji czerpni.");
      PAR_P2U=SerwerMDB.AddParametr(STER,true,true,true,"Punkt P2 - Uchył","%",4117,0,100,0);               // P2 - uchyl
      SerwerMDB.setParametrHelp(PAR_P2U,"Odpowiadający temperaturze zewnętrzenej dla punktu P2 stopień otwarcia żaluzji (Uchyl).");
      PAR_P3T=SerwerMDB.AddParametr(STER,true,true,true,"Punkt P3 - Tzew","°C",4153,-25,99,0);                // P3 - temp.
      SerwerMDB.setParametrHelp(PAR_P3T,"Wartość temperatury zewnętrznej dla maksymalnego otwarcia żaluzji czerpni.");
      PAR_P3U=SerwerMDB.AddParametr(STER,true,true,true,"Punkt P3 - Uchył","%",4155,0,100,0);               // P3 - uchyl
      SerwerMDB.setParametrHelp(PAR_P3U,"Odpowiadający temperaturze zewnętrzenej dla punktu P3 stopień otwarcia żaluzji (Uchyl).");
      PAR_P4T=SerwerMDB.AddParametr(STER,true,true,true,"Punkt P4 - Tzew","°C",4154,-25,99,0);                // P4 - temp.
      SerwerMDB.setParametrHelp(PAR_P4T,"Wartość temperatury zewnętrznej dla minimalnego otwarcia żaluzji czerpni przy wysokich temperaturach.");
      PAR_P4U=SerwerMDB.AddParametr(STER,true,true,true,"Punkt P4 - Uchył","%",4156,0,100,0);               // P4 - uchyl
      SerwerMDB.setParametrHelp(PAR_P4U,"Odpowiadający temperaturze zewnętrzenej dla punktu P4 stopień otwarcia żaluzji (Uchyl).");
      PAR_WSPOMAG=SerwerMDB.AddParametr(STER,true,true,true,"Wspomaganie",new int[]{0,1},new String[]{"Nie","Tak"},4157);               // wspomaganie
      SerwerMDB.setParametrHelp(PAR_WSPOMAG,"Funkcja wspomagania grzania/chłodzenia żaluzją czerpni.");
    }
    catch(Exception ex){log("ERROR init_parametryMDB");}
  }

  public void init_WizualKomponent()
  {

  }

  // inicjalizacja paneli sterujacych
  public void init_panele()
  {
    // Builds the panels in a fixed order, with cnt as each panel's index: 0 visualization or I/O,
    // 1 Nastawy, 2 Program, 3 Parametry, 4 Ogrzewania, 5 Chłodzenia, 6 Żaluzji, 7 daily charts, 8
    // faults, 9 status read-out, all below MaxParamPanel (20). One try covers the whole method, so
    // an exception skips every panel after it and leaves those fields as they were.
    try
    {

      int cnt=0;
      // panel wizualizacji
      if(TRYB_BASIC == false)
      {
        // panel wizualizacji
        PanelWizualizacji = new JParamPanel(cnt,false,false,"Wizualizacja");
        PanelWizualizacji.setMaximumSize(new Dimension(ROZ_PGRAF_W,ROZ_PGRAF_H));
        PanelWizualizacji.setMinimumSize(new Dimension(ROZ_PGRAF_W,ROZ_PGRAF_H));
        PanelWizualizacji.setPreferredSize(new Dimension(ROZ_PGRAF_W,ROZ_PGRAF_H));
        PanelWizualizacji.setVisible(true);
        PanelWizualizacji.SetNazwa("Układ technologiczny");
        // wizualizacja
        oknoWizual=new WizualPanel("grafika.dat","rx910_smart_tech.jpg");
        oknoWizual.setMaximumSize(new Dimension(ROZ_PGRAF_W-15,ROZ_PGRAF_H-40));
        oknoWizual.setMinimumSize(new Dimension(ROZ_PGRAF_W-15,ROZ_PGRAF_H-40));
        oknoWizual.setPreferredSize(new Dimension(ROZ_PGRAF_W-15,ROZ_PGRAF_H-40));
        PanelWizualizacji.add(oknoWizual);
      }
      else // tryb BASIC
      {
        // Basic mode shows raw inputs in Kolumna1, outputs in Kolumna2 and the status value in
        // Kolumna3, using the handles from init_parametryMDB, so those must already be registered.
        PanelWizualizacji=new JParamPanel(cnt,false,true,"Stan wej/wyj");
        PanelWizualizacji.setMaximumSize(new Dimension(ROZ_PGRAF_W,ROZ_PGRAF_H));
        PanelWizualizacji.setMinimumSize(new Dimension(ROZ_PGRAF_W,ROZ_PGRAF_H));
        PanelWizualizacji.setPreferredSize(new Dimension(ROZ_PGRAF_W,ROZ_PGRAF_H));
        PanelWizualizacji.setVisible(true);
        PanelWizualizacji.SetNazwa("Stan wejść i wyjść");
        PanelWizualizacji.Kolumna1.add(SerwerMDB.getParametr(R_TZEW));
        PanelWizualizacji.Kolumna1.add(SerwerMDB.getParametr(R_TKAN));
        PanelWizualizacji.Kolumna1.add(SerwerMDB.getParametr(ZAD_TKAN));
        PanelWizualizacji.Kolumna1.add(SerwerMDB.getParametr(R_TWEW));
        PanelWizualizacji.Kolumna1.add(SerwerMDB.getParametr(R_CO2));
        PanelWizualizacji.Kolumna1.add(SerwerMDB.getParametr(WE_TAZ));
        PanelWizualizacji.Kolumna1.add(SerwerMDB.getParametr(WE_TR));

        PanelWizualizacji.Kolumna2.add(SerwerMDB.getParametr(WY_Z1));
        PanelWizualizacji.Kolumna2.add(SerwerMDB.getParametr(WY_Z2));
        PanelWizualizacji.Kolumna2.add(SerwerMDB.getParametr(WY_WENT));
        PanelWizualizacji.Kolumna2.add(SerwerMDB.getParametr(WY_NAG));
        PanelWizualizacji.Kolumna2.add(SerwerMDB.getParametr(WY_GRZALKI));
        PanelWizualizacji.Kolumna2.add(SerwerMDB.getParametr(WY_P1));
        PanelWizualizacji.Kolumna2.add(SerwerMDB.getParametr(WY_CHL));

        PanelWizualizacji.Kolumna3.add(SerwerMDB.getParametr(D_TRYB_WYSW));
      }

      // panel nastaw
      log("Panel nastawy");
      cnt++;
      SMPanelNastawy=new JParamPanel(cnt,false,true,"Nastawy");
      SMPanelNastawy.Kolumna1.add(SerwerMDB.getParametr(PAR_TRYB));
      SMPanelNastawy.Kolumna1.add(SerwerMDB.getParametr(PAR_TZADANA));
      SMPanelNastawy.Kolumna2.add(SerwerMDB.getParametr(PAR_PROGCO2));

       // panel programu i kopiowania
      cnt++;
      // The program panel takes PROG_DZIEN as its day selector and two intervals, each given as
      // start hour, start minute, end hour, end minute; AktualizacjaProgramow later feeds it the
      // four hour values.
      SMPanelProgramow= new JProgramPanel(cnt,"Program",false,false,0,PROG_DZIEN,"Praca","Stop");
      SMPanelProgramow.AddPrzedzial1(PROG_GODZ1,PROG_MIN1,PROG_GODZ2,PROG_MIN2);
      SMPanelProgramow.AddPrzedzial2(PROG_GODZ3,PROG_MIN3,PROG_GODZ4,PROG_MIN4);
      SMPanelProgramow.AddKopiowanie(PROG_COPY);

      // panel ogolnych parametrow
      log("Panel nastawy");
      cnt++;
      // The service panels (Parametry, Ogrzewania, Chłodzenia, Żaluzji) are built with true as the
      // second argument; AktualizacjaKomponentow later shows or hides the KL_PARAM of the heating
      // and cooling ones.
      SMPanelParametry=new JParamPanel(cnt,true,true,"Parametry");
      SMPanelParametry.Kolumna1.add(SerwerMDB.getParametr(PAR_REGTEMP));
      SMPanelParametry.Kolumna1.add(SerwerMDB.getParametr(PAR_TOCHRONY));
      SMPanelParametry.Kolumna1.add(SerwerMDB.getParametr(PAR_TMINKAN));
      SMPanelParametry.Kolumna1.add(SerwerMDB.getParametr(PAR_TMAXKAN));
      SMPanelParametry.Kolumna1.add(SerwerMDB.getParametr(PAR_REGNAD_KP));
      SMPanelParametry.Kolumna1.add(SerwerMDB.getParametr(PAR_REGNAD_TI));
      SMPanelParametry.Kolumna1.add(SerwerMDB.getParametr(PAR_ZWLZALWENT));

      // panel parametrow ogrzewania
      log("Panel nastawy");
      cnt++;
      SMPanelParOgrzew=new JParamPanel(cnt,true,true,"Param. Ogrzewania");
      SMPanelParOgrzew.Kolumna1.add(SerwerMDB.getParametr(PAR_OGRZ_REGPOD_KP));
      SMPanelParOgrzew.Kolumna1.add(SerwerMDB.getParametr(PAR_OGRZ_REGPOD_TI));
      SMPanelParOgrzew.Kolumna1.add(SerwerMDB.getParametr(PAR_OGRZ_TPS));
      SMPanelParOgrzew.Kolumna1.add(SerwerMDB.getParametr(PAR_OGRZ_ZWLWYLWENT));

      // panel parametrow chlodzenia
      log("Panel nastawy");
      cnt++;
      SMPanelParChlodz=new JParamPanel(cnt,true,true,"Param. Chłodzenia");
      SMPanelParChlodz.Kolumna1.add(SerwerMDB.getParametr(PAR_CHL_REGPOD_KP));
      SMPanelParChlodz.Kolumna1.add(SerwerMDB.getParametr(PAR_CHL_REGPOD_TI));
      SMPanelParChlodz.Kolumna1.add(SerwerMDB.getParametr(PAR_CHL_HISTSPR));
      SMPanelParChlodz.Kolumna1.add(SerwerMDB.getParametr(PAR_CHL_T_BLOKSPR));

      // panel parametrow zaluzji
      log("Panel nastawy");
      cnt++;
      SMPanelParZaluzji=new JParamPanel(cnt,true,true,"Param. Żaluzji");
      SMPanelParZaluzji.Kolumna1.add(SerwerMDB.getParametr(PAR_P1T));
      SMPanelParZaluzji.Kolumna2.add(SerwerMDB.getParametr(PAR_P1U));
      SMPanelParZaluzji.Kolumna1.add(SerwerMDB.getParametr(PAR_P2T));
      SMPanelParZaluzji.Kolumna2.add(SerwerMDB.getParametr(PAR_P2U));
      SMPanelParZaluzji.Kolumna1.add(SerwerMDB.getParametr(PAR_P3T));
      SMPanelParZaluzji.Kolumna2.add(SerwerMDB.getParametr(PAR_P3U));
      SMPanelParZaluzji.Kolumna1.add(SerwerMDB.getParametr(PAR_P4T));
      SMPanelParZaluzji.Kolumna2.add(SerwerMDB.getParametr(PAR_P4U));
      SMPanelParZaluzji.Kolumna1.add(SerwerMDB.getParametr(PAR_WSPOMAG));

      // The daily charts, faults and status read-out take the next three indexes, 7, 8 and 9.
      cnt++;
      InitPanelWykresowCzasowych(cnt);

      // panel awarii
      cnt++;
      InitPanelAwarii(cnt);

      // status panelu
      cnt++;
      InitPanelStatusu(cnt);

    }
    catch(Exception ex)
    {
      log("ERROR init_panele "+ex);
    }

  }

  // inicjalizacja panelu wykresow czasowych
  public static void InitPanelWykresowCzasowych(int ind)
  {
    // Each InitPanel method creates one panel with the given index and catches constructor
    // failures, so a failure only logs and leaves that static field unchanged, which is null on
    // first use.
    try
    {
      // wykresy czasowe
      PanelWykresowCzasowych =new JWykresCzasowyPanel(ind,false,false,"Wykresy dobowe");

    }
    catch(Exception ex)
    {
      log("ERROR init_panel_wykresow_czasowych "+ex);
    }
  }

  // inicjalizacja termometrow
  public static void InitPanelTermometrow()
  {
    // Uses the fixed index 11 rather than a running counter, which is clear of 0..9 from
    // init_panele and below MaxParamPanel. Assigning it to a JParamPanel field means JWykresPanel
    // is a subtype of JParamPanel.
    try
    {
      // termometry
      PanelCzujnikow = new JWykresPanel(11,false,true,"Temperatury");

      // The scale runs -30..50. With FollowDataInSubranges off, the axis stays on the full range.
      // Outside temperature uses normal 10..29, warning 5..33 and critical -10..37.
      thermoTzew = new JThermometer();
      thermoTzew.addSubtitle("Temp zewnętrzna");
      // The #0.0 pattern gives one decimal and at least one integer digit: 21.46 shows 21.5 and
      // 0.04 shows 0.0.
      thermoTzew.setValueFormat(new DecimalFormat("#0.0"));
      thermoTzew.setRange(-30.0, 50.0);
      // BULB draws the value inside the bulb, and setOutlinePaint(null) removes the outline around
      // the plot.
      thermoTzew.setValueLocation(ThermometerPlot.BULB);
      thermoTzew.setBackground(KOLOR_TLA);
      thermoTzew.setForeground(Color.blue);
      thermoTzew.setOutlinePaint(null);
      thermoTzew.setUnits(ThermometerPlot.UNITS_CELCIUS);
      thermoTzew.setShowValueLines(true);
      thermoTzew.setFollowDataInSubranges(false);
      thermoTzew.setSubrangeInfo(ThermometerPlot.NORMAL, 10.0, 29);
      thermoTzew.setSubrangeInfo(ThermometerPlot.WARNING, 5.0, 33);
      thermoTzew.setSubrangeInfo(ThermometerPlot.CRITICAL, -10.0, 37);

      // Same setup as thermoTzew on the same -30..50 scale, with bands normal 20..35, warning
      // 15..40 and critical 10..45.
      thermoTco = new JThermometer();
      thermoTco.addSubtitle("Temp co");
      thermoTco.setValueFormat(new DecimalFormat("#0.0"));
      thermoTco.setRange(-30.0, 50.0);
      thermoTco.setValueLocation(ThermometerPlot.BULB);
      thermoTco.setBackground(KOLOR_TLA);
      thermoTco.setForeground(Color.blue);
      thermoTco.setOutlinePaint(null);
      thermoTco.setUnits(ThermometerPlot.UNITS_CELCIUS);
      thermoTco.setShowValueLines(true);
      thermoTco.setFollowDataInSubranges(false);
      thermoTco.setSubrangeInfo(ThermometerPlot.NORMAL, 20.0, 35);
      thermoTco.setSubrangeInfo(ThermometerPlot.WARNING, 15.0, 40);
      thermoTco.setSubrangeInfo(ThermometerPlot.CRITICAL, 10.0, 45);

      // The indoor bands are the narrowest: normal 19..26, warning 17..30, critical 15..35, so a
      // reading of 28 falls outside normal but inside warning.
      thermoTwew = new JThermometer();
      thermoTwew.addSubtitle("Temp wewnętrzna");
      thermoTwew.setValueFormat(new DecimalFormat("#0.0"));
      thermoTwew.setRange(-30.0, 50.0);
      thermoTwew.setValueLocation(ThermometerPlot.BULB);
      thermoTwew.setBackground(KOLOR_TLA);
      thermoTwew.setForeground(Color.blue);
      thermoTwew.setOutlinePaint(null);
      thermoTwew.setUnits(ThermometerPlot.UNITS_CELCIUS);
      thermoTwew.setShowValueLines(true);
      thermoTwew.setFollowDataInSubranges(false);
      thermoTwew.setSubrangeInfo(ThermometerPlot.NORMAL, 19.0, 26);
      thermoTwew.setSubrangeInfo(ThermometerPlot.WARNING, 17.0, 30);
      thermoTwew.setSubrangeInfo(ThermometerPlot.CRITICAL, 15.0, 35);
      
      // One thermometer per column: outdoor, Tco, then indoor.
      PanelCzujnikow.Kolumna1.add(thermoTzew);
      PanelCzujnikow.Kolumna2.add(thermoTco);
      PanelCzujnikow.Kolumna3.add(thermoTwew);

      log("PanelCzujnikow");

    }
    catch(Exception ex)
    {
      log("ERROR init_panel_termometrow "+ex);
    }
  }

  // inicjalizacja panelu wykresow srednich
  public static void InitPanelWykresowSrednich(int ind)
  {
    try
    {
      // wykresy srednie
      PanelWykresowSrednich = new JWykresSrednichPanel(ind,false,false,"Średnie");
    }
    catch(Exception ex)
    {
      log("ERROR init_panel_wykresow_srednich "+ex);
    }
  }

  // inicjalizacja panelu zmian
  public static void InitPanelZmianyParametrow(int ind)
  {
    try
    {
      // zmiany parametrow
      PanelZmianyParametrow = new JZmianyParametrowPanel(ind,true,false,"Odczyt zmian");
    }
    catch(Exception ex)
    {
      log("ERROR init_panel_wykresow_srednich "+ex);
    }

  }

  // inicjalizacja panelu awarii
  public static void InitPanelAwarii(int ind)
  {
    try
    {
      // odczyt awarii
      PanelAwarii = new JAwariaPanel(ind,true,false,"Odczyt awarii");
    }
    catch(Exception ex)
    {
      log("ERROR init_panel_wykresow_srednich "+ex);
    }

  }

  // inicjalizacja panelu odczytu statusu
  public static void InitPanelStatusu(int ind)
  {
    // The status read-out panel takes only the index and a flag, while the other panels also get a
    // title.
    try
    {
      // odczyt statusu
      PanelOdczytuStatusu = new JOdczytuStatusPanel(ind,true);
    }
    catch(Exception ex)
    {
      log("ERROR init_panel_wykresow_srednich "+ex);
    }

  }

  // nazwa temperatury o podanym indeksie
  public static String GetNazwaTemperatury2(int index)
  {
    // The index is 1-based against the list read by OdczytListyTemperaturDB. For "tzew,twew," with
    // a count of 2, index 1 gives tzew, 2 gives twew and 3 returns early; split drops the trailing
    // empty piece. An index of 0 or less reads the array at -1 or below and throws, which is not
    // caught here.
    if(index > PanelWykresowCzasowych.LiczbaWczytanychTemperatur)
      return "";

    return PanelWykresowCzasowych.TemperaturyWykresowCzasowych.split(",")[index-1];
  }

  // zlecenie odczytu listy temperatur z bazy
  public static void OdczytListyTemperatur()
  {
    try
    {
      // The table name is rejestry_ plus the controller's Typ; each row holds a name and its
      // archive flag, which OdczytListyTemperaturDB filters.
      String Pytanie ="SELECT nazwa,archiwizacja FROM rejestry_"+SerwerMDB.STEROWNIKI[STER].Typ;
      // The command carries 205, the same code that ObslugaFunkcjiDB maps to
      // OdczytListyTemperaturDB; this method only queues the command and returns.
      SerwerMDB.AddRozkaz(new USERRozkaz(0,200,205,Pytanie));
    }
    catch (Exception ex)
    {
      log("ERROR OdczytListyTemperatur "+ex);

    }
  }

  /**
   * Reads the rows currently in GLOBAL_CRS, keeps the names whose second column is 1, lowercases
   * them and publishes them to both chart panels. Example: rows (TZEW,1), (TKAN,0), (TWEW,1) give
   * temp {tzew, twew}, Temperatury "tzew,twew," and index 2. ObslugaFunkcjiDB calls it under the
   * GLOBAL_CRS lock.
   */
  public static boolean OdczytListyTemperaturDB()
  {
    int index=0;
    boolean Stat=false;
    String Temperatury="";
    // Fixed capacity of 256 names; a 257th matching row throws out of the loop and the method
    // returns false.
    String temp[]=new String[256];

    try
    {
      LabelStatusAPK.setText("Odczyt listy temperatur...");
      log("odp...");
      while(SerwerMDB.GLOBAL_CRS.next())
      {
        if(SerwerMDB.GLOBAL_CRS.getInt(2)==1)
        {
          temp[index]=SerwerMDB.GLOBAL_CRS.getString(1).toLowerCase();
          Temperatury+=temp[index]+",";
          index++;
        }
      }

      // A failure updating the averages panel is logged without stopping the steps below, but by
      // then the daily-chart count and list are already set.
      try
      {
        // dodawanie str temperatur do obu paneli - w wykresach czasowych i srednich
        PanelWykresowCzasowych.LiczbaWczytanychTemperatur=index;
        PanelWykresowCzasowych.TemperaturyWykresowCzasowych=Temperatury;
        PanelWykresowSrednich.AktualizacjaListy(temp,index);
      }
        catch (Exception ex){log("error "+ex);}

      log("wczytano "+index+" temperatury "+Temperatury);
      // Stat becomes true before the buttons are enabled, so if enabling them throws, the error is
      // logged and the method still returns true.
      Stat=true;
      PanelWykresowCzasowych.KL_PARAM.setEnabled(true);
      PanelWykresowSrednich.KL_PARAM.setEnabled(true);

    }

    catch (Exception ex)
    {
      log("ERROR OdczytListyTemperatur "+ex);

    }
   // The cursor is closed on every path, success or failure, and any close error is ignored.
   try{SerwerMDB.GLOBAL_CRS.close();} catch(Exception e){}
   log("OdczytListyTemperaturDB "+Stat);
   return Stat;
  }

  // aktualizacja panelu programow
  public static void AktualizacjaProgramow()
  {
    try
    {
      // wypisania wartosci programu
      SMPanelProgramow.OknoProgramu.setValue(SerwerMDB.getValue(STER,4073),SerwerMDB.getValue(STER,4074),SerwerMDB.getValue(STER,4075),SerwerMDB.getValue(STER,4076));
    }
    catch (Exception ex){log("ERROR AktualizacjaProgramow "+ex);}
  }

  // aktualizacja paneli
  public static void AktualizacjaPaneli()
  {
    // Refreshes only the status read-out, and only while it is visible; a null panel ends in the
    // catch.
    try
    {
      // panel odczytu statusu
      if(PanelOdczytuStatusu.isVisible())
        PanelOdczytuStatusu.Aktualizacja(true);
    }
    catch (Exception ex)
    {
      log("ERROR AktualizacjaPaneli "+ex);
    }
  }

  // aktualizacja widocznosci i stanu komponentow
  public static void AktualizacjaKomponentow()
  {
    // Rebuilds visibility and ranges from the latest values. getValue and setValue take the
    // controller and a raw number, while getParametr and the setParametr calls take the handles
    // stored by init_parametryMDB. Any exception skips the rest of the update, including the range
    // update at the end.
    try
    {
      // WYSWIETLANIE STATUSU
      ((UniwersalStatusLabel)LabelStatusSTAT).setStatus(SerwerMDB.getValue(RS_TIBBO_1));

      log("AktualizacjaKomponentow");

      // dla statusu 6 przywracany jest poprzednio odczytany status
      if(SerwerMDB.getValue(STER,4116)==6)
        SerwerMDB.setValue(STER,4116,Kopia_D_TRYB_WYSW);
      // The value is restored first and copied after, so a run of 6 readings keeps showing the
      // last non-6 status. Kopia_D_TRYB_WYSW starts at -1, so a 6 on the very first pass becomes
      // -1, which has no label in the list.
      Kopia_D_TRYB_WYSW=SerwerMDB.getValue(STER,4116);
      SerwerMDB.getParametr(D_TRYB_WYSW).setValue(Kopia_D_TRYB_WYSW);

      // KONFIGURACJA UKLADU - WIDOCZNOSC PARAMETROW I PANELI
      switch(SerwerMDB.getValue(STER,KONF_UKLAD))
      {
        // KONF_UKLAD selects the layout: 0 heating, 1 cooling only, 2 both, and any other value
        // leaves every visibility as it was. Within heating, KONF_NAGRZ 0 shows the valve, pump
        // and actuator-time entries and hides the heater stages; any other value does the reverse.
        case 0:      // ogrzewanie bez chlodnicy
         if(SerwerMDB.getValue(STER,KONF_NAGRZ)==0) // nagrzewnica
         {
           SerwerMDB.getParametr(WY_GRZALKI).setVisible(false);
           SerwerMDB.getParametr(WY_NAG).setVisible(true);
           SerwerMDB.getParametr(WY_P1).setVisible(true);
           SerwerMDB.getParametr(PAR_OGRZ_TPS).setVisible(true);
         }
         else // grzalki
         {
           SerwerMDB.getParametr(WY_GRZALKI).setVisible(true);
           SerwerMDB.getParametr(WY_NAG).setVisible(false);
           SerwerMDB.getParametr(WY_P1).setVisible(false);
           SerwerMDB.getParametr(PAR_OGRZ_TPS).setVisible(false);
         }
         SerwerMDB.getParametr(WY_CHL).setVisible(false);
         // The heating and cooling parameter buttons appear only with service rights. Example:
         // layout 2 with rights 10 shows both, layout 1 with rights 10 shows only cooling, and any
         // layout with rights 0 shows neither.
         if(TrybSerwis())
         {
           Panele[SMPanelParOgrzew.Numer].KL_PARAM.setVisible(true);
           Panele[SMPanelParChlodz.Numer].KL_PARAM.setVisible(false);
         }
         else
         {
           Panele[SMPanelParOgrzew.Numer].KL_PARAM.setVisible(false);
           Panele[SMPanelParChlodz.Numer].KL_PARAM.setVisible(false);
         }
         break;
        case 1:      // Tylko chlodnica
         SerwerMDB.getParametr(WY_GRZALKI).setVisible(false);
         SerwerMDB.getParametr(WY_NAG).setVisible(false);
         SerwerMDB.getParametr(WY_P1).setVisible(false);
         SerwerMDB.getParametr(PAR_OGRZ_TPS).setVisible(false);
         SerwerMDB.getParametr(WY_CHL).setVisible(true);
         if(TrybSerwis())
         {
           Panele[SMPanelParOgrzew.Numer].KL_PARAM.setVisible(false);
           Panele[SMPanelParChlodz.Numer].KL_PARAM.setVisible(true);
         }
         else
         {
           Panele[SMPanelParOgrzew.Numer].KL_PARAM.setVisible(false);
           Panele[SMPanelParChlodz.Numer].KL_PARAM.setVisible(false);
         }
         break;
        case 2:      // ogrzewanie + chlodnica
         if(SerwerMDB.getValue(STER,KONF_NAGRZ)==0) // nagrzewnica
         {
           SerwerMDB.getParametr(WY_GRZALKI).setVisible(false);
           SerwerMDB.getParametr(WY_NAG).setVisible(true);
           SerwerMDB.getParametr(WY_P1).setVisible(true);
           SerwerMDB.getParametr(PAR_OGRZ_TPS).setVisible(true);
         }
         else // grzalki
         {
           SerwerMDB.getParametr(WY_GRZALKI).setVisible(true);
           SerwerMDB.getParametr(WY_NAG).setVisible(false);
           SerwerMDB.getParametr(WY_P1).setVisible(false);
           SerwerMDB.getParametr(PAR_OGRZ_TPS).setVisible(false);
         }
         SerwerMDB.getParametr(WY_CHL).setVisible(true);
         if(TrybSerwis())
         {
           Panele[SMPanelParOgrzew.Numer].KL_PARAM.setVisible(true);
           Panele[SMPanelParChlodz.Numer].KL_PARAM.setVisible(true);
         }
         else
         {
           Panele[SMPanelParOgrzew.Numer].KL_PARAM.setVisible(false);
           Panele[SMPanelParChlodz.Numer].KL_PARAM.setVisible(false);
         }
         break;
        default:break;
      }
      // KONFIGURACJA - CO2
      if(SerwerMDB.getValue(STER,KONF_CO2)==0)
    {
        // KONF_CO2 0 hides the CO2 reading and its threshold; any other value shows both.
        SerwerMDB.getParametr(R_CO2).setVisible(false);
        SerwerMDB.getParametr(PAR_PROGCO2).setVisible(false);
    }
      else
    {
        SerwerMDB.getParametr(R_CO2).setVisible(true);
        SerwerMDB.getParametr(PAR_PROGCO2).setVisible(true);
    }

      // AKTUALIZACJA KOMPONENTOW
      if(SerwerMDB.getValue(STER,4172)==0) // reg w kanale
      {
        // setParametrStatus gets false for both master-regulator entries when 4172 is 0, which
        // PAR_REGTEMP labels W kanale, and true otherwise.
        SerwerMDB.setParametrStatus(PAR_REGNAD_KP,false);
        SerwerMDB.setParametrStatus(PAR_REGNAD_TI,false);
      }
      else // reg wewnetrzna
      {
        SerwerMDB.setParametrStatus(PAR_REGNAD_KP,true);
        SerwerMDB.setParametrStatus(PAR_REGNAD_TI,true);
      }

      // Runs last, so the ranges follow the same values just used for visibility.
      AktualizacjaZakresowKomponentow();       // parametrow

    }
    catch(Exception ex)
    {
      log("AktualizacjaKomponentow "+ex);
    }

  }

  public static void AktualizacjaZakresowKomponentow()
  {
    try
    {
      // For channel regulation the setpoint range follows the current channel limits at 4089 and
      // 4088 (the numbers PAR_TMINKAN and PAR_TMAXKAN start with), so min 12 and max 40 give
      // 12..40. Otherwise the range returns to 5..50, the range it was registered with.
      if(SerwerMDB.getValue(STER,4172)==0) // reg w kanale
        SerwerMDB.setParametrZakres(PAR_TZADANA,SerwerMDB.getValue(STER,4089),SerwerMDB.getValue(STER,4088));
      else // reg wewnetrzna
        SerwerMDB.setParametrZakres(PAR_TZADANA,5,50);
      // The upper bound follows the value at KONF_MAXCO2 in place of the registered 2000; a value
      // of 1500 gives 0..1500.
      SerwerMDB.setParametrZakres(PAR_PROGCO2,0,SerwerMDB.getValue(STER,KONF_MAXCO2));
    }
   catch(Exception ex){log("AktualizacjaZakresowKomponentow "+ex);}
  }

  public static void DodatkoweRozkazy()
  {
  }

  public static void AktualizacjaWykresow(boolean Odswiez)
  {
    try
    {
      // Only visible chart panels are refreshed, and Odswiez is passed through unchanged. A null
      // averages panel throws after the daily panel has already been refreshed.
      if(PanelWykresowCzasowych.isVisible())
        PanelWykresowCzasowych.Aktualizacja(Odswiez);
      if(PanelWykresowSrednich.isVisible())
        PanelWykresowSrednich.Aktualizacja(Odswiez);

          }

    catch(Exception ex)
      {
      log("ERROR AktualizacjaWykresow(NOWE):\n"+ex);
     }
  }

  // wypisanie panelu wizualizacji
  public static void drawWizualPanel()
  {
  }

  // zlecenie zmiany sterownika
  public static void ZmianaSterownika()
  {
    // The three steps run in a fixed order; an exception at any step silently skips the ones after
    // it.
    try
    {
      // przerywanie petli oczekiwan
      SerwerMDB.CzekajPoZamknieciuPolaczenia=false;
      SerwerMDB.SystemStop(false);
      SerwerMDB.ClearRozkaz();
    }
    catch (Exception ex){}
  }

  // metoda start
  @Override
  public void start()
  {

  }

  // metoda stop
  @Override
  public void stop()
  {

  }

  // metoda destroy
  @Override
  public void destroy()
  {
    // zamkniecie polaczenia
    try
    {
      // If SerwerMDB is null, this throws and the outer catch skips the status save too; with a
      // live SerwerMDB, a failure writing stat.dat stays inside the inner catch.
      SerwerMDB.ZamknijPolaczenieTCP = true;

      // zapisywanie statusu
      try
      {
        // KatalogRoboczy is joined directly to stat.dat; when it is left empty, the relative path
        // resolves against the process working directory.
        StatusPlik Info = new StatusPlik(KatalogRoboczy+"stat.dat");
        Info.ZapiszStatus("");
      } catch (Exception ex3){}
    }
      catch (Exception ex){}
  }

  // wypisanie loga
  public static void log(String msg)
  {
    try
    {
      // Every message goes to standard output with the MDB Aplet prefix.
      System.out.println("MDB Aplet "+msg);
    }
    catch(Exception exc){}
  }

  // wypisanie statusu
  public void Status(String stat)
  {
     // showStatus goes through the applet context, so it needs a running applet.
     showStatus("Status: " + stat);
  }

  // obsluga funkcji bazy danych w osobnym watku (limit 30 s)
  public static boolean ObslugaFunkcjiDB(final int funkcja)
  {
    // Runs one database job chosen by code: 201 daily charts, 202 averages, 205 temperature list,
    // 207 CSV save of the daily charts, 208 change history, 209 faults. It starts a worker, waits
    // up to 30 s and returns StatDB; any other code runs nothing and returns false.
    StatDB=false;
    try
    {
          log("ObslugaFunkcjiDB");
            // Reset before the worker starts; only the worker sets it true, after the selected job
            // returns without throwing.
            TimeDB=false;
            Thread t=new Thread()
              {
                @Override
                public void run()
                {
                    // If GLOBAL_CRS is null, this synchronized throws outside the inner try, the
                    // worker ends at once, and the caller takes the timeout path and returns
                    // false.
                    synchronized(SerwerMDB.GLOBAL_CRS)
                    {
                      try
                  {
                  log("funkcja "+funkcja);
                    if(funkcja == 201)
                      StatDB=ApletUSER.PanelWykresowCzasowych.AktualizacjaDB();
                    if(funkcja == 202)
                      StatDB=ApletUSER.PanelWykresowSrednich.AktualizacjaDB();
                    if(funkcja == 205)
                    {
                      StatDB=ApletUSER.OdczytListyTemperaturDB();
                      if(StatDB) // ok
                        ApletUSER.PanelWykresowCzasowych.Opis();
                    }
                    // Uses the file currently selected in the daily-chart panel's chooser, so a
                    // selection should be made before code 207 is requested.
                    if(funkcja == 207)
                      StatDB=ApletUSER.PanelWykresowCzasowych.ZapisCSV_DB(ApletUSER.PanelWykresowCzasowych.OknoPliku.getSelectedFile());
                    if(funkcja == 208)
                      StatDB=ApletUSER.PanelZmianyParametrow.AktualizacjaDB();
                    if(funkcja == 209)
                      StatDB=ApletUSER.PanelAwarii.AktualizacjaDB();

                    // Reached only when the job returned normally; an exception leaves TimeDB
                    // false, so the caller treats a fast failure the same as a timeout.
                    TimeDB=true;
                  }
                  catch (Exception ex){log("ERROR ObslugaFunkcjiDB  "+ex);}
              }
              }
              };

            // Priority 4 is one step below Thread.NORM_PRIORITY (5).
            t.setPriority(4);
            t.start();
            // Waits at most 30 s. join does not stop the worker, which may keep running and keep
            // holding the GLOBAL_CRS lock after this returns, so the close below and a later
            // worker wait for that lock.
            t.join(30000);
            if(TimeDB)
            {
              log("ObslugaFunkcjiDB TimeDB  OK");
            }
            else
            {
             log("ObslugaFunkcjiDB TimeDB  TIMEOUT");
             // The close waits for the same lock the worker may still hold; StatDB is forced false
             // so that a late result from the worker is not returned by this call.
             try{synchronized(SerwerMDB.GLOBAL_CRS){SerwerMDB.GLOBAL_CRS.close();}} catch(Exception e){}
             StatDB=false;
            }
            log("ObslugaFunkcjiDB "+StatDB);
          try
          {
           // The one-second pause runs after both success and timeout, so every call takes over a
           // second before StatDB is returned.
           Thread.sleep(1000);
          }
          catch (Exception ex1){}
    }
    catch (Exception ex3){}
    return StatDB;
  }

  // czy uprawnienia serwisowe
  public static boolean TrybSerwis()
  {
    // Rights 100, 10 and 1 count as service mode; any other value, such as 0 or 2, does not.
    if(SerwerMDB.UPRAWNIENIA==100)
      return true;
    if(SerwerMDB.UPRAWNIENIA==10)
      return true;
    if(SerwerMDB.UPRAWNIENIA==1)
      return true;
    return false;
  }

  /**
   * Last status value shown; it stays -1 until AktualizacjaKomponentow first runs.
   */
  static int Kopia_D_TRYB_WYSW = -1;

  /**
   * Each handle field starts equal to the number passed to AddParametr for it, and
   * init_parametryMDB then overwrites it with what AddParametr returns; code that needs the raw
   * number, such as getValue(STER,4116), uses a literal instead of these fields.
   */
  public static int R_TKAN = 4083;
  public static int ZAD_TKAN = 4180;
  public static int R_TWEW = 4082;
  public static int R_TZEW = 4081;
  public static int R_CO2 = 4147;
  public static int WE_TAZ = 4175;
  public static int WE_TR = 4174;
  public static int D_TRYB_WYSW = 4116;
  public static int WY_Z1 = 4169;
  public static int WY_Z2 = 4134;
  public static int WY_WENT = 4168;
  public static int WY_CHL = 4170;
  public static int WY_P1 = 4167;
  public static int WY_NAG = 4165;
  public static int WY_GRZALKI = 4166;
  public static int GODZINY = 4002;
  public static int MINUTY = 4001;
  public static int DZIEN = 4006;

  public static int PAR_TRYB = 4173;
  public static int PAR_TZADANA= 4087;
  public static int PAR_PROGCO2 = 4142;
  public static int PROG_DZIEN = 4071;
  public static int PROG_COPY = 4072;
  public static int PROG_GODZ1 = 4073;
  public static int PROG_MIN1 = 4077;
  public static int PROG_GODZ2 = 4074;
  public static int PROG_MIN2 = 4078;
  public static int PROG_GODZ3 = 4075;
  public static int PROG_MIN3 = 4079;
  public static int PROG_GODZ4 = 4076;
  public static int PROG_MIN4 = 4080;
  public static int PAR_REGTEMP = 4172;
  public static int PAR_TOCHRONY= 4103;
  public static int PAR_TMINKAN = 4089;
  public static int PAR_TMAXKAN = 4088;
  public static int PAR_REGNAD_KP=4099;
  public static int PAR_REGNAD_TI = 4097;
  public static int PAR_ZWLZALWENT = 4119;
  public static int PAR_OGRZ_REGPOD_KP = 4100;
  public static int PAR_OGRZ_REGPOD_TI = 4098;
  public static int PAR_OGRZ_TPS = 4101;
  public static int PAR_OGRZ_ZWLWYLWENT = 4179;
  public static int PAR_CHL_REGPOD_KP = 4140;
  public static int PAR_CHL_REGPOD_TI = 4138;
  public static int PAR_CHL_HISTSPR = 4110;
  public static int PAR_CHL_T_BLOKSPR = 4160;
  public static int PAR_P1T = 4108;
  public static int PAR_P1U = 4107;
  public static int PAR_P2T = 4109;
  public static int PAR_P2U = 4117;
  public static int PAR_P3T = 4153;
  public static int PAR_P3U = 4155;
  public static int PAR_P4T = 4154;
  public static int PAR_P4U = 4156;
  public static int PAR_WSPOMAG = 4157;

  /**
   * The KONF fields are never passed to AddParametr here, so they stay raw numbers; KONF_UKLAD,
   * KONF_CO2, KONF_MAXCO2 and KONF_NAGRZ are read with getValue(STER, ...) by the update methods.
   */
  public static int KONF_UKLAD = 4152;
  public static int KONF_CO2 = 4151;
  public static int KONF_MAXCO2 = 4144;
  public static int KONF_CHLODZ_NOC = 4176;
  public static int KONF_PRACA_WENT = 4177;
  public static int KONF_NAGRZ = 4178;

  /**
   * Passed to AddSterownik in init_sterowniki, which sets STER, and to the one-argument getValue
   * that feeds the status label.
   */
  public static int RS_TIBBO_1 = 4011;
  public static int RP_OUT=4162;

}
