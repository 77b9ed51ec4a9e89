/*
 * Reads a recording file laid out as a two-byte header length, a header of "key:value;" pairs,
 * then repeated records of a two-byte length followed by that many data bytes. The constructor
 * opens the file read-only and parses the header at once, so the getters only look up map values.
 * Each getECG1GroupData call consumes the next record from the shared file position. Call close
 * when finished.
 */
package com.talletia.health.profession.bi12lead;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;

public class BI12LeadECGFileReadManager extends BI12LeadECGFileManager
{
	private String filePath;
	private RandomAccessFile readFile;
	private HashMap<String, String> headInfoMap;
	
	public BI12LeadECGFileReadManager(String path) throws FileNotFoundException, IOException
	{
		this.filePath = path;
		init();
	}
	
	private void init() throws FileNotFoundException, IOException
	{
		this.readFile = new RandomAccessFile(filePath, "r");
		try
		{
			readHeadInfo();
		} catch (IOException | RuntimeException e)
		{
			// The constructor fails, so no caller can close the file: close it here.
			close(readFile);
			throw e;
		}
	}
	
	private void readHeadInfo() throws IOException
	{
		// readShort is signed; a negative length makes the array allocation throw, and init then
		// closes the file.
		int resultHeadCount = readFile.readShort();
		showLog("headCount="+resultHeadCount);
		byte[] tempDatas = new byte[resultHeadCount];
		readFile.read(tempDatas);
		String resultHead = new String(tempDatas);
		// split drops trailing empty pieces, so "bISampleRate:250;baseLine:2048;" yields two
		// entries.
		String[] headInfos = resultHead.split(";");
		showLog(Arrays.toString(headInfos));
		headInfoMap = new HashMap<String, String>(headInfos.length);
		for(int i=0; i < headInfos.length; ++i)
		{
			String[] tempHeadInfos = headInfos[i].split(":");
			headInfoMap.put(tempHeadInfos[0], tempHeadInfos[1]);
		}
	}
	
	public int getSampleRate()
	{
		return safeParseInfo(getHeadInfo("bISampleRate"));
	}
	
	public int getBaseLine()
	{
		return safeParseInfo(getHeadInfo("baseLine"));
	}
	
	public int getADValue()
	{
		return safeParseInfo(getHeadInfo("adValue"));
	}
	
	public byte[] getECG1GroupData() throws IOException
	{
		int dataLenght = getDataLenght(readFile);
		if (dataLenght <= 0)
		{
			// Also reached at end of file, where getDataLenght returns -1.
			return null;
		}

		byte[] tempDatas = new byte[dataLenght];
		int readCount = readFile.read(tempDatas);
		if (readCount != dataLenght)
		{
			return null;
		}

		return tempDatas;
	}
	
	private String getHeadInfo(String key)
	{
		if (headInfoMap == null)
		{
			return null;
		}
		return headInfoMap.get(key);
	}
	
	private int getDataLenght(RandomAccessFile file)
	{
		try
		{
			return file.readShort();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return -1;
	}

	private int safeParseInfo(String intStr)
	{
		// Stays MIN_VALUE for a missing key too, because parseInt(null) throws
		// NumberFormatException.
		int result = Integer.MIN_VALUE;
		try
		{
			result = Integer.parseInt(intStr);
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	private void showLog(String info)
	{
		if (needLog)
		{
			System.out.println(info);
		}
	}
	
	public boolean close()
	{
		return close(readFile);
	}
}
