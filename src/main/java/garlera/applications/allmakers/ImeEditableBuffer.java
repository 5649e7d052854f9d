package garlera.applications.allmakers;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.BaseInputConnection;

/**
 * IME editable buffer class
 */
final class ImeEditableBuffer extends SpannableStringBuilder {

	/** The associated AVCoreTextView object */
    final AVCoreTextView textView;
	
	/** Flag indicating, whether there is pending input to be processed. */
	public boolean inputPending;
	
	/** Flag indicating, whether flushing is in progress. */
	boolean processing;

	/** Value assigned to inputPending whenever the buffer is modified */
	boolean pendingOnEdit = false;
	
	/**
	 * Constructor
	 * 
	 * @param textView view AVCoreTextView object
	 */
	public ImeEditableBuffer(final AVCoreTextView textView) {
		// The flags start cleared, and inputPending takes pendingOnEdit so a new buffer reports
		// the same pending state as one that has just been edited.
		super();
		this.textView = textView;
		processing = false;
		inputPending = pendingOnEdit;
	}

    /**
     * Sends a non-character key press/release pair to the native GarleRa application
     * 
     * @param iChar character value (16 bit), if the character is a non-character
     * @param iKeyAndFlags value of the wVirtualKeyCode parameter
     * @param iState new value of the automaton state (assigned to AndroidVersionClass.state)
     */
    private static void sendKeyCommand(
    		final int iChar,
    		final int iKeyAndFlags,
    		final int iState ) {
        int[] Number = null;
        byte[] Data = null;
        
        // The state is set before anything is sent, so any flush attempted during the send sees a
        // non-zero state and returns early.
        AndroidVersionClass.state = iState;

        // Key down event
        Data = new byte[20];
        Number = new int[5];
        // The packet holds five little-endian dwords, 20 bytes in all. The first dword selects key
        // down (4) here and key up (5) below.
        Number[0] = 4;
        Number[1] = iChar;
        Number[2] = 0;
        Number[3] = iKeyAndFlags;
        Number[4] = 1;
        MainGarleRaClass.putDword( Data, 0, Number[0] );
        MainGarleRaClass.putDword( Data, 4, Number[1] );
        MainGarleRaClass.putDword( Data, 8, Number[2] );
        MainGarleRaClass.putDword( Data, 12, Number[3] );
        MainGarleRaClass.putDword( Data, 16, Number[4] );
        MainGarleRaClass.libIO( 6, Data.length, Data );

        // Key up event
        MainGarleRaClass.putDword( Data, 0, 5 );
        MainGarleRaClass.libIO( 6, Data.length, Data );
    }

