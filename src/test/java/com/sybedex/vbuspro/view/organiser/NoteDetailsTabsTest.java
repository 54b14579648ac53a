/*
 * Tests the note screens reached from MessagesTabs and NoteDetailsTabs. A new memo is stored
 * linked to a contact and then handed to a mail app. A photo, taken or picked, is linked once and
 * listed once on the photo tab. An edited note's photo opens that file, and the note's PDF keeps a
 * dollar sign. Notes are passed between screens as note.toString() under "note_instance". Tab
 * content activities are opened by hand from the intents the TabHost holds, since Robolectric does
 * not start them. Dialog choices are made by clicking a row of the dialog's list by position.
 */
package com.sybedex.vbuspro.view.organiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.messages.MessagesTabs;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.FileChooserIMG;
import com.sybedex.vbuspro.util.Option;
import com.sybedex.vbuspro.view.ImageDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteDetailsTabsTest {

	/**
	 * MessagesTabs "+" → NoteNew stores a memo of the named contact; its details screen
	 * ⋮ mail → e-mail hands the note to a mail app.
	 */
	@Test
	public void newNoteIsStoredAndMailed() throws Exception {
		FreshInstall.start();
		Context context = RuntimeEnvironment.getApplication();
		// Storage permissions are granted before the note is mailed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE");
		ContactDataSource contacts = new ContactDataSource(context);
		contacts.open();
		// The created contact's number is what the note's ref must equal after NoteNew looks Ann
		// up by name.
		Contact ann = contacts.createRecord("Ann", "CUSTOMER");
		contacts.close();

		MessagesTabs tabs = FreshInstall.open(MessagesTabs.class);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		NoteNew edit = FreshInstall.next(tabs);
		((EditText) edit.findViewById(R.id.editComment)).setText("Visit");
		((EditText) edit.findViewById(R.id.editNote)).setText("Measure the kitchen");
		((EditText) edit.findViewById(R.id.customer)).setText("Ann");
		shadowOf(edit).clickMenuItem(R.id.insert);

		NotesDataSource notes = new NotesDataSource(context);
		notes.open();
		List<Note> all = notes.getAllRecords();
		notes.close();
		assertEquals(1, all.size());
		Note note = all.get(0);
		assertEquals("Measure the kitchen", note.getNote());
		// A note made this way is stored with type Memo.
		assertEquals("Memo", note.getType());
		assertEquals(ann.getContactNu(), note.getRef());

		Intent intent = new Intent(context, NoteDetailsTabs.class);
		intent.putExtra("note_instance", note.toString());
		NoteDetailsTabs details = FreshInstall.open(NoteDetailsTabs.class, intent);
		shadowOf(details).clickMenuItem(R.id.mail);
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.label);
		// Row 0 of the mail dialog is the e-mail choice, which starts an ACTION_SEND intent.
		shadowOf(options).performItemClick(0);
		Intent sent = shadowOf(details).getNextStartedActivity();
		// The send intent may come wrapped in a chooser; the inner intent is taken out so the same
		// checks work either way.
		if (Intent.ACTION_CHOOSER.equals(sent.getAction())) {
			sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The subject carries the note text and the body the comment, as the two assertions pin
		// down.
		assertEquals("Measure the kitchen", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is trimmed because only the comment's text is compared, not any surrounding
		// whitespace.
		assertEquals("Visit", sent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
	}

	/**
	 * On the photo tab ⋮ image → take a photo, or a picture picked with the chooser, links the image
	 * to the note once, and the reopened photo tab lists it once.
	 */
	@Test
	public void photoTakenIsLinkedOnce() throws Exception {
		FreshInstall.start();
		Context context = RuntimeEnvironment.getApplication();
		// Only the camera permission is granted, for the take-a-photo choice.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
		NotesDataSource notes = new NotesDataSource(context);
		notes.open();
		Note note = notes.createRecord("Visit", "Measure the kitchen", "", "", "Memo");
		notes.close();

		Intent intent = new Intent(context, NoteDetailsTabs.class);
		intent.putExtra("note_instance", note.toString());
		intent.putExtra("value", "1");
		NoteDetailsTabs details = FreshInstall.open(NoteDetailsTabs.class, intent);
		shadowOf(details).clickMenuItem(R.id.image);
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.label);
		// Row 0 of the image dialog is take a photo; the camera intent it starts is answered
		// below.
		shadowOf(options).performItemClick(0);
		// The camera's result is delivered as RESULT_OK with an empty intent, after which the
		// details screen starts itself again and next() picks it up.
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		ImageDetails photos = photoTab(FreshInstall.<NoteDetailsTabs>next(details));

		LinkedImageDataSource links = new LinkedImageDataSource(context);
		links.open();
		// Exactly one NOTE link for the note's id proves the photo was not linked twice.
		assertEquals(1, links.getLinkedImageList(Long.toString(note.getId()), "NOTE").size());
		ListView thumbs = (ListView) photos.findViewById(R.id.label);
		assertEquals(1, thumbs.getAdapter().getCount());
		// The picture shows larger than its thumbnail in the list under it.
		assertTrue(photos.findViewById(R.id.ImageViewBig).getMeasuredHeight() > thumbs.getChildAt(0).findViewById(R.id.ImagePhoto1).getMeasuredHeight());

		// A picture picked with the photo tab's chooser is one more link.
		new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "kitchen.png")).close();
		Intent choose = new Intent(context, FileChooserIMG.class);
		// The extension filter lets png through. "value" names the screen the chooser returns to,
		// and the note goes along so the link is made for it.
		choose.putExtra("attribute", "gif|jpg|jpeg|png|");
		choose.putExtra("value", NoteDetailsTabs.class.getName());
		choose.putExtra("note_instance", note.toString());
		FileChooserIMG chooser = FreshInstall.open(FileChooserIMG.class, choose);
		ListView files = chooser.getListView();
		// The row is found by name because the order in which storage is listed is not fixed.
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if (((Option) files.getAdapter().getItem(i)).getName().equals("kitchen.png")) {
				shadowOf(files).performItemClick(i);
			}
		}
		// Choosing the file restarts NoteDetailsTabs, whose photo tab is reopened to count again.
		photos = photoTab(FreshInstall.<NoteDetailsTabs>next(chooser));
		assertEquals(2, links.getLinkedImageList(Long.toString(note.getId()), "NOTE").size());
		// Two links and two list rows mean the picked file was added and the first photo was not
		// duplicated.
		assertEquals(2, ((ListView) photos.findViewById(R.id.label)).getAdapter().getCount());
		links.close();
	}

	/** ⋮ edit on a note with one photo shows it in NoteNew, and a finger on it opens that photo. */
	@Test
	public void photoOfAnEditedNoteOpensThatPhoto() throws Exception {
		FreshInstall.start();
		Context context = RuntimeEnvironment.getApplication();
		NotesDataSource notes = new NotesDataSource(context);
		notes.open();
		Note note = notes.createRecord("Visit", "Measure the kitchen", "", "", "Memo");
		notes.close();
		File photo = new File(Environment.getExternalStorageDirectory(), "kitchen.png");
		FileOutputStream out = new FileOutputStream(photo);
		// Unlike the empty file above, a real 8 by 8 PNG is written so the edit screen has a
		// decodable picture to show.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		LinkedImage link = new LinkedImage();
		link.setParentType("NOTE");
		link.setFileName(photo.getPath());
		LinkedImageDataSource links = new LinkedImageDataSource(context);
		links.open();
		// The link is keyed by the note's id as a string, with parent type NOTE, as the photo tab
		// looks it up.
		links.createRecord(Long.toString(note.getId()), link);
		links.close();

		Intent intent = new Intent(context, NoteDetailsTabs.class);
		intent.putExtra("note_instance", note.toString());
		NoteDetailsTabs details = FreshInstall.open(NoteDetailsTabs.class, intent);
		shadowOf(details).clickMenuItem(R.id.edit);
		// Row 0 of the edit dialog opens the note in NoteNew.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.label)).performItemClick(0);
		NoteNew edit = FreshInstall.next(details);
		edit.findViewById(R.id.ImagePhoto).performClick();
		// Tapping the photo starts a viewer whose data path is the file's absolute path.
		assertEquals(photo.getAbsolutePath(), shadowOf(edit).getNextStartedActivity().getData().getPath());
	}

	/** ⋮ report → PDF writes a note whose title holds a dollar sign into the note's PDF as it is. */
	@Test
	public void notePdfKeepsADollarSign() throws Exception {
		FreshInstall.start();
		Context context = RuntimeEnvironment.getApplication();
		NotesDataSource notes = new NotesDataSource(context);
		notes.open();
		// The title holds a dollar sign so the test can tell whether it reaches the PDF text
		// unchanged.
		Note note = notes.createRecord("Deposit $50", "Paid in cash", "", "", "Memo");
		notes.close();

		Intent intent = new Intent(context, NoteDetailsTabs.class);
		intent.putExtra("note_instance", note.toString());
		NoteDetailsTabs details = FreshInstall.open(NoteDetailsTabs.class, intent);
		shadowOf(details).clickMenuItem(R.id.report);
		// Row 0 of the report dialog is PDF.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.label)).performItemClick(0);
		Intent view = null;
		// The report is built away from the test's flow, so the test polls up to 200 times at 50
		// ms, about ten seconds, idling the main looper each time so posted work runs, until the
		// viewer intent is started.
		for (int i = 0; i < 200 && view == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			view = shadowOf(details).getNextStartedActivity();
		}
		assertEquals("application/pdf", view.getType());
		// The PDF is found in ProcessReport.dirName under the last segment of the viewer's URI,
		// and the text of page 1 is extracted.
		String text = PdfTextExtractor.getTextFromPage(new PdfReader(new File(ProcessReport.dirName, view.getData().getLastPathSegment()).getPath()), 1);
		// The extracted text is the failure message, so a mismatch shows what the PDF held.
		assertTrue(text, text.contains("Deposit $50") && text.contains("Paid in cash"));
	}

	/** The photo tab's screen, opened with the intent the tab holds. */
	private static ImageDetails photoTab(NoteDetailsTabs details) {
		TabHost host = (TabHost) details.findViewById(R.id.tab_host);
		// The tab tagged "second" is the photo tab; its intent is opened as ImageDetails.
		return FreshInstall.open(ImageDetails.class, shadowOf(shadowOf(host).getSpecByTag("second")).getContentAsIntent());
	}
}
