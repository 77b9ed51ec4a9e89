/*
 * Writes a recording to the path in args[0]: a header with sample rate 500, baseline 2048 and AD
 * value 1000, then data blocks of 24, 48 and 12 bytes. It then reopens that path, prints the
 * header values, and prints each block's length until the reader returns null.
 */
import com.talletia.health.profession.bi12lead.BI12LeadECGFileReadManager;
import com.talletia.health.profession.bi12lead.BI12LeadECGFileSaveManager;

public class BI12LeadECGFileExample
{
	public static void main(String[] args) throws Exception
	{
		BI12LeadECGFileSaveManager saveManager = new BI12LeadECGFileSaveManager(args[0]);
		saveManager.saveHead(500, 2048, 1000);
		saveManager.saveData(new byte[24]);
		saveManager.saveData(new byte[48]);
		saveManager.saveData(new byte[12]);
		saveManager.close();

		BI12LeadECGFileReadManager readManager = new BI12LeadECGFileReadManager(args[0]);
		System.out.println("sample rate: " + readManager.getSampleRate());
		System.out.println("baseline: " + readManager.getBaseLine());
		System.out.println("AD value: " + readManager.getADValue());
		byte[] block;
		while ((block = readManager.getECG1GroupData()) != null)
		{
			System.out.println("block: " + block.length + " bytes");
		}
		readManager.close();
	}
}
