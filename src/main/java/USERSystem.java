import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Klient serwera logowania (TCP). Watek czeka na dane z panelu logowania, laczy sie z pierwszym
 * adresem, ktory odpowiada, loguje sie, a potem co sekunde wysyla rozkazy z kolejki, czyta wszystkie
 * rejestry sterownika i odswieza komponenty apletu. Protokol: tablice Object[] w strumieniach
 * obiektowych, pierwszy element to typ (1 logowanie, 2 odczyt rejestrow, 100 zapis, 200 zapytanie).
 */
public class USERSystem implements Runnable
{
  // sterownik: typ aplikacji (przyrostek tabel bazy) i odczytane rejestry
  public static class Sterownik
  {
    public String Typ=ApletUSER.TYP_APLIKACJI;
    Map<Integer,Integer> Rejestry=new ConcurrentHashMap<Integer,Integer>();
  }

  // lista sterownikow
  public Sterownik[] STEROWNIKI=new Sterownik[8];
  int LiczbaSterownikow=0;

  // wynik ostatniego zapytania do bazy
  public CachedRowSet GLOBAL_CRS;

  // uprawnienia zalogowanego uzytkownika
  public int UPRAWNIENIA=0;

  // oczekiwanie przed ponownym polaczeniem
  public volatile boolean CzekajPoZamknieciuPolaczenia=false;

  // zamkniecie polaczenia i koniec watku
  public volatile boolean ZamknijPolaczenieTCP=false;

  // dane logowania przekazane przez panel logowania
  volatile boolean Logowanie=false;

  String[] Adresy;
  int Port;
  Socket Gniazdo;
  ObjectOutputStream Wyjscie;
  ObjectInputStream Wejscie;

  // komponenty parametrow, indeks to uchwyt zwracany przez AddParametr
  ArrayList<APParUSER> Parametry=new ArrayList<APParUSER>();

  // kolejka rozkazow
  ConcurrentLinkedQueue<USERRozkaz> Rozkazy=new ConcurrentLinkedQueue<USERRozkaz>();

  public USERSystem(String[] adresy,int port) throws SQLException
  {
    Adresy=adresy;
    Port=port;
    GLOBAL_CRS=RowSetProvider.newFactory().createCachedRowSet();
  }

  // dodanie sterownika, rejestr statusu jest w nim od poczatku
  public int AddSterownik(int rejestrStatusu)
  {
    STEROWNIKI[LiczbaSterownikow]=new Sterownik();
    STEROWNIKI[LiczbaSterownikow].Rejestry.put(rejestrStatusu,0);
    return LiczbaSterownikow++;
  }

  // parametr liczbowy
  public int AddParametr(int ster,boolean serwis,boolean edycja,boolean opis,String nazwa,String jednostka,int rejestr,int min,int max,int format)
  {
    Parametry.add(new APParUSER(ster,serwis,edycja,opis,nazwa,jednostka,rejestr,min,max,format,null,null));
    return Parametry.size()-1;
  }

  // parametr wyliczeniowy
  public int AddParametr(int ster,boolean serwis,boolean edycja,boolean opis,String nazwa,int[] wartosci,String[] opisy,int rejestr)
  {
    Parametry.add(new APParUSER(ster,serwis,edycja,opis,nazwa,"",rejestr,0,0,0,wartosci,opisy));
    return Parametry.size()-1;
  }

  public APParUSER getParametr(int uchwyt)
  {
    return Parametry.get(uchwyt);
  }

  public void setParametrHelp(int uchwyt,String tekst)
  {
    getParametr(uchwyt).setToolTipText(tekst);
    getParametr(uchwyt).LabelWartosc.setToolTipText(tekst);
  }

  public void setParametrStatus(int uchwyt,boolean stan)
  {
    getParametr(uchwyt).setEnabled(stan);
    getParametr(uchwyt).LabelWartosc.setEnabled(stan);
  }

  public void setParametrZakres(int uchwyt,int min,int max)
  {
    getParametr(uchwyt).Min=min;
    getParametr(uchwyt).Max=max;
  }

  public int getValue(int ster,int rej)
  {
    return STEROWNIKI[ster].Rejestry.getOrDefault(rej,0);
  }

  // rejestr sterownika ApletUSER.STER
  public int getValue(int rej)
  {
    return getValue(ApletUSER.STER,rej);
  }

  // zmiana tylko lokalnej kopii rejestru
  public void setValue(int ster,int rej,int val)
  {
    STEROWNIKI[ster].Rejestry.put(rej,val);
  }

  public void AddRozkaz(USERRozkaz rozkaz)
  {
    Rozkazy.add(rozkaz);
  }

