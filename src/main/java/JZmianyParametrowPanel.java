/*
 * Shows a history table read from a database table named by a prefix plus the controller type. The
 * second constructor takes the function code, query prefix and column headers. Subclasses reuse
 * the button, the queued query and the table filling, and change only the row reading by
 * overriding Wiersz.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sql.rowset.CachedRowSet;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Panel historii zmian parametrow: czas, uzytkownik, rejestr i wartosc z tabeli zmiany_[typ]
 * (funkcja 208). Klawisz "Odczytaj" zleca zapytanie, AktualizacjaDB wypisuje wynik w tabeli.
 */
public class JZmianyParametrowPanel extends JParamPanel
{
  DefaultTableModel Tabela;

  public JZmianyParametrowPanel(int numer,boolean serwis,boolean kolumny,String nazwa)
  {
    this(numer,serwis,kolumny,nazwa,208,"SELECT czas,uzytkownik,rejestr,wartosc FROM zmiany_",new String[]{"Czas","Użytkownik","Rejestr","Wartość"});
  }

  // panel historii: zapytanie (funkcja) o tabele [pytanie][typ] od najnowszych wierszy
  JZmianyParametrowPanel(int numer,boolean serwis,boolean kolumny,String nazwa,final int funkcja,final String pytanie,String[] naglowki)
  {
    super(numer,serwis,kolumny,nazwa);
    Tabela=new DefaultTableModel(naglowki,0);
    setLayout(new BorderLayout(5,5));
    JButton odczyt=new JButton("Odczytaj");
    odczyt.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // The type is looked up at click time, so the query follows the controller currently in
        // ApletUSER.STER. The newest rows come first.
        ApletUSER.SerwerMDB.AddRozkaz(new USERRozkaz(ApletUSER.STER,200,funkcja,pytanie+ApletUSER.SerwerMDB.STEROWNIKI[ApletUSER.STER].Typ+" ORDER BY czas DESC"));
      }
    });
    add(odczyt,BorderLayout.NORTH);
    add(new JScrollPane(new JTable(Tabela)),BorderLayout.CENTER);
  }

  // wypisanie wierszy z GLOBAL_CRS
  public boolean AktualizacjaDB() throws Exception
  {
    CachedRowSet crs=ApletUSER.SerwerMDB.GLOBAL_CRS;
    // Old rows are cleared first, so an empty result leaves an empty table.
    Tabela.setRowCount(0);
    while(crs.next())
      Tabela.addRow(Wiersz(crs));
    crs.close();
    return true;
  }

  /**
   * Columns are read by position in the SELECT order. A subclass with a different query must
   * override this to match it.
   */
  Object[] Wiersz(CachedRowSet crs) throws Exception
  {
    return new Object[]{crs.getTimestamp(1),crs.getString(2),crs.getInt(3),crs.getInt(4)};
  }
}
