/*
 * Builds, encodes and decodes the named-value packets passed through MainGarleRaClass.libIO.
 * Entries live in two slots. Put methods append to the request slot, and send or receive serialize
 * it into a 16-byte header followed by length-prefixed UTF-16LE names and typed values.
 * Serializing empties that slot, so each send needs its entries put again. Replies are decoded
 * into the response slot, where the get methods look values up by name. The flags and sequence
 * read from the last decoded header decide which libIO call send uses and whether onDialogClick
 * sends at all.
 */
package garlera.applications.allmakers;

import android.content.DialogInterface;

import java.io.UnsupportedEncodingException;

public final class ResultPacket {
	
    /**
     * Slot indexes into the per-slot arrays below: put methods and sends use slot 0, while decoded
     * responses and the getters use slot 1.
     */
    public static int REQUEST_SLOT = 0;
    public static int RESPONSE_SLOT = 1;
    /**
     * Header flags from the last decoded packet; a nonzero value makes send use libIO 32 and lets
     * onDialogClick send, and send resets it to 0.
     */
    private int flags;
    /**
     * Kind read from the last decoded header, which onDialogClick sends back as the request kind.
     */
    private int sequence;
    /**
     * Per-slot packet kind, written into the header at offset 8.
     */
    private int[] kinds;
    /**
     * Per-slot entries: once a slot has grown, indexes 0 to capacity-1 always hold TaggedValue
     * objects, and the array is null while the slot's capacity is 0.
     */
    private TaggedValue[][] entries;
    /**
     * Per-slot count of entries in use; entries past it are allocated spares.
     */
    private int entryCounts[];
    private int[] capacities;
   
    private static int SLOT_COUNT = 2;
    /**
     * Entries added each time the request slot fills up, e.g. the 11th put grows capacity from 10
     * to 20.
     */
    private static int GROW_STEP = 10;

    ResultPacket() {
    	kinds = new int[SLOT_COUNT];
    	entries = new TaggedValue[SLOT_COUNT][];
    	entryCounts = new int[SLOT_COUNT];
        capacities = new int[SLOT_COUNT];
    }

    /**
     * Claims the next index and grows the slot first when the new count passes capacity; on an
     * empty slot the first put grows capacity from 0 to 10, so index 0 exists before its name is
     * set.
     */
    private int addEntry(int packetType, String name) {
    	int pos = entryCounts[packetType];
    	entryCounts[packetType]++ ;
        
        if ( entryCounts[packetType] > capacities[packetType] ) {
            growSlot(packetType, GROW_STEP);
        }
        
        entries[packetType][pos].setText(name);
        return pos;
    }

	private void growSlot(int slot, int amount) {
    	TaggedValue[] arr = new TaggedValue[capacities[slot] + amount];
        if (capacities[slot] != 0) {
        	// Existing entries keep their objects and values; only the added tail is created new.
        	System.arraycopy(entries[slot], 0, arr, 0, capacities[slot]);
        }
        for(int i = 0; i < amount; i++) {
        	arr[capacities[slot] + i] = new TaggedValue(this);
        }
        entries[slot] = arr;
        capacities[slot] += amount;
    }

    private int indexOf(int dir, String name) {
    	for(int i = 0; i < entryCounts[dir]; i++) {
    		// Exact, case-sensitive match where the first entry with the name wins; name must not
    		// be null.
    		if (name.compareTo(entries[dir][i].getText()) == 0)
    			return i;
    	}
        return -1;
    }

    private void send(int dir, int kind) {
    	kinds[dir] = kind;
        // The header takes the current flags before they are reset below, so only this send
        // carries them.
        byte[] buf = serialize(dir);
        if(flags != 0) {
        	sequence = 0;
        	flags = 0;
        	MainGarleRaClass.libIO( 32, buf.length, buf );
        } else {
        	MainGarleRaClass.libIO( 6, buf.length, buf );
        }
    }