	/**
	 * Passes all newly added characters to the native GarleRa library.
	 * 
	 * @return true if flushing was done, false otherwise
	 */
    public final boolean flushToNative() {
    	int iAddedLength = 0;
    	byte[] Data = null;
    	int iAdded = 0;
    	int iResult = 0;
    	int iStart = 0;
    	int iFirstChar = 0;
    	int iSecondChar = 0;
    	char Char;

    	// Test whether flushing would be allowed
        if( (MainGarleRaClass.imeCommunicationDisabled != 0)
        		|| (! MainGarleRaClass.bMainFocus)
        		|| (! inputPending)
        		|| (AndroidVersionClass.state != 0)
        		|| processing )
        	return false;

		AndroidVersionClass.writeDebugLog( false, 16, "EditWrapper" );
		textView.beginFlush();

		// Set flag, that flushing is in progress
		processing = true;
        // In overwrite mode the buffer starts with a CR LF prefix, and only the characters after
        // it are new input.
        iAddedLength = length();
        
        // Overwrite mode handling: Swallow the first or the first two characters?
        if( (AndroidVersionClass.defaultFlags & 0x80) != 0) {
        	
            iFirstChar = iAddedLength >0 ? charAt(0) : 0;
            iSecondChar = iAddedLength >1 ? charAt(1) : 0;
            
            // If the first character is CR but the second is not LF, the prefix was damaged (for
            // example by a backspace over it). A backspace key is sent to the native side instead
            // of the text.
            if( (iFirstChar == 13) && (iSecondChar != 10) ){
                AndroidVersionClass.state = 11;
                sendKeyCommand( 8, 8, 5 );
                inputPending = false;
                processing = false;
                return true;
            }
            
            // Any other start without CR LF, including an empty buffer, is ignored, and only the
            // state is changed.
            if( (iFirstChar != 13) || (iSecondChar != 10) ){
                AndroidVersionClass.state = 6;
                inputPending = false;
                processing = false;
                return true;
            }
            
            // Text from index 2 onward is input, so an intact prefix "\r\n" with "ab" after it
            // gives iStart 2 and a length of 4.
            iStart = 2;
        }
        else
        	iStart = 0;

        // Is there something to be flushed?
        if( iAddedLength > iStart ) {
        	
        	if( (AndroidVersionClass.defaultFlags & 4) != 0)
        		MainGarleRaClass.wasKeyDownFixes &= ~0x80;

        	// Search for enter
            for( iAdded = iStart; iAdded < iAddedLength; iAdded++ ){
               
            	// Only the last newline decides the state, and each newline may request a single
            	// virtual enter, unless one was already sent.
            	if( charAt(iAdded) == '\n' ){
                    AndroidVersionClass.state = 2;
                    // Signal the virtual enter to the view
                    if( (AndroidVersionClass.defaultFlags & 0x40) != 0 ) {
                        if( !textView.inputMethodChanged )
                        	textView.needsReset = true;
                    }
                }
            }
        } else { // if( iAddedLength > iStart )   
        	// With nothing new to flush, the update goes on only if flag 4 is clear or the 0x80
        	// fix bit is clear. Otherwise the empty flush is dropped.
        	if( (! ((AndroidVersionClass.defaultFlags & 4) != 0)) || ((MainGarleRaClass.wasKeyDownFixes & 0x80) == 0) ){
    	        if( iAddedLength < 0 )
        	        iAddedLength = 0;
        	} else {
        		inputPending = false;
        		processing = false;
        		return true;
        	}
        }
        
        if( AndroidVersionClass.state == 0 ) {
        	// Do the selections need to be corrected?
        	Editable ed = textView.getTextBuffer();
        	int iSelStart = Selection.getSelectionStart(ed);
        	int iSelEnd = Selection.getSelectionEnd(ed);
        	
        	if( (AndroidVersionClass.defaultFlags & 0x80) != 0)
            {
	           	// The caret sits on the prefix itself at index iStart-1, with no selection. The
	           	// edit is turned into a cursor key (37 or 38) instead of being sent.
	           	if( (iSelStart == iStart-1) && (iSelStart == iSelEnd) ) {
	               
	            	// In overwrite mode, send a cursor key instead of the edit
	            	if( AVCoreTextView.overwriteCursor == iStart )
	               	{
	        	        AndroidVersionClass.state = 12;
	            		sendKeyCommand( 37, 0, 7 );
	        	    }
	                else
	        	    {
	                    AndroidVersionClass.state = 13;
	            		sendKeyCommand( 38, 0, 8 );
	        	    }
	                
	                inputPending = false;
	                processing = false;
                    return true;
                }
	            
	           	/* In overwrite mode, make sure, iSelStart and iSelEnd are in the allowed range */
              	if( iSelStart < iStart )
                   	iSelStart = iStart;
               	if( iSelEnd < iStart )
                   	iSelEnd = iStart;
               	if( iSelStart == iSelEnd )
               		AVCoreTextView.overwriteCursor = iSelStart;
            } // if( (AndroidVersionClass.defaultFlags & 0x80) != 0

        	AVCoreTextView.updateSelectionFlags( iSelStart, iSelEnd, iAddedLength );

        	/* Reset the composing span, if it is out of range */
        	int iCompStart = BaseInputConnection.getComposingSpanStart( ed );
        	int iCompEnd = BaseInputConnection.getComposingSpanEnd( ed );
        	// An empty, inverted or out-of-range composing span is reduced to an empty span at
        	// iStart, which becomes offset 0 in the packet.
        	if( (iCompEnd <=iCompStart) || (iCompStart < iStart) || (iCompEnd > iAddedLength) ) {
        		iCompEnd = iStart;
			    iCompStart = iStart;
            }

        	// If the selection range is outside the text it is a case of correction: Signal this to the native application
            if( (iAddedLength != iStart)
        		 && ((iSelStart < iStart) || (iSelStart > iAddedLength)
                	|| (iSelEnd < iStart) || (iSelEnd > iAddedLength)) )
            	AndroidVersionClass.state = 3;

            textView.shiftEnter = false;
            
            AndroidVersionClass.sendKeyFlags( AVCoreTextView.inputMode, false );

            // The text comes first, followed by the selection, the composing span and the shift enter flag
            final int nTextBytes = (iAddedLength -iStart) *2;
         	Data = new byte[nTextBytes +20];
           	int nDataIndex = nTextBytes;
           	MainGarleRaClass.putDword( Data, nDataIndex, iSelStart -iStart );
           	nDataIndex += 4;
           	MainGarleRaClass.putDword( Data, nDataIndex, iSelEnd -iStart );
           	nDataIndex += 4;
           	MainGarleRaClass.putDword( Data, nDataIndex, iCompStart -iStart );
           	nDataIndex += 4;
           	MainGarleRaClass.putDword( Data, nDataIndex, iCompEnd -iStart );
           	nDataIndex += 4;

           	// Shift-enter is signalled only for a reversed one-char selection (start one past end)
           	// that exactly matches the composing span.
           	if( ((AndroidVersionClass.defaultFlags & 0x20) != 0)
    			  && (iAddedLength > iStart) && (iSelEnd >= iStart)
    			  && (iSelStart <= iAddedLength)
                  && (iSelStart -iSelEnd == 1) && (iCompStart == iSelEnd) && (iCompEnd == iSelStart ) ) {
          		/* Signal shift enter, when the native application is to receive Shift-VK_RETURN, instead of VK_RETURN */
               	textView.shiftEnter = true;
               	MainGarleRaClass.putDword( Data, nDataIndex, 1 );
               	nDataIndex += 4;
           	}
           	else
           	{
               	MainGarleRaClass.putDword( Data, nDataIndex, 0 );
               	nDataIndex += 4;
           	}

           	// The text is written last, at the front of the buffer, after the trailer has been
           	// filled in.
           	nDataIndex = 0;
           	for( iAdded = iStart; iAdded < iAddedLength; iAdded++ ) {
                Char = charAt( iAdded );
                // Map '\r' to '\n'
                if( Char == '\r' )
                	Char = '\n';
                
                // Low byte first, so each char is stored little-endian.
                Data[nDataIndex] = (byte) (Char & 0xff);
                nDataIndex++;
                Data[nDataIndex] = (byte) ((Char >> 8) & 0xff );
                nDataIndex++;
           	}

	        iResult = MainGarleRaClass.libIO( 74, Data.length, Data );
	        
  	        // The key flags are sent before the text and reset to 0 after it, so they apply only
  	        // to this one packet.
  	        AndroidVersionClass.sendKeyFlags( 0, false );
        } else {// if( AndroidVersionClass.state == 0
        	iResult = 0;
        }

        // A zero result, or skipping the send because the state was non-zero, puts the state to 4.
        if( iResult == 0 )
            AndroidVersionClass.state = 4;

       	// After a shift-enter packet the state goes back to 0, so the next flush is not blocked.
       	if( textView.shiftEnter ) {
       		AndroidVersionClass.state = 0;
   			textView.shiftEnter = false;
       	}

       	inputPending = false;
       	processing = false;
       	return true;
    }
	
