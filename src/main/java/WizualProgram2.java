/*
 * Draws a 24-hour bar chart of a daily schedule into an off-screen image, which the component then
 * copies to the screen. Callers store intervals (start hour and temperature) with setValue, which
 * also widens the running minimum and maximum. refresh gives each hour the height and gradient of
 * the interval in force, draws hour numbers, limit labels and guide lines, then resets the limits
 * and repaints. paintComponent only creates the buffer and copies it. The component must therefore
 * be painted once before refresh can draw, and values must be set again before every refresh.
 */
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class WizualProgram2 extends JComponent {
    /**
     * Drawing context of obraz, created in paintComponent and reused by refresh; it is null until
     * the first paint, and refresh then ends in its catch.
     */
    Graphics2D graphics2D; 
    public BufferedImage obraz;
    int FONT_SIZE_H=16, FONT_SIZE_L=14;
    /**
     * refresh walks these in index order and applies each one from its start hour onward.
     */
    private Przedzial[] przedzial;
    
    /**
     * Limits since the last refresh. They start at 0 and Integer.MAX_VALUE, so the first setValue
     * sets the minimum, while the maximum never drops below 0.
     */
    private int maksymalnaTemperatura, minimalnaTemperatura;
    private int IloscPrzedzialow;
    public Color K_BL2=new Color(102,204,255),K_BL1=new Color(0,0,255),K_RD2=new Color(255,204,102),K_RD1=new Color(255,0,0),K_ZNACZNIK=Color.green;
    
    class Przedzial { //Klasa do obslugi przedziałów czasowych
        int godzina;
        int temperatura;
    }
    
    /**
     * Maps temp linearly onto 0..510 and runs blue→cyan, then yellow→red. With min 0 and max 100:
     * temp 50 gives 255, which is (0,255,255); temp 75 gives 382, which is (255,128,0). max must
     * differ from min, and a temp outside the limits gives a component outside 0..255, which Color
     * rejects with IllegalArgumentException.
     */
    Color ObliczKolorGradient1(int maxTemp, int minTemp, int temp)//metoda zamiany temperatury na kolor
    {
        int p=(255-0)*2; //zakres
        int pomocnicza=p*(temp-minTemp)/(maxTemp-minTemp);
        Color kolor;
        if(pomocnicza <=255)
        {
                kolor=new Color(0,pomocnicza,255);
        }
        else
        {
            kolor=new Color(255,255-(pomocnicza-255),0);
        }
        return kolor;
        }
    /**
     * Same mapping onto 0..102, giving paler colours. With min 0 and max 100, temp 50 gives 51,
     * which is (105,255,255); temp 100 gives 102, which is (255,204,0).
     */
    Color ObliczKolorGradient2(int maxTemp, int minTemp, int temp)//metoda zamiany temperatury na kolor
    {
        int przedzial=(255-204)*2; //zakres
        int pomocnicza=przedzial*(temp-minTemp)/(maxTemp-minTemp);
        Color kolor;
        if(pomocnicza <=51)//51
        {
                kolor=new Color(105,pomocnicza+204,255);               
        }
        else
        {
            kolor=new Color(255,255-(pomocnicza-51),0);
        }
        return kolor;
        }    
    
    /**
     * Leaves przedzial null, so setValue throws a NullPointerException and refresh ends in its
     * catch; intervals exist only through the int constructor.
     */
    public WizualProgram2()
    {
                    
    }
    
    public WizualProgram2(int iloscP) 
    {
        IloscPrzedzialow=iloscP;
        // Every interval starts at hour 0 with temperature 0.
        przedzial = new Przedzial[ iloscP ];
        for (int i = 0; i < iloscP; i++)
          {
             przedzial[i] = new Przedzial();
          }   
        maksymalnaTemperatura=0;
        minimalnaTemperatura=Integer.MAX_VALUE;
        
        repaint();    
    }
    
        @Override
        public void paintComponent( Graphics g )
  {
       if ( obraz == null || obraz.getWidth()!=getSize().width || obraz.getHeight()!=getSize().height )
      {
          try {                
        // The buffer is created at the first paint and again when the size changes; it stays
        // white until the next refresh.
        obraz = new BufferedImage( getSize().width, getSize().height, BufferedImage.TYPE_INT_RGB );
        graphics2D = (Graphics2D)obraz.getGraphics();      
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2D.setFont(new Font("Arial", Font.BOLD, FONT_SIZE_L));
          }
          catch(Exception ex){log("ERROR init");}                 
        graphics2D.setPaint( Color.white );
        graphics2D.fillRect( 0, 0, getSize().width, getSize().height );        
        graphics2D.setPaint(Color.black);
      }
       try{
        // Copies the buffer at the origin; the screen shows whatever refresh last drew.
        g.drawImage( obraz, 0, 0, null );       
        }
       catch(Exception ex){log("ERROR paintComponent");}        
  }
        
public void setValue(int indeks,int godz, int temp)
{
    // indeks must be below the interval count, or the array access throws.
    przedzial[indeks].temperatura=temp;
    przedzial[indeks].godzina=godz;
    if(temp<minimalnaTemperatura) minimalnaTemperatura=temp;
    if(temp>maksymalnaTemperatura)maksymalnaTemperatura=temp;       
}     
// program dobowy: od poczatku przedzialu praca (1), od konca stop (0)
public void setValue(int start1,int end1,int start2,int end2)
{
    // Needs at least four intervals. If nothing else was set since the last refresh, the limits
    // become 0 and 1, so running hours get the full height and stopped hours the minimum.
    setValue(0,start1,1);
    setValue(1,end1,0);
    setValue(2,start2,1);
    setValue(3,end2,0);
    refresh();
}
public void refresh()
{
    try
            {
    int x; //polozenie lewego boku paska
    int w=getSize().width; 
    int h=getSize().height;  
    // Left margin for the limit labels. Each hour gets (w-60)/24 px; with w=540, step is 20 and
    // bars are 18 px wide with a 2 px gap.
    int offset=60;
    // Bar heights span 20% to 80% of the height; with h=200, that is 40 to 160 px.
    int wysokoscMax=h*8/10;
    int wysokoscMin=h*2/10;
    
    int wysokosc,step;
               
    int[] wysokoscTab=new int[24];
    Color[] kolorGrad1Tab= new Color[24];
    Color[] kolorGrad2Tab= new Color[24];
    
    Color kolorGrad1, kolorGrad2;
            
    graphics2D.setPaint( Color.white );
    graphics2D.fillRect( 0, 0, w, h );
       
    GradientPaint gradient;
    // Everything drawn after this point is blended at 60% opacity, so bars and text come out
    // lighter.
    graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));      
    graphics2D.setPaint(Color.white);
    graphics2D.fillRect( 0, 0, w, h );         
   
    
//drukowanie paska
    step=(w-offset)/24;      
    
    
    try{
    graphics2D.setFont(new Font("Arial", Font.PLAIN, FONT_SIZE_H));       
    }
    catch(Exception ex){}
    
    graphics2D.setPaint(Color.red);
    // Labels print the limits divided by 10, placed level with the tops of the tallest and the
    // shortest bars.
    graphics2D.drawString(String.valueOf(maksymalnaTemperatura/10), 2, h-wysokoscMax);
    graphics2D.setPaint(Color.blue);
    graphics2D.drawString(String.valueOf(minimalnaTemperatura/10), 2, h-wysokoscMin);
    // Equal limits (all intervals at one temperature) would divide by zero below; the bars then
    // stay at the minimum height.
    if(maksymalnaTemperatura==minimalnaTemperatura) maksymalnaTemperatura++;
    
    // Hours before the first interval's start take the last interval's values, as if it carried
    // over from the previous day.
    wysokosc=((wysokoscMax-wysokoscMin)*(przedzial[IloscPrzedzialow-1].temperatura-minimalnaTemperatura))/(maksymalnaTemperatura-minimalnaTemperatura)+wysokoscMin;     
    kolorGrad1 = ObliczKolorGradient1(maksymalnaTemperatura, minimalnaTemperatura, przedzial[IloscPrzedzialow-1].temperatura);
    kolorGrad2 = ObliczKolorGradient2(maksymalnaTemperatura, minimalnaTemperatura, przedzial[IloscPrzedzialow-1].temperatura);      
    // j counts the intervals already applied; the current one stays in force until the next start
    // hour is reached.
    int j=0;
            for(int i=0;i<24;i++)
            {                
                // The array read is evaluated before j<IloscPrzedzialow, so the modulo keeps it in
                // bounds once j equals the count.
                if(i>=przedzial[j%IloscPrzedzialow].godzina && j<IloscPrzedzialow)//jezeli od tej godziny zaczyna sie kolejny przedzial
                {
                    // If a start hour is already behind i, the loop rewinds to it and rewrites
                    // those hours. For example, with two intervals at hour 6, hour 7 rewinds i to
                    // 6, and the second interval wins from hour 6 on.
                    if(przedzial[j%IloscPrzedzialow].godzina<=i-1) //cofniecie do godziny poczatku przedzialu
                    {
                        i=przedzial[j%IloscPrzedzialow].godzina;
                    }
                    wysokosc=((wysokoscMax-wysokoscMin)*(przedzial[j%IloscPrzedzialow].temperatura-minimalnaTemperatura))/(maksymalnaTemperatura-minimalnaTemperatura)+wysokoscMin;               
                    kolorGrad1 = ObliczKolorGradient1(maksymalnaTemperatura, minimalnaTemperatura, przedzial[j%IloscPrzedzialow].temperatura);
                    kolorGrad2 = ObliczKolorGradient2(maksymalnaTemperatura, minimalnaTemperatura, przedzial[j%IloscPrzedzialow].temperatura);                   
                j++;
                }
                
                wysokoscTab[i]=wysokosc;         
                kolorGrad1Tab[i]=kolorGrad1;
                kolorGrad2Tab[i]=kolorGrad2; 
            }
                        for(int i=0;i<24;i++)
                    {
                    
                    // The gradient is anchored at the image origin rather than at the bar, and it
                    // is cyclic, so the colours repeat every step-2 px across and every bar-height
                    // px down.
                    gradient = new GradientPaint(0,0, kolorGrad1Tab[i], step-2, wysokoscTab[i], kolorGrad2Tab[i], true);
                    
                    graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));      
                    graphics2D.setPaint(gradient);
                    
                    x=offset+i*step;
                    try{
                    graphics2D.setFont(new Font("Arial", Font.PLAIN, FONT_SIZE_L));       
                    }
                    catch(Exception ex){}
                    graphics2D.drawString(i+"", x, 15);
                    
                    // Bars grow upward from the bottom edge, so the top of each bar lies at h
                    // minus its height.
                    graphics2D.fillRect(x,h-wysokoscTab[i],step-2,wysokoscTab[i]);                  
            
                    }
graphics2D.setPaint(Color.LIGHT_GRAY);
BasicStroke stroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, null, 0);
graphics2D.setStroke(stroke);
// Grey guide lines run 5 px below the tops of the shortest bars (0.8h+5) and the tallest bars
// (0.2h+5).
graphics2D.drawLine(offset-10,wysokoscMax+5,  w,wysokoscMax+5);
graphics2D.drawLine(offset-10,wysokoscMin+5,  w,wysokoscMin+5);

stroke = new BasicStroke(0);
graphics2D.setStroke(stroke);
           
            // Limits are cleared, so the next refresh needs fresh setValue calls to make the
            // heights meaningful.
            maksymalnaTemperatura=0;
    minimalnaTemperatura=Integer.MAX_VALUE;          
    // Schedules paintComponent, which copies the new buffer to the screen.
    repaint();
    }
        catch(Exception ex){log("ERROR refresh");}   
       
}
/**
 * Messages are discarded, so the caught errors leave no trace.
 */
public void log(String msg){}
}
