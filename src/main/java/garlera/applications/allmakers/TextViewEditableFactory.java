package garlera.applications.allmakers;

import android.text.Editable;

final class TextViewEditableFactory extends Editable.Factory {
    private final AVCoreTextView textView;
    TextViewEditableFactory(AVCoreTextView textView) {
	super();
	this.textView = textView;
    }

    // create an ImeEditableBuffer for the text view and fill it with the source
    @Override public final Editable newEditable(CharSequence source)
    {
	textView.editState = new ImeEditableBuffer(textView);
	textView.editState.replace(0, textView.editState.length(), source, 0, source.length());
	textView.editState.pendingOnEdit = AVCoreTextView.settingText;
	return textView.editState;
    }
}