  public void ClearRozkaz()
  {
    Rozkazy.clear();
  }

  // wywolywane przez panel logowania
  public void Zaloguj()
  {
    Logowanie=true;
  }

  // zamkniecie polaczenia i powrot do oczekiwania na logowanie (koniec=true konczy tez watek)
  public void SystemStop(boolean koniec)
  {
    Logowanie=false;
    if(koniec)
      ZamknijPolaczenieTCP=true;
    Rozlacz();
    ApletUSER.LabelStatusKOM.setText("Połączenie zamknięte");
  }

  @Override
  public void run()
  {
    while(!ZamknijPolaczenieTCP)
    {
      try
      {
        if(!Logowanie)
        {
          Rozlacz();
          Thread.sleep(200);
        }
        else if(Gniazdo==null)
          Polacz();
        else
          Cykl();
      }
      catch(Exception ex)
      {
        ApletUSER.log("USERSystem "+ex);
        Rozlacz();
        if(Logowanie)
        {
          // utrata polaczenia: czekamy kilka sekund i laczymy ponownie
          ApletUSER.LabelStatusKOM.setText("Brak połączenia z serwerem");
          CzekajPoZamknieciuPolaczenia=true;
          for(int i=0;i<30 && CzekajPoZamknieciuPolaczenia && !ZamknijPolaczenieTCP;i++)
            try {Thread.sleep(100);} catch(Exception e){}
          CzekajPoZamknieciuPolaczenia=false;
        }
      }
    }
    Rozlacz();
    ApletUSER.log("USERSystem koniec");
  }

  // polaczenie z pierwszym odpowiadajacym adresem i logowanie
  void Polacz() throws Exception
  {
    Exception blad=new Exception("brak adresow");
    for(String adres:Adresy)
    {
      try
      {
        Socket s=new Socket();
        s.connect(new InetSocketAddress(adres,Port),3000);
        s.setSoTimeout(30000);
        Wyjscie=new ObjectOutputStream(s.getOutputStream());
        Wyjscie.flush();
        Wejscie=new ObjectInputStream(s.getInputStream());
        Gniazdo=s;
        break;
      }
      catch(Exception ex){blad=ex;}
    }
    if(Gniazdo==null)
      throw blad;
    UPRAWNIENIA=(Integer)Wyslij(1,ApletUSER.NazwaSterownika,ApletUSER.UzytkownikSterownika,ApletUSER.HasloUzytkownika);
    if(UPRAWNIENIA<0)
    {
      ApletUSER.LabelStatusKOM.setText("Odmowa logowania");
      Logowanie=false;
      return;
    }
    ApletUSER.LabelStatusKOM.setText("Połączono: "+ApletUSER.NazwaSterownika);
    if(ApletUSER.PanelLogowania.isVisible())
      ApletUSER.PanelLogowania.Zalogowano();
  }

  // jeden cykl: rozkazy, odczyt rejestrow, odswiezenie komponentow
  @SuppressWarnings("unchecked")
  void Cykl() throws Exception
  {
    USERRozkaz r;
    while((r=Rozkazy.poll())!=null)
    {
      Object odp=Wyslij(r.Typ,r.Funkcja,r.Tresc,r.Parametry);
      if(r.Typ==200 && odp instanceof CachedRowSet)
      {
        synchronized(GLOBAL_CRS)
        {
          GLOBAL_CRS.close();
          GLOBAL_CRS.populate((CachedRowSet)odp);
          GLOBAL_CRS.beforeFirst();
        }
        ApletUSER.ObslugaFunkcjiDB(r.Funkcja);
      }
      else if(r.Typ==200)
        ApletUSER.log("ERROR zapytanie "+r.Funkcja+" "+odp);
    }
    STEROWNIKI[ApletUSER.STER].Rejestry.putAll((Map<Integer,Integer>)Wyslij(2));
    ApletUSER.AktualizacjaKomponentow();
    for(APParUSER p:Parametry)
      p.setValue(getValue(p.Ster,p.Rejestr));
    ApletUSER.AktualizacjaProgramow();
    ApletUSER.AktualizacjaPaneli();
    ApletUSER.DodatkoweRozkazy();
    ApletUSER.drawWizualPanel();
    Thread.sleep(1000);
  }

  // wyslanie rozkazu i odczyt odpowiedzi
  Object Wyslij(Object... rozkaz) throws Exception
  {
    Wyjscie.writeObject(rozkaz);
    Wyjscie.flush();
    Wyjscie.reset();
    return Wejscie.readObject();
  }

  void Rozlacz()
  {
    try {if(Gniazdo!=null) Gniazdo.close();} catch(Exception ex){}
    Gniazdo=null;
  }
}
