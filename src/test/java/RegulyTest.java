/*
 * Checks the value rules the panels rely on without a server: formatting and lists in APParUSER,
 * input checks in Zmiana, and the write queue in ApletUSER.SerwerMDB. It also checks the texts
 * UniwersalStatusLabel gives for status codes. A single controller is added first, so writes from
 * Zmiana can be queued.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Reguly, na ktorych stoja panele: formaty i zmiany parametrow, kolejka zapisow przy zmianie
 * sterownika, komunikaty kodow statusu.
 */
class RegulyTest
{
  @BeforeAll
  static void system() throws Exception
  {
    // No connection is made here, so writes from Zmiana stay in Rozkazy, where the test reads
    // them.
    ApletUSER.SerwerMDB=new USERSystem(new String[0],0);
    ApletUSER.SerwerMDB.AddSterownik(4011);
  }

  @Test
  void formatyIWyliczenia()
  {
    APParUSER setne=new APParUSER(0,true,true,true,"Kp","",4099,1,2000,2,null,null);
    setne.setValue(150);
    // With this setup 150 is shown as "1.5", so the raw value is divided by 100.
    assertEquals("1.5",setne.LabelWartosc.getText());
    APParUSER minuty=new APParUSER(0,false,true,false,"Minuty","",4001,0,59,3,null,null);
    minuty.setValue(5);
    assertEquals("05",minuty.LabelWartosc.getText());
    assertFalse(minuty.isAncestorOf(minuty.LabelOpis));
    // A fractional entry is rejected by a parameter shown without decimals.
    assertNotNull(minuty.Zmiana("5.5"));
    APParUSER wentylator=new APParUSER(0,false,false,true,"Wentylator","",4168,0,0,0,new int[]{0,1,100},new String[]{"Wyłączony","Załączony","Załączony"});
    // Raw values are matched against the list 0, 1, 100. 100 gives the third text, and a value not
    // in the list, such as 7, gives "?".
    wentylator.setValue(100);
    assertEquals("Załączony",wentylator.LabelWartosc.getText());
    wentylator.setValue(7);
    assertEquals("?",wentylator.LabelWartosc.getText());
  }

  @Test
  void zapisyWKolejceIZmianaSterownika()
  {
    APParUSER temp=new APParUSER(0,false,true,true,"Temp.","°C",4083,-300,1100,1,null,null);
    // A comma is accepted as the decimal point: "21,5" is queued as "215" tenths, with Typ 100 for
    // register 4083.
    assertNull(temp.Zmiana("21,5"));
    // 110.1 and -30.1 fall just outside -300..1100 tenths and are rejected, so only one write is
    // queued.
    assertNotNull(temp.Zmiana("110.1"));
    assertNotNull(temp.Zmiana("-30.1"));
    assertEquals(1,ApletUSER.SerwerMDB.Rozkazy.size());
    USERRozkaz zapis=ApletUSER.SerwerMDB.Rozkazy.peek();
    assertEquals(100,zapis.Typ);
    assertEquals(4083,zapis.Funkcja);
    assertEquals("215",zapis.Tresc);
    ApletUSER.ZmianaSterownika();
    // Changing controller drops any queued writes.
    assertTrue(ApletUSER.SerwerMDB.Rozkazy.isEmpty());
  }

  @Test
  void komunikatyKodowStatusu()
  {
    UniwersalStatusLabel status=new UniwersalStatusLabel();
    assertEquals("Status:OK",status.getStatus(0));
    assertEquals("Awaria czujnika stężenia CO2!",status.getStatus(19));
    // Codes without a text, including negative ones, give "Status:?".
    assertEquals("Status:?",status.getStatus(50));
    assertEquals("Status:?",status.getStatus(100));
    assertEquals("Status:?",status.getStatus(-1));
    assertEquals("Spadek Tcwu poniżej MIN!",status.getStatus(105));
    assertEquals("Brak potwierdzenia otwarcia żaluzji!",status.getStatus(1103));
  }
}
