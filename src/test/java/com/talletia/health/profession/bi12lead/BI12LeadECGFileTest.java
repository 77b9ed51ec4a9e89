/*
 * JUnit tests that write files, either through the save manager or as raw bytes, and check what
 * the read manager returns. They cover header values, blocks in saved order then null, overwriting
 * a longer file, bad header fields and a truncated last block.
 */
package com.talletia.health.profession.bi12lead;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BI12LeadECGFileTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	/**
	 * Writes the header (500, 2048, 1000) and then the blocks in order, asserting that each call
	 * reports success, and returns the path for reopening.
	 */
	private String save(File file, byte[]... blocks) throws Exception
	{
		BI12LeadECGFileSaveManager saveManager = new BI12LeadECGFileSaveManager(file.getPath());
		assertTrue(saveManager.saveHead(500, 2048, 1000));
		for (byte[] block : blocks)
		{
			assertTrue(saveManager.saveData(block));
		}
		assertTrue(saveManager.close());
		return file.getPath();
	}
	
	@Test
	public void savedRecordingReadsBackInOrder() throws Exception
	{
		byte[] first = {1, 2, 3};
		byte[] second = new byte[300];
		// A nonzero last byte makes the array comparison fail if the block comes back shortened or
		// zero-filled at the end.
		second[299] = 7;
		String path = save(folder.newFile(), first, second);
		
		BI12LeadECGFileReadManager readManager = new BI12LeadECGFileReadManager(path);
		assertEquals(500, readManager.getSampleRate());
		assertEquals(2048, readManager.getBaseLine());
		assertEquals(1000, readManager.getADValue());
		assertArrayEquals(first, readManager.getECG1GroupData());
		assertArrayEquals(second, readManager.getECG1GroupData());
		assertNull(readManager.getECG1GroupData());
		assertTrue(readManager.close());
	}
	
	@Test
	public void savingOverLongerFileLeavesOnlyNewRecording() throws Exception
	{
		File file = folder.newFile();
		save(file, new byte[100], new byte[100], new byte[100]);
		// Saves a one-byte recording over one of three 100-byte blocks; the reader must find
		// nothing after it, so bytes left from the longer file must not show up as blocks.
		save(file, new byte[] {9});
		
		BI12LeadECGFileReadManager readManager = new BI12LeadECGFileReadManager(file.getPath());
		assertArrayEquals(new byte[] {9}, readManager.getECG1GroupData());
		assertNull(readManager.getECG1GroupData());
		readManager.close();
	}
	
	@Test
	public void missingOrNonNumericHeaderValueGivesMinValue() throws Exception
	{
		File file = folder.newFile();
		RandomAccessFile raw = new RandomAccessFile(file, "rw");
		// writeUTF adds a two-byte length prefix; the header gives a non-numeric sample rate, a
		// baseLine of 0 and no AD value field at all.
		raw.writeUTF("bISampleRate:fast;baseLine:0;");
		raw.close();
		
		BI12LeadECGFileReadManager readManager = new BI12LeadECGFileReadManager(file.getPath());
		assertEquals(Integer.MIN_VALUE, readManager.getSampleRate());
		assertEquals(0, readManager.getBaseLine());
		assertEquals(Integer.MIN_VALUE, readManager.getADValue());
		readManager.close();
	}
	
	private boolean isOpen(File file) throws Exception
	{
		// Lists this process's open descriptors through Linux procfs and compares each link target
		// with the file's real path; entries that cannot be resolved are skipped.
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd")))
		{
			for (Path fd : fds)
			{
				try
				{
					if (Files.readSymbolicLink(fd).equals(file.toPath().toRealPath()))
					{
						return true;
					}
				} catch (Exception e)
				{
				}
			}
		}
		return false;
	}
	
	@Test
	public void unreadableHeaderFailsAndLeavesNoFileOpen() throws Exception
	{
		File empty = folder.newFile();
		File malformed = folder.newFile();
		RandomAccessFile raw = new RandomAccessFile(malformed, "rw");
		// A field name with no colon or value, which the reader is expected to reject.
		raw.writeUTF("bISampleRate;");
		raw.close();
		for (File file : new File[] {empty, malformed})
		{
			try
			{
				new BI12LeadECGFileReadManager(file.getPath());
				fail();
			} catch (Exception e)
			{
			}
			// Whether or not the constructor threw, the file must not stay open in this process.
			assertFalse(isOpen(file));
		}
	}
	
	@Test
	public void cutOffLastBlockGivesNull() throws Exception
	{
		File file = folder.newFile();
		save(file, new byte[] {1, 2}, new byte[10]);
		RandomAccessFile raw = new RandomAccessFile(file, "rw");
		// Cuts 4 bytes off the end; the assertions expect the first block intact and null in place
		// of the shortened 10-byte block.
		raw.setLength(raw.length() - 4);
		raw.close();
		
		BI12LeadECGFileReadManager readManager = new BI12LeadECGFileReadManager(file.getPath());
		assertArrayEquals(new byte[] {1, 2}, readManager.getECG1GroupData());
		assertNull(readManager.getECG1GroupData());
		readManager.close();
	}
}