    private boolean receive(int reqSlot, int respSlot) {
    	// The request always goes out as kind 1046, whatever kind was set before.
    	kinds[reqSlot] = 1046;
    	byte[] buf = serialize(reqSlot);

        // A nonzero result is used as the byte size of the buffer that libIO 31 then fills; 0
        // skips decoding.
        int noToUL = MainGarleRaClass.libIO( 27, buf.length, buf );
        if (noToUL != 0) {
            // Get the task response information...
            buf = new byte[noToUL];
            MainGarleRaClass.libIO( 31, buf.length, buf );
            deserialize(respSlot, buf);
            // Returns true only when the decoded reply has at least one entry; an empty one is
            // cleared, kind included.
            if ( entryCounts[respSlot] != 0) {
            	return true;
            } else {
            	clearSlot(respSlot);            	
            }
        }
        return false;
    }

    private byte[] serialize(int packetType) {
        /*
        a. Count size of buffer to be created: 
        b. Create buffer of this size:
        c. Write the info into the buffer.
        d. Clear buffers.
        */
        
        // a.
        int size = 16;

        // Per entry: 4 bytes for the name length, 2 per name char, 4 for the type, then the
        // payload; e.g. an int named id takes 4+4+4+4 = 16 bytes.
        for (int i = 0; i < entryCounts[packetType]; i++) {
            size += 4;
            size += (entries[packetType][i].getText().length() << 1) + 4;
        	int type = entries[packetType][i].getKind();
        	switch(type) {
        	case 1: // int
        		size += 4;
        		break;
        	case 2: // single string
        		// Length dword, 2 bytes per char, and a 2-byte terminator: ab needs 4+4+2 = 10.
        		size += 4 + (entries[packetType][i].getSingleString().length() << 1) + 2;
        		break;
        	case 3: // string arrays
        	case 4:
        		String[] values = entries[packetType][i].getKind() == 3 ? entries[packetType][i].getStringArray() : entries[packetType][i].getStringArrayAlt();
        		// Count dword, one length dword per item, then each item's chars and its
        		// terminator.
        		size += 4 + (values.length << 2);
        		for(int j = 0; j < values.length; j++) {
        			size += (values[j].length() << 1) + 2;
        		}
        		break;
        	case 5: // int array
        		int[] intValues = entries[packetType][i].getIntArray();
        		size += 4 + (intValues.length << 2);
        		break;
        	case 6: // byte array
        		byte[] byteValues = entries[packetType][i].getBytes();
        		// Null or empty byte arrays add nothing, not even a length, which matches the
        		// write below.
        		if((byteValues != null) && (byteValues.length != 0)){
        			size += 4;
        			size += byteValues.length;
        		}
        		break;
        	}
        }

        // b.
        byte buf[] = new byte[size];

        // Header: 7, flags, kind, entry count
        MainGarleRaClass.putDword( buf, 0, 7);
        MainGarleRaClass.putDword( buf, 4, flags );
        MainGarleRaClass.putDword( buf, 8, kinds[packetType] );
        MainGarleRaClass.putDword( buf, 12, entryCounts[packetType] );

        // c.
        int pos = 16;
        try {
            for (int i = 0; i < entryCounts[packetType]; i++) {
            	String str = entries[packetType][i].getText();
                // Names are written without a terminator; an empty name is just a 0 length dword.
                if (str != null && str != "") {
                	MainGarleRaClass.putDword( buf, pos, str.length() );
                	pos += 4;
                    // String.length counts UTF-16 code units, so the bytes copied are always twice
                    // the dword just written.
                    byte[] tmpNameBuf = str.getBytes( "UTF-16LE" );
                    System.arraycopy( tmpNameBuf, 0, buf, pos, tmpNameBuf.length );
                    pos += tmpNameBuf.length;
                } else {
                    MainGarleRaClass.putDword( buf, pos, 0 );
                    pos += 4;
                }
            
                int type = entries[packetType][i].getKind();
                MainGarleRaClass.putDword( buf, pos, type );
                pos += 4;
                switch(type) {
                case 1: // int
                	int valInt = entries[packetType][i].getInt();
        			MainGarleRaClass.putDword( buf, pos, valInt );
        			pos += 4;
        			break;
        		case 2: // single string
                	String value = entries[packetType][i].getSingleString();
                	MainGarleRaClass.putDword( buf, pos, value.length() );
                	pos += 4;
                    // Appending x and zeroing its low byte turns its two bytes into a 0 code unit,
                    // which gives the terminator: ab becomes 61 00 62 00 00 00.
                    byte[] valueBytes = (value + "x").getBytes( "UTF-16LE" );
                    valueBytes[ valueBytes.length - 2 ] = 0;
                    System.arraycopy( valueBytes, 0, buf, pos, valueBytes.length );
                    pos += valueBytes.length;
					break;
        		case 3: // string arrays
        		case 4:
            		String[] values = entries[packetType][i].getKind() == 3 ? entries[packetType][i].getStringArray() : entries[packetType][i].getStringArrayAlt();
                	MainGarleRaClass.putDword( buf, pos, values.length );
                	pos += 4;
                    for (int k = 0; k < values.length; k++) {
                    	MainGarleRaClass.putDword( buf, pos, values[k].length() );
                    	pos += 4;
                        byte[] itemBytes = (values[k] + "x").getBytes( "UTF-16LE" );
                        itemBytes[ itemBytes.length - 2 ] = 0;
                        System.arraycopy( itemBytes, 0, buf, pos, itemBytes.length );
                        pos += itemBytes.length;
                    }
					break;
        		case 5: // int array
                    int[] intValues = entries[packetType][i].getIntArray();
                	MainGarleRaClass.putDword( buf, pos, intValues.length );
                	pos += 4;
					for(int l = 0; l < intValues.length; l++){
            			MainGarleRaClass.putDword( buf, pos, intValues[l] );
            			pos += 4;
					}
					break;
                case 6: // byte array
                	byte byteValues[] = entries[packetType][i].getBytes();
                	// When empty, this is skipped entirely, so the entry ends right after its type
                	// dword.
                	if((byteValues != null) && (byteValues.length != 0)){
                		MainGarleRaClass.putDword( buf, pos, byteValues.length );
                        pos += 4;
                		System.arraycopy( byteValues, 0, buf, pos, byteValues.length );
                		pos += byteValues.length;
                	}
					break;
                }         
            }

        } catch (UnsupportedEncodingException ex) {
            MainGarleRaClass.endit( 0, 65 );
        }
        // d.
        clearSlot(packetType);
        return buf;
    }

