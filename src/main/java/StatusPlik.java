import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plik statusu apletu, zapisywany przy zamknieciu (ApletUSER.destroy).
 */
public class StatusPlik
{
  String Plik;

  public StatusPlik(String plik)
  {
    Plik=plik;
  }

  // zapis statusu do pliku
  public void ZapiszStatus(String status) throws Exception
  {
    Files.write(Paths.get(Plik),status.getBytes(StandardCharsets.UTF_8));
  }
}
