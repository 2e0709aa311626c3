/*
 * Shows a device status in a Swing label as coloured text. An integer code is looked up in one of
 * five static message tables, and the label turns green for 0 and red for any other code. The
 * constructor fills all the tables, getStatus picks a table from the code's range and subtracts
 * that range's base, and setStatus puts the result on the label. The tables are static, so all
 * labels share them and each new label rewrites the same texts. The messages are Polish: sensor
 * faults, drops below MIN, rises above MAX, binary-input faults and alerts.
 */
import java.awt.Color;

import javax.swing.JLabel;

class UniwersalStatusLabel extends JLabel
{
  /**
   * Size of the sensor-fault table; getStatus tests stat < 21, so codes 1 to 20 index it directly.
   */
  static final int MAX_ERR_TAB1=21;
  static String[] ERR_TAB1=new String[MAX_ERR_TAB1];

  public UniwersalStatusLabel()
  {
    // The arrays are static, so repeated construction only rewrites identical strings, and the
    // order of these calls does not matter.
    Init_ERR_TAB1();
    Init_ERR_TAB100();
    Init_ERR_TAB200();
    Init_ERR_TAB1000();
    Init_ERR_TAB1100();
    
    // The background comes from a colour constant of ApletUSER.
    setBackground(ApletUSER.KOLOR_TLA);
  }
  
  
  
  
// GETSTATUS  
public String getStatus(int stat) 
    { 
    // Returned for codes outside every range and for any exception raised during the lookup.
    String ErrorTxt="Status:?";
        
    try
    {   
        if(stat==0)
        {
        setForeground(Color.green); 
        
        return "Status:OK";
        }
 else
        {
    // Red is set before the lookup, so unknown codes also show Status:? in red.
    setForeground(Color.red); 
      
        // Codes 1–20 index this table directly. A negative code also passes the test, throws on
        // the array index and ends in the catch, which gives Status:?.
        if(stat<MAX_ERR_TAB1) return ERR_TAB1[stat];
        
        else
        if(stat > 100&&stat< 100+MAX_ERR_TAB100) 
        {
       // Codes 101–120 map to entries 1–20; for example, 105 gives index 5, the Tcwu drop below
       // MIN. Code 100 fails the strict test and falls through to Status:?.
       return ERR_TAB100[stat-100]; 
        }    
        else
        if(stat > 200&&stat< 200+MAX_ERR_TAB200) 
        {
       return ERR_TAB200[stat-200]; 
        }        
        else
         if(stat > 1000 && stat< 1000+MAX_ERR_TAB1000) 
        {
          // Codes 1001–1007 reach entries 1–7; for example, 1004 gives index 4, the fan failure.
          return ERR_TAB1000[stat-1000]; 
        }            
        else
         if(stat > 1100 && stat< 1100+MAX_ERR_TAB1100) 
        {
          // Only codes 1101–1103 match, reaching entries 1–3.
          return ERR_TAB1100[stat-1100]; 
        }
        else
        return ErrorTxt;
        }   
    }
        catch(Exception e){}
        // Reached only after the catch has swallowed an exception.
        return ErrorTxt;
    }
  
  /**
   * Text and colour change together, because getStatus sets the foreground as a side effect.
   */
  public void setStatus(int stat)
  {
      setText(getStatus(stat));
  }
  
//*********************************************
// I

                public static void Init_ERR_TAB1()
{       
        ERR_TAB1[0]="."; 
        ERR_TAB1[1]="Awaria czujnika!"; 
        ERR_TAB1[2]="Awaria czujnika Tzew!"; 
        ERR_TAB1[3]="Awaria czujnika Tco!"; 
        ERR_TAB1[4]="Awaria czujnika Twew!"; 
        ERR_TAB1[5]="Awaria czujnika Tcwu!"; 
        ERR_TAB1[6]="Awaria czujnika Tccw!"; 
        ERR_TAB1[7]="Awaria czujnika Tbuf!"; 
        ERR_TAB1[8]="Awaria czujnika Tzas!"; 
        ERR_TAB1[9]="Awaria czujnika Tkot!"; 
        ERR_TAB1[10]="Awaria czujnika Tpow!"; 
        ERR_TAB1[11]="Awaria czujnika Twym!"; 
        ERR_TAB1[12]="Awaria czujnika Tkol!"; 
        ERR_TAB1[13]="Awaria czujnika Tkom!"; 
        ERR_TAB1[14]="Awaria czujnika Tpc!"; 
        ERR_TAB1[15]="Awaria czujnika Tdz!"; 
        ERR_TAB1[16]="Awaria czujnika Tkan!"; 
        ERR_TAB1[17]="Awaria czujnika ciśnienia!"; 
        ERR_TAB1[18]="Awaria czujnika wilgotności!"; 
        ERR_TAB1[19]="Awaria czujnika stężenia CO2!"; 
        ERR_TAB1[20]="Awaria czujnika Tspalin!"; 
}
//*****************************************
// II
static final int MAX_ERR_TAB100=21;   
    static String[] ERR_TAB100=new String[MAX_ERR_TAB100];  
                public static void Init_ERR_TAB100()
{       
    ERR_TAB100[0]="."; 
    ERR_TAB100[1]="Spadek poniżej MIN!"; 
    ERR_TAB100[2]="Spadek Tzew poniżej MIN!"; 
    ERR_TAB100[3]="Spadek Tco poniżej MIN!"; 
    ERR_TAB100[4]="Spadek Twew poniżej MIN!"; 
    ERR_TAB100[5]="Spadek Tcwu poniżej MIN!"; 
    ERR_TAB100[6]="Spadek Tccw poniżej MIN!"; 
    ERR_TAB100[7]="Spadek Tbuf poniżej MIN!"; 
    ERR_TAB100[8]="Spadek Tzas poniżej MIN!"; 
    ERR_TAB100[9]="Spadek Tkot poniżej MIN!"; 
    ERR_TAB100[10]="Spadek Tpow poniżej MIN!"; 
    ERR_TAB100[11]="Spadek Twym poniżej MIN!"; 
    ERR_TAB100[12]="Spadek Tkol poniżej MIN!"; 
    ERR_TAB100[13]="Spadek Tkom poniżej MIN!"; 
    ERR_TAB100[14]="Spadek Tpc poniżej MIN!";
    ERR_TAB100[15]="Spadek Tdz poniżej MIN!"; 
    ERR_TAB100[16]="Spadek Tkan poniżej MIN!"; 
    ERR_TAB100[17]="Spadek ciśnienia poniżej MIN!"; 
    ERR_TAB100[18]="Spadek wilgotności poniżej MIN!"; 
    ERR_TAB100[19]="Spadek stężenia CO2 poniżej MIN!"; 
    ERR_TAB100[20]="Spadek Tspalin poniżej MIN!";   
}
//*********************************************
// III
    static final int MAX_ERR_TAB200=21;   
    static String[] ERR_TAB200=new String[MAX_ERR_TAB200];  
                
