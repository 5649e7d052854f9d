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
	textView.editable = new ImeEditableBuffer(textView);
	textView.editable.replace(0, textView.editable.length(), source, 0, source.length());
	textView.editable.idle = AVCoreTextView.defaultIdle;
	return textView.editable;
    }
}
