package solraria.networking;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import solraria.networking.Enums.PacketId;
import solraria.utilities.Utils;

/**
 * This is the main data structure for transferring data to the server.
 */
public class Packet
{
	/**
	 * The total amount of data in the packet.
	 */
	public List<Byte> totalData = new ArrayList<Byte>();
	/**
	 * How strings will be encoded
	 */
	public String encoding = "UTF-8";
	/**
	 * The constructor for the packet class. With this being called, you
	 * will always need to add a new packet id.
	 * @param Id the packet id.
	 */
	public Packet(PacketId Id){
		// The first byte is the id's ordinal, the same numbering IORead uses to decode incoming
		// ids.
		totalData.add((byte)Id.ordinal());
	}
	/**
	 * Write a byte to the packet stream.
	 * @param value a byte to add to the packet.
	 */
	public void addData(byte value){ 
		totalData.add(value);
	}
	/**
	 * Write a string to the packet stream.
	 * @param value a string to add to the packet.
	 * @param key the encryption key that will encrypt the string
	 * before the string gets added to the packet.
	 */
	public void addData(String value, String key) throws Exception{
		String s = Utils.Encrypt(value, key);
		byte[] array = s.getBytes(encoding);
		addData(s.length());
		for(int i = 0; i < array.length; i++){
			totalData.add(array[i]);
		}
	}
	/**
	 * Write a integer (4 bytes) to the packet stream.
	 * @param value an integer to add to the packet.
	 */
	public void addData(int value){
		// ByteBuffer is big-endian by default, matching DataInputStream.readInt, so 258 is written
		// as 00 00 01 02.
		byte[] array = ByteBuffer.allocate(4).putInt(0,value).array();
		for(int i = 0; i < array.length; i++){
			totalData.add(array[i]);
		}
	}
	/**
	 * Write a short (2 bytes) to the packet stream.
	 * @param value an short to add to the packet.
	 */
	public void addData(short value){
		// Two bytes, big-endian, so 258 is written as 01 02.
		byte[] array = ByteBuffer.allocate(2).putShort(value).array();
		for(int i = 0; i < array.length; i++){
			totalData.add(array[i]);
		}
	}
	/**
	 * Write a boolean (1 bytes) to the packet stream.
	 * @param value a boolean to add to the packet.
	 */
	public void addData(boolean value){
		totalData.add((byte) (value ? 1 : 0 ));
	}
	/**
	 * Returns an array of the data in the Packet structure.
	 */
	public byte[] getData()
	{
		// The data is copied out, so later addData calls do not change an array already returned.
		byte[] array = new byte[totalData.size()];
		for (int i = 0; i < array.length; i++)
        {
			array[i] = totalData.get(i);
        }
		return array;
	}
	public void addData(long value) {
		// Eight bytes, big-endian.
		byte[] array = ByteBuffer.allocate(8).putLong(value).array();
		for(int i = 0; i < array.length; i++){
			totalData.add(array[i]);
		}
	}
}