	///////////////////////////////////////////////////////////////////////////
	// CLASS Editable METHODS (Overrides of methods which modify the text)
	///////////////////////////////////////////////////////////////////////////

	/**
	 * See SpannableStringBuilder.append()
	 * 
	 * This function has been overriden to set inputPending to pendingOnEdit
	 */
	@Override
	public final SpannableStringBuilder append(final char c) {
		// Every text or span change re-arms inputPending from pendingOnEdit, and the same is done
		// in each override below.
		super.append(c);
		inputPending = pendingOnEdit;
		return this;
	}

	/**
	 * See SpannableStringBuilder.append()
	 * 
	 * This function has been overriden to set inputPending to pendingOnEdit
	 */
	@Override
	public final SpannableStringBuilder append(final CharSequence text) {
		super.append(text);
		inputPending = pendingOnEdit;
		return this;
	}

	/**
	 * See SpannableStringBuilder.append()
	 * 
	 * This function has been overriden to set inputPending to pendingOnEdit
	 */
	@Override
	public final SpannableStringBuilder append(final CharSequence text, final int start, final int end) {
		super.append(text, start, end);
		inputPending = pendingOnEdit;
		return this;
	}

	/**
	 * See SpannableStringBuilder.clear()
	 * 
	 * This function has been overriden to set inputPending to pendingOnEdit
	 */
	@Override
	public final void clear() {
		super.clear();
		inputPending = pendingOnEdit;
	}

