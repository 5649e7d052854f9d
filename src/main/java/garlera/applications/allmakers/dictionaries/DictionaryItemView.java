/*
 * Builds one dictionary row from a [name, url] entry: it inflates the item layout into itself,
 * shows the name, and uses a status file beside the target path to decide whether the row offers a
 * download. Rows whose status file exists get the done icon and no click handler. Others get a
 * DictionaryDownloadClickListener, which reads this view's button, progress text, entry and
 * adapter.
 */
package garlera.applications.allmakers.dictionaries;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import garlera.applications.allmakers.DrawableIds;
import garlera.applications.allmakers.LayoutIds;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.GarleRaActivity;
import garlera.applications.allmakers.ViewIds;

public final class DictionaryItemView extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;

	GarleRaActivity activity;

	ImageView downloadButton;
	TextView progressText;

	final DictionaryListAdapter adapter;

	String[] entry;

	public DictionaryItemView(DictionaryListAdapter adapter, Context context,
			String[] entry) {
		super(context);
		this.adapter = adapter;
		this.entry = entry;
		// The context must be a GarleRaActivity, or this cast throws ClassCastException.
		this.activity = (GarleRaActivity) context;

		String spellDirectory = MainGarleRaClass.getHomePath() + "spell/";

		removeAllViews();
		this.setOrientation(LinearLayout.HORIZONTAL);

		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LayoutIds.dictionaryItem, this);

		/* Obtain the view components */
		iconView = (ImageView) findViewById(ViewIds.dictionaryIcon);
		titleView = (TextView) findViewById(ViewIds.dictionaryName);
		progressText = (TextView) findViewById(ViewIds.dictionaryProgress);

		downloadButton = (ImageView) findViewById(ViewIds.dictionaryDownload);

		final String urlString = entry[1];

		// The target file name is the URL's last path segment, so a URL whose path ends in
		// /dicts/fr.zip saves as spell/fr.zip and is checked against spell/fr.zip.status.
		String fileName = Uri.parse(urlString).getLastPathSegment();

		File localFile = new File(spellDirectory, fileName);
		File statusFile = new File(localFile.getAbsolutePath() + ".status");
		Log.d("statusFile", statusFile.getAbsolutePath());

		if (statusFile.exists()) {

			downloadButton.setImageResource(DrawableIds.downloadDone);
		} else {
			// Register an event handler for button press
			downloadButton
					.setOnClickListener(
					 new DictionaryDownloadClickListener(this,
					 spellDirectory, fileName, urlString)
					 );
		}

		titleView.setText(this.entry[0]);
	}
} /* class DictionaryItemView */
