/*
 * Abstract base holding a logging flag and a close helper that returns true on success, or prints
 * the exception and returns false.
 */
package com.talletia.health.profession.bi12lead;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class BI12LeadECGFileManager
{
	protected boolean needLog = false;
	
	protected boolean close(RandomAccessFile file)
	{
		try
		{
			file.close();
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
}
