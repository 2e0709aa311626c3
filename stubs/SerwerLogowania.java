/*
 * Zastepczy serwer logowania (stand-in): zastepuje prawdziwy serwer logowania sterownikow, zeby
 * aplet dalo sie uruchomic i przetestowac na tej maszynie. Nie steruje zadnym urzadzeniem: konta,
 * wartosci rejestrow i historie trzyma w bazie H2 w pamieci, ukladanej przy starcie ze
 * stubs/serwer.sql. Protokol jak w USERSystem: tablice Object[] w strumieniach obiektowych.
 * Start: port jako argument (domyslnie 9020); linia "rejestr wartosc" na konsoli zmienia rejestr.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Accepts clients on a listener thread and serves each socket on its own thread, answering each
 * Object[] command with one object. Until a login succeeds, any other command gets an error
 * string, and the logged-in name is written to the change history. The database methods
 * synchronize on the server, so client and console writes do not interleave.
 */
public class SerwerLogowania implements Runnable
{
  ServerSocket Gniazdo;
  Connection Baza;
  List<Socket> Klienci=new CopyOnWriteArrayList<Socket>();

  public SerwerLogowania(int port) throws Exception
  {
    Baza=DriverManager.getConnection("jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'classpath:/serwer.sql'");
    Gniazdo=new ServerSocket(port);
    new Thread(this).start();
  }

  public int getPort()
  {
    return Gniazdo.getLocalPort();
  }

  // przyjmowanie klientow
  @Override
  public void run()
  {
    try
    {
      while(true)
      {
        final Socket s=Gniazdo.accept();
        Klienci.add(s);
        new Thread(new Runnable()
        {
          @Override
          public void run()
          {
            Obsluga(s);
          }
        }).start();
      }
    }
    catch(Exception ex){}
  }

  // rozkazy jednego klienta; bez logowania tylko logowanie
  void Obsluga(Socket s)
  {
    try
    {
      ObjectOutputStream wy=new ObjectOutputStream(s.getOutputStream());
      wy.flush();
      ObjectInputStream we=new ObjectInputStream(s.getInputStream());
      String uzytkownik=null;
      while(true)
      {
        Object[] r=(Object[])we.readObject();
        int typ=(Integer)r[0];
        Object odp;
        if(typ == 1)
        {
          odp=Konto((String)r[1],(String)r[2],(String)r[3]);
          // A failed login (-1) clears the user, so further commands on this connection are
          // refused again.
          uzytkownik=(Integer)odp >= 0 ? (String)r[2] : null;
        }
        else if(uzytkownik == null)
          odp="brak logowania";
        else if(typ == 2)
          odp=Rejestry();
        else if(typ == 100)
          odp=Zapisz(uzytkownik,(Integer)r[1],Integer.parseInt((String)r[2]));
        else
          odp=Zapytanie((String)r[2],(Object[])r[3]);
        wy.writeObject(odp);
        wy.flush();
        wy.reset();
      }
    }
    catch(Exception ex){}
    try {s.close();} catch(Exception ex){}
    Klienci.remove(s);
  }

  // uprawnienia konta albo -1
  synchronized int Konto(String sterownik,String uzytkownik,String haslo) throws Exception
  {
    ResultSet rs=(ResultSet)Zapytanie("SELECT uprawnienia FROM konta WHERE sterownik=? AND uzytkownik=? AND haslo=?",new Object[]{sterownik,uzytkownik,haslo});
    return rs.next() ? rs.getInt(1) : -1;
  }

  synchronized HashMap<Integer,Integer> Rejestry() throws Exception
  {
    HashMap<Integer,Integer> rejestry=new HashMap<Integer,Integer>();
    ResultSet rs=Baza.createStatement().executeQuery("SELECT rejestr,wartosc FROM wartosci_mr65_klim5");
    while(rs.next())
      rejestry.put(rs.getInt(1),rs.getInt(2));
    return rejestry;
  }

  // zapis rejestru i wpis do historii zmian
  public synchronized boolean Zapisz(String uzytkownik,int rejestr,int wartosc) throws Exception
  {
    PreparedStatement ps=Baza.prepareStatement("MERGE INTO wartosci_mr65_klim5 KEY(rejestr) VALUES(?,?)");
    ps.setInt(1,rejestr);
    ps.setInt(2,wartosc);
    ps.executeUpdate();
    ps=Baza.prepareStatement("INSERT INTO zmiany_mr65_klim5 VALUES(CURRENT_TIMESTAMP,?,?,?)");
    ps.setString(1,uzytkownik);
    ps.setInt(2,rejestr);
    ps.setInt(3,wartosc);
    ps.executeUpdate();
    return true;
  }

  // zapytanie klienta z parametrami; wynik jako CachedRowSet albo opis bledu
  synchronized Object Zapytanie(String sql,Object[] parametry)
  {
    try
    {
      PreparedStatement ps=Baza.prepareStatement(sql);
      for(int i=0;i<parametry.length;i++)
        ps.setObject(i+1,parametry[i]);
      CachedRowSet crs=RowSetProvider.newFactory().createCachedRowSet();
      crs.populate(ps.executeQuery());
      return crs;
    }
    catch(Exception ex)
    {
      return ex.toString();
    }
  }

  public void Stop() throws Exception
  {
    Gniazdo.close();
    for(Socket s:Klienci)
      s.close();
    Baza.close();
  }

  public static void main(String[] args) throws Exception
  {
    SerwerLogowania serwer=new SerwerLogowania(args.length > 0 ? Integer.parseInt(args[0]) : 9020);
    System.out.println("Zastepczy serwer logowania na porcie "+serwer.getPort()+"; linia \"rejestr wartosc\" zmienia rejestr");
    BufferedReader konsola=new BufferedReader(new InputStreamReader(System.in));
    String linia;
    while((linia=konsola.readLine()) != null)
    {
      String[] p=linia.trim().split("\\s+");
      if(p.length == 2)
        serwer.Zapisz("konsola",Integer.parseInt(p[0]),Integer.parseInt(p[1]));
    }
  }
}