    public static void Init_ERR_TAB200()
{       
    ERR_TAB200[0]="."; 
    ERR_TAB200[1]="Wzrost powyżej MAX!"; 
    ERR_TAB200[2]="Wzrost Tzew powyżej MAX!"; 
    ERR_TAB200[3]="Wzrost Tco powyżej MAX!"; 
    ERR_TAB200[4]="Wzrost Twew powyżej MAX!"; 
    ERR_TAB200[5]="Wzrost Tcwu powyżej MAX!"; 
    ERR_TAB200[6]="Wzrost Tccw powyżej MAX!"; 
    ERR_TAB200[7]="Wzrost Tbuf powyżej MAX!"; 
    ERR_TAB200[8]="Wzrost Tzas powyżej MAX!"; 
    ERR_TAB200[9]="Wzrost Tkot powyżej MAX!"; 
    ERR_TAB200[10]="Wzrost Tpow powyżej MAX!"; 
    ERR_TAB200[11]="Wzrost Twym powyżej MAX!"; 
    ERR_TAB200[12]="Wzrost Tkol powyżej MAX!"; 
    ERR_TAB200[13]="Wzrost Tkom powyżej MAX!"; 
    ERR_TAB200[14]="Wzrost Tpc powyżej MAX!"; 
    ERR_TAB200[15]="Wzrost Tdz powyżej MAX!"; 
    ERR_TAB200[16]="Wzrost Tkan powyżej MAX!"; 
    ERR_TAB200[17]="Wzrost ciśnienia powyżej MAX!"; 
    ERR_TAB200[18]="Wzrost wilgotności powyżej MAX!"; 
    ERR_TAB200[19]="Wzrost stężenia CO2 powyżej MAX!"; 
    ERR_TAB200[20]="Wzrost Tspalin powyżej MAX!"; 
}
//*********************************************
// IIII
 static final int MAX_ERR_TAB1000=8;  
    /**
     * Binary-input fault texts; entries 0 and 1 hold the same general-fault message.
     */
    static String[] ERR_TAB1000=new String[MAX_ERR_TAB1000];  
                public static void Init_ERR_TAB1000()
{       
    ERR_TAB1000[0]="Awaria ogólna od wejścia binarnego!"; 
    ERR_TAB1000[1]="Awaria ogólna od wejścia binarnego!"; 
    ERR_TAB1000[2]="Zadziałanie termostatu TAZ!";         
    ERR_TAB1000[3]="Zadziałanie presostatu!";
    ERR_TAB1000[4]="Awaria wentylatora!";
    ERR_TAB1000[5]="Awaria pompy!";
    ERR_TAB1000[6]="Awaria palnika!";
    ERR_TAB1000[7]="Awaria sprężarki!";
}
//*********************************************
// IIII
 static final int MAX_ERR_TAB1100=4;  
    /**
     * Alert texts, laid out like the 1000 table.
     */
    static String[] ERR_TAB1100=new String[MAX_ERR_TAB1100];  
                
    public static void Init_ERR_TAB1100()
{       

    ERR_TAB1100[0]="Alert ogólny od wejścia binarnego!"; 
    ERR_TAB1100[1]="Alert ogólny od wejścia binarnego!"; 
    ERR_TAB1100[2]="Brufny filtr powietrza!";         
    ERR_TAB1100[3]="Brak potwierdzenia otwarcia żaluzji!";
    
}

}