    public final int getInt(String name) {
        int idx = indexOf(RESPONSE_SLOT, name);
        // A missing name gives 0, the same as a stored 0.
        return idx != -1 ? entries[RESPONSE_SLOT][idx].getInt() : 0;
    }

    public final void clear() {
        clearSlot(REQUEST_SLOT);
    }
    
    public final void clearSlot(int slot) {
        kinds[slot] = 0;
        // Dropping the array also resets capacity, so the next addEntry or growSlot builds new
        // TaggedValue objects.
        entries[slot] = null;
        entryCounts[slot] = 0;
        capacities[slot] = 0;
    }

    public final void deserialize(int respSlot, byte[] buf) {
    	// a. Flush the arrays:
    	// b. Reading the packet header:
    	// c. Read the arguments:
    	// --> d. Reading an UTF-16 String...
        String tName;

    	// a.
    	// Clear response slot data first.
    	clearSlot(respSlot);

    	// b.
        flags = MainGarleRaClass.getDword( buf, 4 );
        // The word at offset 8 becomes both sequence and the response kind; onDialogClick later
        // sends it back as the request kind.
        sequence = MainGarleRaClass.getDword( buf, 8 );
        kinds[respSlot] = sequence;
        
        // this is not a sequence number but the kind of response
        int count = MainGarleRaClass.getDword( buf, 12 );

        // c.
        int pos = 16;

        if (count != 0) {
        	// Allocates exactly count new entries on the slot just cleared, so indexes 0 to
        	// count-1 exist before decoding.
        	growSlot(respSlot, count);
            entryCounts[respSlot] = count;

            for (int i = 0; i < count; i++) {
                try {
                    // d.
                    int size = MainGarleRaClass.getDword( buf, pos ) << 1;
                    pos += 4;
                    tName = new String( buf, pos, size, "UTF-16LE" );
                    
                    // insert name
                	entries[respSlot][i].setText(tName);
                    
                    pos += size;
                    int type = MainGarleRaClass.getDword( buf, pos );
                    pos += 4;
                    switch(type) {
                    case 1: // int
                    	int valInt = MainGarleRaClass.getDword( buf, pos );
                    	entries[respSlot][i].setInt(valInt);
                    	pos += 4;
                    	break;
        			case 2: // single string
        				int valueByteLength = MainGarleRaClass.getDword( buf, pos ) << 1;
        				pos += 4;
        				String strValue = new String(buf, pos, valueByteLength, "UTF-16LE");
        				entries[respSlot][i].setSingleString(strValue);
        				pos += valueByteLength;
        				pos += 2; // + 2 because of the \0 char
        				break;
        			case 3: // string arrays
        			case 4:
        				int arrSize = MainGarleRaClass.getDword( buf, pos );
        				pos += 4;
        				String[] values = new String[arrSize];
        				for(int k = 0; k < arrSize; k++){
        					int itemByteLength = MainGarleRaClass.getDword( buf, pos ) << 1;
        					pos += 4;
        					String msg = new String(buf, pos, itemByteLength, "UTF-16LE");
        					values[k] = msg;
        					pos += itemByteLength;
            				pos += 2; // + 2 because of the \0 char
        				}
        				// Types 3 and 4 share one encoding and differ only in which setter
        				// receives the array.
        				if(type == 3)
        					entries[respSlot][i].setStringArray(values);
        				else
        					entries[respSlot][i].setStringArrayAlt(values);
        				break;
        			case 5: // int array
        				int intCount = MainGarleRaClass.getDword( buf, pos );
        				pos += 4;
        				int[] intValues = new int[intCount];
        				for(int l = 0; l < intCount; l++){
        					int intValue = MainGarleRaClass.getDword( buf, pos );
        					pos += 4;
        					intValues[l] = intValue;
        				}
        				entries[respSlot][i].setIntArray(intValues);
        				break;
                    case 6: // byte array
                    	int byteCount = MainGarleRaClass.getDword( buf, pos );
                    	pos += 4;
                    	// A zero count reads no bytes and leaves the entry's byte value unset.
                    	if(byteCount != 0){
                    		byte[] byteValues = new byte[byteCount];
                    		System.arraycopy(buf, pos, byteValues, 0, byteCount);
                    		entries[respSlot][i].setBytes(byteValues);
                    		pos += byteCount;
                    	}
                    	break;
                    }
                    
                } catch (UnsupportedEncodingException ex) {
                    // Decoding stops at the first failing entry; the later entries stay as newly
                    // created objects, while the slot's count still covers them.
                    MainGarleRaClass.endit( 0, 66 );
                    return;
                }
                
            }
        }
    }

