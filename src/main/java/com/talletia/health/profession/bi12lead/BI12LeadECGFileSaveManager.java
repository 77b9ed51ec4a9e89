/*
 * Creates a fresh recording file, deleting any existing one at the path, and appends what the read
 * manager parses. Call saveHead once before any saveData, since the reader expects the header at
 * the start. Each saveData then appends one length-prefixed record.
 */
package com.talletia.health.profession.bi12lead;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BI12LeadECGFileSaveManager extends BI12LeadECGFileManager
{
	private String filePath;
	private RandomAccessFile saveFile;
	
	public BI12LeadECGFileSaveManager(String path) throws FileNotFoundException
	{
		this.filePath = path;
		init();
	}
	
	private void init() throws FileNotFoundException
	{
		File dataFile = new File(filePath);
		if (dataFile.exists())
		{
			dataFile.delete();
		}
		this.saveFile = new RandomAccessFile(filePath, "rw");
	}
	
	public boolean saveHead(int rate, int baseLine, int adValue)
	{
		try
		{
			// writeUTF's two-byte length prefix is what the reader's readShort consumes.
			String headInfo = formatHeadInfo(rate, baseLine, adValue);
			// header is stored as a length-prefixed UTF string
			saveFile.writeUTF(headInfo);
			
			return true;
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Synchronized so one caller's length prefix and payload are never interleaved with another's;
	 * a null array is caught and returns false.
	 */
	public synchronized boolean saveData(byte[] datas)
	{
		try
		{
			saveFile.writeShort(datas.length);
			saveFile.write(datas);
			return true;
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	private String formatHeadInfo(int rate, int baseLine, int adValue)
	{
		StringBuffer headInfoBuffer = new StringBuffer();
		// For 250, 2048 and 0 this gives "bISampleRate:250;baseLine:2048;adValue:0;", matching the
		// reader's lookup keys.
		headInfoBuffer.append(formatHeadItemInfo("bISampleRate", String.valueOf(rate)));
		headInfoBuffer.append(formatHeadItemInfo("baseLine", String.valueOf(baseLine)));
		headInfoBuffer.append(formatHeadItemInfo("adValue", String.valueOf(adValue)));
		
		return headInfoBuffer.toString();
	}
	
	private String formatHeadItemInfo(String key, String value)
	{
		StringBuffer headInfoBuffer = new StringBuffer();
		headInfoBuffer.append(key);
		headInfoBuffer.append(":");
		headInfoBuffer.append(value);
		headInfoBuffer.append(";");
		return headInfoBuffer.toString();
	}
	
	public boolean close()
	{
		return close(saveFile);
	}
}
