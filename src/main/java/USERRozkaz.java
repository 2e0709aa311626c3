/**
 * Rozkaz dla serwera logowania, kolejkowany przez USERSystem.AddRozkaz. Typ 100 to zapis rejestru
 * (funkcja = rejestr, tresc = wartosc), typ 200 to zapytanie do bazy (tresc = SQL, Parametry =
 * wartosci jego znakow ?), ktorego wynik trafia do GLOBAL_CRS i ApletUSER.ObslugaFunkcjiDB(funkcja).
 */
public class USERRozkaz
{
  public int Ster;
  public int Typ;
  public int Funkcja;
  public String Tresc;
  public Object[] Parametry;

  public USERRozkaz(int ster,int typ,int funkcja,String tresc,Object... parametry)
  {
    Ster=ster;
    Typ=typ;
    Funkcja=funkcja;
    Tresc=tresc;
    Parametry=parametry;
  }
}