    public final void onDialogClick(DialogInterface dialog, boolean newSequence) {
        // Acts only after a decoded packet set nonzero flags. It can start from an empty request
        // slot, replies with the response's kind through send's libIO 32 path (which resets flags
        // and sequence), then dismisses the dialog.
        if ( flags != 0 ) {
        	if(newSequence) {
        		clearSlot(REQUEST_SLOT);
        	}
            send(REQUEST_SLOT, sequence);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public final void putInt(String name, int val) {
        int idx = addEntry(REQUEST_SLOT, name);
        entries[REQUEST_SLOT][idx].setInt(val);
    }

    public final void putString(String name, String val) {
        int idx = addEntry(REQUEST_SLOT, name);
        entries[REQUEST_SLOT][idx].setSingleString(val);
    }

    public final void putStringArray(String name, String[] val) {
        int idx = addEntry(REQUEST_SLOT, name);
        // Stored through setStringArrayAlt; serialize reads getStringArrayAlt for any entry whose
        // kind is not 3.
        entries[REQUEST_SLOT][idx].setStringArrayAlt(val);
    }

    public final String getString(String name) {
        int idx = indexOf(RESPONSE_SLOT, name);
        return idx != -1 ? entries[RESPONSE_SLOT][idx].getSingleString() : null;
    }

    public final void sendWithCode(int kind) {
        send(REQUEST_SLOT, kind);
    }

    public final boolean receiveResponse() {
        return receive(REQUEST_SLOT, RESPONSE_SLOT);
    }

    public final int getResponseKind() {
        // Kind from the last decoded header, or 0 once the response slot is cleared.
        return kinds[RESPONSE_SLOT];
    }

	public final String[] getStringArray(String name) {
        int idx = indexOf(RESPONSE_SLOT, name);
        // Reads through getStringArrayAlt, the accessor matching the setter deserialize uses for
        // type 4; a missing name gives null.
        return idx != -1 ? entries[RESPONSE_SLOT][idx].getStringArrayAlt() : null;
	}

	public final void clearResponse() {
        clearSlot(RESPONSE_SLOT);
	}
    
}
