/*
 * Draws one day of archived temperatures as time series and can export the same query to CSV. Opis
 * must run first, because it sets Nazwa's column list from TemperaturyWykresowCzasowych. Pytanie
 * then builds the SQL for the chosen day and queues it. The client thread fills GLOBAL_CRS, which
 * AktualizacjaDB or ZapisCSV_DB reads. Values are stored as tenths of a degree. Uklad and Zakres
 * are static and also used by the averages panel.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javax.sql.rowset.CachedRowSet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Panel wykresow dobowych: temperatury archiwizowane (lista z funkcji 205) z tabeli archiwum_[typ]
 * dla wybranego dnia (funkcja 201), w dziesiatych czesciach stopnia, oraz ich zapis do pliku CSV
 * (funkcja 207).
 */
public class JWykresCzasowyPanel extends JParamPanel
{
  public int LiczbaWczytanychTemperatur=0;
  /**
   * Comma-separated archive column names. For example, "a,b" gives Nazwy {a, b}, which means two
   * series and two CSV columns.
   */
  public String TemperaturyWykresowCzasowych="";
  public JFileChooser OknoPliku=new JFileChooser();

  // nazwy temperatur (kolumn archiwum)
  String[] Nazwy=new String[0];
  JSpinner Dzien=new JSpinner(new SpinnerDateModel());
  TimeSeriesCollection Serie=new TimeSeriesCollection();

  public JWykresCzasowyPanel(int numer,boolean serwis,boolean kolumny,String nazwa)
  {
    super(numer,serwis,kolumny,nazwa);
    Dzien.setEditor(new JSpinner.DateEditor(Dzien,"yyyy-MM-dd"));
    JButton csv=new JButton("Zapisz CSV");
    csv.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // The dialog only confirms the choice. Nothing is written here: the query is queued, and
        // the rows arrive later in GLOBAL_CRS.
        if(OknoPliku.showSaveDialog(JWykresCzasowyPanel.this) == JFileChooser.APPROVE_OPTION)
          ApletUSER.SerwerMDB.AddRozkaz(Pytanie(207));
      }
    });
    Uklad(this,Dzien).add(csv);
    add(new ChartPanel(ChartFactory.createTimeSeriesChart(null,"Czas","Temperatura [°C]",Serie,true,true,false)),BorderLayout.CENTER);
  }

  // uklad panelu wykresu: klawisz czynny po odczycie listy temperatur, u gory wybor i klawisz "Pokaż"
  static JPanel Uklad(JParamPanel panel,JComponent... wybor)
  {
    panel.KL_PARAM.setEnabled(false);
    panel.setLayout(new BorderLayout(5,5));
    JPanel gora=new JPanel();
    gora.setOpaque(false);
    // Selection components appear in the order passed, left of Pokaż. The returned top panel lets
    // a caller append more controls, as the CSV button is appended.
    for(JComponent w:wybor)
      gora.add(w);
    JButton pokaz=new JButton("Pokaż");
    pokaz.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        ApletUSER.AktualizacjaWykresow(true);
      }
    });
    gora.add(pokaz);
    panel.add(gora,BorderLayout.NORTH);
    return gora;
  }

  // granice dnia albo miesiaca (miesiac=true) zawierajacego date
  static Timestamp[] Zakres(Date data,boolean miesiac)
  {
    // The conversion uses the system default zone, so both bounds are local midnights. A date on
    // day 15 gives day 1 to day 1 of the next month with miesiac=true, and day 15 to day 16
    // otherwise. The upper bound is exclusive, matching czas<? in the queries.
    LocalDate od=data.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    if(miesiac)
      od=od.withDayOfMonth(1);
    LocalDate doDnia=miesiac ? od.plusMonths(1) : od.plusDays(1);
    return new Timestamp[]{Timestamp.valueOf(od.atStartOfDay()),Timestamp.valueOf(doDnia.atStartOfDay())};
  }

  // zapytanie o archiwum wybranego dnia
  USERRozkaz Pytanie(int funkcja)
  {
    // Each query records the day it asked for, replacing the previously stored day.
    ApletUSER.DataWykresu=(Date)Dzien.getValue();
    Timestamp[] zakres=Zakres(ApletUSER.DataWykresu,false);
    // Columns follow Nazwy order, so result column i+2 holds Nazwy[i]. The table suffix is the
    // type of controller ApletUSER.STER. The two bounds fill the ? marks.
    return new USERRozkaz(ApletUSER.STER,200,funkcja,"SELECT czas,"+String.join(",",Nazwy)+" FROM archiwum_"+ApletUSER.SerwerMDB.STEROWNIKI[ApletUSER.STER].Typ+" WHERE czas>=? AND czas<? ORDER BY czas",zakres[0],zakres[1]);
  }

  public void Aktualizacja(boolean Odswiez)
  {
    // Only a refresh request queues a query. With false the chart keeps its last data.
    if(Odswiez)
      ApletUSER.SerwerMDB.AddRozkaz(Pytanie(201));
  }

  // nazwy serii z listy temperatur
  public void Opis()
  {
    Nazwy=TemperaturyWykresowCzasowych.split(",");
  }

  // wykres z GLOBAL_CRS: czas i temperatury w dziesiatych czesciach stopnia
  public boolean AktualizacjaDB() throws Exception
  {
    CachedRowSet crs=ApletUSER.SerwerMDB.GLOBAL_CRS;
    // New series are built first and swapped in only at the end, so an exception while reading
    // leaves the previous chart unchanged.
    TimeSeries[] serie=new TimeSeries[Nazwy.length];
    for(int i=0;i<Nazwy.length;i++)
      serie[i]=new TimeSeries(Nazwy[i]);
    while(crs.next())
      for(int i=0;i<Nazwy.length;i++)
        serie[i].addOrUpdate(new Minute(crs.getTimestamp(1)),crs.getInt(i+2)/10.0);
    crs.close();
    Serie.removeAllSeries();
    for(TimeSeries s:serie)
      Serie.addSeries(s);
    return true;
  }

  // zapis wierszy z GLOBAL_CRS do pliku CSV, w pierwszej linii naglowek
  public boolean ZapisCSV_DB(File plik) throws Exception
  {
    CachedRowSet crs=ApletUSER.SerwerMDB.GLOBAL_CRS;
    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // Written as UTF-8, and any existing file content is replaced.
    PrintWriter csv=new PrintWriter(plik,"UTF-8");
    csv.println("czas;"+String.join(";",Nazwy));
    while(crs.next())
    {
      // The timestamp is formatted in local time. Values are divided by 10 (215 becomes 21.5) and
      // separated by ';', matching the header.
      String wiersz=format.format(crs.getTimestamp(1));
      for(int i=0;i<Nazwy.length;i++)
        wiersz+=";"+crs.getInt(i+2)/10.0;
      csv.println(wiersz);
    }
    csv.close();
    crs.close();
    return true;
  }
}
