import javax.sql.rowset.CachedRowSet;

/**
 * Panel historii awarii: czas, kod i komunikat awarii (UniwersalStatusLabel) z tabeli awarie_[typ]
 * (funkcja 209).
 */
public class JAwariaPanel extends JZmianyParametrowPanel
{
  UniwersalStatusLabel Komunikaty=new UniwersalStatusLabel();

  public JAwariaPanel(int numer,boolean serwis,boolean kolumny,String nazwa)
  {
    super(numer,serwis,kolumny,nazwa,209,"SELECT czas,kod FROM awarie_",new String[]{"Czas","Kod","Awaria"});
  }

  @Override
  Object[] Wiersz(CachedRowSet crs) throws Exception
  {
    return new Object[]{crs.getTimestamp(1),crs.getInt(2),Komunikaty.getStatus(crs.getInt(2))};
  }
}