	/**
	 * See SpannableStringBuilder.clearSpans()
	 * 
	 * This function has been overriden to set inputPending to pendingOnEdit
	 */
	@Override
	public final void clearSpans() {
		super.clearSpans();
		inputPending = pendingOnEdit;
	}

	/**
	 * See SpannableStringBuilder.delete()
	 * 
	 * This function has been overriden to set inputPending to pendingOnEdit
	 */
	@Override
	public final SpannableStringBuilder delete(final int start, final int end) {
		super.delete(start, end);
		inputPending = pendingOnEdit;
		return this;
	}

	/**
	 * See SpannableStringBuilder.insert()
	 * 
	 * This function has been overriden to set inputPending to pendingOnEdit
	 */
	@Override
	public final SpannableStringBuilder insert(final int where, final CharSequence text) {
		super.insert(where, text);
		inputPending = pendingOnEdit;
		return this;
	}

	/**
	 * See SpannableStringBuilder.insert()
	 * 
	 * This function has been overriden to set inputPending to pendingOnEdit
	 */
	@Override
	public final SpannableStringBuilder insert(final int where, final CharSequence tb, final int start, final int end) {
		super.insert(where, tb, start, end);
		inputPending = pendingOnEdit;
		return this;
	}

	/**
	 * See SpannableStringBuilder.removeSpan()
	 * 
	 * This function has been overriden to set inputPending to pendingOnEdit
	 */
	@Override
	public final void removeSpan(final Object what) {
		super.removeSpan(what);
		inputPending = pendingOnEdit;
	}

	/**
	 * See SpannableStringBuilder.replace()
	 * 
	 * This function has been overriden to set inputPending to pendingOnEdit
	 */
	@Override
	public final SpannableStringBuilder replace(final int start, final int end, final CharSequence tb) {
		super.replace(start, end, tb);
		inputPending = pendingOnEdit;
		return this;
	}

	/**
	 * See SpannableStringBuilder.replace()
	 * 
	 * This function has been overriden to set inputPending to pendingOnEdit
	 */
	@Override
	public final SpannableStringBuilder replace(
			final int start,
			final int end,
			final CharSequence tb,
			final int tbstart,
			final int tbend) {
		super.replace(start, end, tb, tbstart, tbend);
		inputPending = pendingOnEdit;
		return this;
	}

	/**
	 * See SpannableStringBuilder.setSpan()
	 * 
	 * This function has been overriden to set inputPending to pendingOnEdit
	 */
	@Override
	public final void setSpan(final Object what, final int start, final int end, final int flags) {
		super.setSpan(what, start, end, flags);
		inputPending = pendingOnEdit;
	}
}
