/*
 * Computes the unreflected CRC-32 with polynomial 0x04C11DB7 used by Ogg pages, using a 256-entry
 * lookup table built once when the class loads.
 */
package cn.oa.android.support.app.im.audio;

public class OggCrc {
	
	private static int crcTable[] = new int[0x100];
	
	static {
		for (int i = 0; i < crcTable.length; i++) {
			int val = i << 24;
			for (int j = 0; j < 8; j++) {
				if ((val & 0x80000000) != 0)
					val = (val << 1) ^ 0x04C11DB7;
				else
					val = val << 1;
			}
			crcTable[i] = val & 0xFFFFFFFF;
		}
	}
	
	/**
	 * The crc argument lets a checksum continue across several buffers. Bytes from index through
	 * index+count-1 are processed.
	 */
	public static int checksum(int crc, byte[] data, int index, int count) {
		for (int i = index, instE = index + count; i < instE; i++) {
			crc = crcTable[(crc >>> 24) & 0xFF ^ (data[i] & 0xFF)] ^ (crc << 8); 
		}		
		return crc;
	}

}
