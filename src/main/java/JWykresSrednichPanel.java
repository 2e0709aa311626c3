/*
 * Shows the daily averages of one archived temperature over a chosen month as a bar chart.
 * AktualizacjaListy fills the combo box with column names. Aktualizacja queues a query that
 * averages the selected column over each day. AktualizacjaDB turns the rows in GLOBAL_CRS into one
 * bar per day.
 */
import java.awt.BorderLayout;
import java.sql.Timestamp;
import java.util.Date;

import javax.sql.rowset.CachedRowSet;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Panel wykresow srednich: srednie dobowe wybranej temperatury archiwizowanej w wybranym miesiacu
 * (funkcja 202).
 */
public class JWykresSrednichPanel extends JParamPanel
{
  JComboBox<String> Temperatura=new JComboBox<String>();
  JSpinner Miesiac=new JSpinner(new SpinnerDateModel());
  DefaultCategoryDataset Srednie=new DefaultCategoryDataset();

  public JWykresSrednichPanel(int numer,boolean serwis,boolean kolumny,String nazwa)
  {
    super(numer,serwis,kolumny,nazwa);
    // The spinner holds a full date, but only its month matters, because Zakres with miesiac=true
    // widens it to the month bounds.
    Miesiac.setEditor(new JSpinner.DateEditor(Miesiac,"yyyy-MM"));
    JWykresCzasowyPanel.Uklad(this,Temperatura,Miesiac);
    add(new ChartPanel(ChartFactory.createBarChart(null,"Dzień","Temperatura [°C]",Srednie,PlotOrientation.VERTICAL,false,true,false)),BorderLayout.CENTER);
  }

  // lista temperatur archiwizowanych
  public void AktualizacjaListy(String[] temp,int index)
  {
    Temperatura.removeAllItems();
    // Only the first index entries of temp are used. With index 0 the box stays empty, and
    // Aktualizacja then queues nothing.
    for(int i=0;i<index;i++)
      Temperatura.addItem(temp[i]);
  }

  // zapytanie o srednie dobowe w wybranym miesiacu
  public void Aktualizacja(boolean Odswiez)
  {
    if(!Odswiez || Temperatura.getSelectedItem() == null)
      return;
    Timestamp[] zakres=JWykresCzasowyPanel.Zakres((Date)Miesiac.getValue(),true);
    ApletUSER.SerwerMDB.AddRozkaz(new USERRozkaz(ApletUSER.STER,200,202,"SELECT CAST(czas AS DATE),AVG("+Temperatura.getSelectedItem()+") FROM archiwum_"+ApletUSER.SerwerMDB.STEROWNIKI[ApletUSER.STER].Typ+" WHERE czas>=? AND czas<? GROUP BY CAST(czas AS DATE) ORDER BY 1",zakres[0],zakres[1]));
  }

  // wykres srednich z GLOBAL_CRS
  public boolean AktualizacjaDB() throws Exception
  {
    CachedRowSet crs=ApletUSER.SerwerMDB.GLOBAL_CRS;
    Srednie.clear();
    // Averages come back in tenths, so 213.4 becomes 21.34. Each date string is a category, so a
    // repeated date replaces its bar.
    while(crs.next())
      Srednie.addValue(crs.getDouble(2)/10.0,"Średnia",crs.getDate(1).toString());
    crs.close();
    return true;
  }
}
