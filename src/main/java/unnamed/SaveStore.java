/*
 * Mirrors one fixed-size record of an RMS record store in a byte buffer. open loads the first
 * existing record into the buffer, or adds the buffer's current bytes as a new record. The read
 * and write methods touch only the buffer, and close writes it back. Defaults written before open
 * therefore survive only when no record existed yet.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SaveStore
{
	private RecordStore store;
	private byte[] data;

	private int recordId;
	private int recordSize;


	public SaveStore(int dataSize)
	{
		super();
		recordSize = dataSize;
		data = new byte[recordSize];
		// -1 marks that no record is bound, so close skips the write.
		recordId = -1;
	}

	public final boolean open(String rsName)
	{
		try
		{
			store = RecordStore.openRecordStore(rsName, true);
		}
		catch (RecordStoreException e)
		{
		}
		if (store == null)
			return false;

		try
		{
			RecordEnumeration records;

			records = store.enumerateRecords(null, null, false);
			if (records.numRecords() > 0)
			{
				// Only the first record the enumeration returns is used.
				recordId = records.nextRecordId();
				store.getRecord(recordId, data, 0);
			}
			else
			{
				recordId = store.addRecord(data, 0, recordSize);
			}
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void close()
	{
		try
		{
			if (recordId != -1)
				store.setRecord(recordId, data, 0, recordSize);
			if (store != null)
				store.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
	}

	public final int readInt(int offset)
	{
		// Big-endian: bytes 0, 0, 3, 232 read back as 1000.
		return	((data[offset + 0] & 0xFF) << 24) |
				((data[offset + 1] & 0xFF) << 16) |
				((data[offset + 2] & 0xFF) << 8) |
				(data[offset + 3] & 0xFF);
	}

	public final void writeInt(int offset, int value)
	{
		data[offset + 0] = (byte)((value >> 24) & 0xFF);
		data[offset + 1] = (byte)((value >> 16) & 0xFF);
		data[offset + 2] = (byte)((value >> 8) & 0xFF);
		data[offset + 3] = (byte)((value >> 0) & 0xFF);
	}

	public final byte readByte(int offset)
	{
		return data[offset];
	}

	public final void writeByte(int offset, byte value)
	{
		data[offset] = value;
	}

}
